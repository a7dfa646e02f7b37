/*
 * On dock, starts the default launcher as the current user, unless the top activity is a VR
 * activity or a launchable hybrid VR activity. If no activity can handle the launcher intent, the
 * failure is logged instead of thrown.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class DefaultLauncherHandler extends VrEventReceiver {
    private Context context;

    public DefaultLauncherHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onDock(int dockState) {
        ComponentName topActivity = VrHelper.getTopActivity(this.context);
        boolean vrActivity = VrHelper.isVrActivity(this.context, topActivity);
        boolean vrHybrid2DActivity = VrHelper.isHybridVrActivityLaunchable(this.context, topActivity);
        Logger.verbose("topActivity=" + topActivity.flattenToShortString() + " vrActivity=" + vrActivity + " vrHybrid2DActivity=" + vrHybrid2DActivity);
        // The hybrid check is tested first, so an activity that is both only logs the hybrid
        // message. In either case no launcher starts.
        if (vrHybrid2DActivity) {
            Logger.verbose("vrHybrid2DActivity=true!! ignore launch default launcher");
        } else if (vrActivity) {
            Logger.verbose("vrActivity=true!! ignore launch default launcher");
        } else {
            Logger.verbose("launch default launcher.");

            try {
                // HybridVrResolver supplies the intent. If no activity matches it, the
                // ActivityNotFoundException from startActivityAsUser is caught below.
                Intent intent = HybridVrResolver.launcherIntent(this.context);
                UserContextCompat.startActivityAsUser(this.context, intent, UserHandleCompat.currentUser);
            } catch (ActivityNotFoundException e) {
                Logger.error(e);
            }

        }
    }
}
