/*
 * On dock, stops an access-control service named by a fixed package and class, but only on Android
 * N or later and only when the system setting access_control_enabled reads 1.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class AccessControlDeactivator extends VrEventReceiver {
    private final Context context;

    public AccessControlDeactivator(Context context){
        this.context = context;
    }

    @Override
    public void onDock(int error) {
        // A missing setting reads as 0, so the service is left running unless the setting was
        // explicitly set to 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Settings.System.getInt(this.context.getContentResolver(), "access_control_enabled", 0) == 1) {
            Logger.info("deactivate access control for GearVR.");
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setComponent(new ComponentName("com.samsung.android.app.accesscontrol", "com.samsung.android.app.accesscontrol.AccessControlMainService"));
            this.context.stopService(intent);
        }
    }
}
