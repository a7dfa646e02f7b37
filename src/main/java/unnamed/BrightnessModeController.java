/*
 * Ties the screen brightness mode setting to the VR lifecycle: docking calls startVR on it,
 * undocking calls stopVR, and recovery calls recoverVR, each forwarded unchanged.
 */
package unnamed;

import android.content.Context;

public class BrightnessModeController extends VrEventReceiver {
    private PersistedSetting<Integer> brightnessModeSetting;

    public BrightnessModeController(Context context) {
        brightnessModeSetting = new IntSetting<Integer>(context, "screen_brightness_mode", 0, 1);
    }

    @Override
    public void onDock(int oldState) {
        this.brightnessModeSetting.startVR();
    }

    @Override
    public void onUnDock(int oldState) {
        this.brightnessModeSetting.stopVR();
    }

    @Override
    public void onRecovery() {
        this.brightnessModeSetting.recoverVR();
    }
}
