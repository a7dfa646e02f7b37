/*
 * Switches the VR manager's VR mode in step with dock, cleanup, recovery and developer-mode
 * events. vrModeEnabled holds the last developer-mode value. While it is false, dock turns VR mode
 * on and cleanup or recovery turn it off, with cleanup first waking the screen if it is off. While
 * it is true, those three events do nothing. applyVrMode sends the call to one of two services
 * based on the VR API version.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

public class VrPowerHandler extends VrEventReceiver {
    private final PowerManager powerManager;
    private Context context;
    /**
     * Starts false, so the dock, cleanup and recovery paths stay active until
     * onDeveloperModeChanged reports true.
     */
    private boolean vrModeEnabled;

    public VrPowerHandler(Context context) {
        this.context = context;
        this.powerManager = (PowerManager) context.getSystemService("power");
    }

    @Override
    public void onDock(int dockState) {
        if (this.vrModeEnabled == false) {
            this.applyVrMode(true);
        }

    }

    @Override
    public void onCleanUp() {
        if (this.vrModeEnabled == false) {
            if (this.powerManager.isInteractive() == false) {
                Logger.verbose("wakeup! onCleanUp");
                // The current uptime is passed as the wake event's time, and the wake happens
                // before VR mode is switched off.
                PowerManagerCompat.wakeUp(this.powerManager, SystemClock.uptimeMillis());
            }

            this.applyVrMode(false);
        }

    }

    @Override
    public void onRecovery() {
        if (this.vrModeEnabled == false) {
            this.applyVrMode(false);
        }

    }

    @Override
    public void onDeveloperModeChanged(boolean enabled) {
        // The field is updated before the SDK check, so even when the direct call is skipped, the
        // other handlers follow the new value.
        this.vrModeEnabled = enabled;
        if (SdkVersionChecks.isAtLeastSdk180000()) {
            Logger.verbose("setVrMode ignored.");
        } else if (enabled) {
            this.applyVrMode(true);
        } else {
            this.applyVrMode(false);
        }

    }

    private void applyVrMode(boolean enabled) {
        // An API version of 14 or above uses GearVrManagerLocal; older versions use VrManagerHelper.
        if (VrManagerHelper.vrApiVersion >= 14) {
            GearVrManagerLocal.setVrMode(this.context.getSystemService(VrManagerHelper.vrManagerServiceName), enabled);
        } else {
            VrManagerHelper.setVRMode(this.context.getSystemService(VrManagerHelper.vrManagerServiceName), enabled);
        }

    }
}
