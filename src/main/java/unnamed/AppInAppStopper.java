/*
 * When the device docks, sends a stop broadcast to the current user, choosing the action string by
 * API level; undocking does nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AppInAppStopper extends VrEventReceiver {
    private Context context = null;

    public AppInAppStopper(Context context) {
        this.context = context;
    }

    @Override
    public void onDock(int state) {
        // API 26 and up only logs. API 24–25 sends the system-suffixed action and older levels
        // send the plain one, so SDK 25 gets the system action.
        if (Build.VERSION.SDK_INT >= 26) {
            Logger.verbose("minimode control ignored.");
        } else if (Build.VERSION.SDK_INT >= 24) {
            context.sendBroadcastAsUser(new Intent("intent.stop.app-in-app.system"), UserHandleCompat.currentUser);
        } else {
            context.sendBroadcastAsUser(new Intent("intent.stop.app-in-app"), UserHandleCompat.currentUser);
        }
    }

    @Override
    public void onUnDock(int state) {
        // Nothing to do.
    }
}
