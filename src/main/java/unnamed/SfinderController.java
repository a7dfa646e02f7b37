/*
 * Disables a hard-coded system package while docked and restores its default enabled state on
 * undock, on recovery, or at boot when a recoverable state was left behind. Docking calls
 * sfinderPref.startVR before disabling, and undocking restores the package before calling stopVR.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SfinderController extends VrEventReceiver {

    private final PackageManager packageManager;
    private final SfinderPref<Integer> sfinderPref;

    public SfinderController(Context context) {
        this.packageManager = context.getPackageManager();
        sfinderPref = new SfinderPref<>(context, "sfinder_package", 2, 0);
    }

    @Override
    public void onDock(int state) {
        this.sfinderPref.startVR();
        setEnabledState(2);
    }

    @Override
    public void onUnDock(int state) {
        setEnabledState(0);
        this.sfinderPref.stopVR();
    }

    @Override
    public void onRecovery() {
        setEnabledState(0);
    }

    @Override
    public void onBoot() {
        if (this.sfinderPref.isRecoverable()) {
            setEnabledState(0);
            this.sfinderPref.clearRecoverable();
        }
    }

    private void setEnabledState(int state) {
        try {
            PackageInfo packageInfo = this.packageManager.getPackageInfo("com.samsung.android.app.galaxyfinder", 0);
            if ( packageInfo != null ) {
                // State 2 is COMPONENT_ENABLED_STATE_DISABLED and 0 is
                // COMPONENT_ENABLED_STATE_DEFAULT; flag 1 is DONT_KILL_APP, so running processes
                // are not killed.
                this.packageManager.setApplicationEnabledSetting("com.samsung.android.app.galaxyfinder",
                        state, 1);
            } else {
                Logger.warn("setValue ignored");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.getMessage());
        }
    }
}
