/*
 * On boot, looks up this app's own version name through the package manager and logs it as the
 * "VERS" status; a lookup failure is logged as an error and boot handling goes on.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Records the app's version at boot.
 */
public class VersionTracker extends VrEventReceiver {
    private final Context context;

    public VersionTracker(Context context) {
        this.context = context;
    }

    @Override
    public void onBoot() {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            AppFeatureLogger.logStatus(context, "VERS", version, null);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.getMessage());
        }
    }
}
