/*
 * Disables two hardcoded packages through PackageManager, once at boot and again on each dock.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class FacebookAppDisabler extends VrEventReceiver {
    PackageManager packageManager;


    public FacebookAppDisabler(Context context) {
        this.packageManager = context.getPackageManager();
    }

    @Override
    public void onBoot() {
        disablePackage("com.facebook.system");
        disablePackage("com.facebook.appmanager");
    }

    @Override
    public void onDock(int error) {
        disablePackage("com.facebook.system");
        disablePackage("com.facebook.appmanager");
    }

    private void disablePackage(String packageName) {
        try {
            PackageInfo info = this.packageManager.getPackageInfo(packageName, 0);
            if (info != null) {
                // 2 is COMPONENT_ENABLED_STATE_DISABLED and flag 1 is DONT_KILL_APP, so the
                // package is disabled without killing its running process.
                this.packageManager.setApplicationEnabledSetting(packageName, 2, 1);
            } else {
                Logger.error("can not get package info=" + packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("can not find package=" + packageName);
            Logger.error(e);
        }
    }
}
