/*
 * Starts the aod_mode and aod_night_mode setting wrappers while docked and stops them on undock,
 * but only on devices with AOD support and outside VR developer mode; onRecovery recovers them
 * under the same condition.
 */
package unnamed;

import android.content.Context;

public class AodController extends VrEventReceiver {
    private final RangedSettingObserver<Integer> aodModeSetting;
    private final IntSetting<Integer> aodNightModeSetting;
    private final Context context;

    public AodController(Context context) {
        this.aodModeSetting = new RangedSettingObserver<>(context, "aod_mode", 0, 1, -2);
        this.aodNightModeSetting = new IntSetting<>(context, "aod_night_mode", 0, 0);
        this.context = context;
    }

    @Override
    public void onDock(int error) {
        if (DeviceFeatures.hasAodSupport(context) && !VrModeChecker.isVrDeveloperMode(this.context)) {
            this.aodModeSetting.startVR();
            this.aodNightModeSetting.startVR();
        }
    }

    @Override
    public void onUnDock(int error) {
        if (DeviceFeatures.hasAodSupport(context) && !VrModeChecker.isVrDeveloperMode(this.context)) {
            this.aodModeSetting.stopVR();
            this.aodNightModeSetting.stopVR();
        }
    }

    @Override
    public void onRecovery() {
        if (DeviceFeatures.hasAodSupport(context) && !VrModeChecker.isVrDeveloperMode(this.context)) {
            this.aodModeSetting.recoverVR();
            this.aodNightModeSetting.recoverVR();
        }
    }

    /**
     * Here the developer-mode check is replaced by the toggle itself: enabling starts the wrappers
     * and disabling stops them, each gated only on AOD support, while the dock callbacks skip the
     * wrappers whenever developer mode is on.
     */
    @Override
    public void onDeveloperModeChanged(boolean enabled) {
        if (enabled) {
            if (DeviceFeatures.hasAodSupport(context)) {
                this.aodModeSetting.startVR();
                this.aodNightModeSetting.startVR();
            }
        } else if (DeviceFeatures.hasAodSupport(context)) {
            this.aodModeSetting.stopVR();
            this.aodNightModeSetting.stopVR();
        }
    }
}
