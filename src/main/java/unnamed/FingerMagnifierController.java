/*
 * Moves the two finger magnifier settings into and out of VR mode, skipping the dock, post-undock
 * and recovery events while VR developer mode is on. Toggling developer mode starts or stops both
 * settings directly, with no dock check.
 */
package unnamed;

import android.content.Context;

public class FingerMagnifierController extends VrEventReceiver {
    private final IntSetting<Integer> fingerMagnifierSetting;
    private final IntSetting<Integer> fmMagnifierSetting;
    private final Context context;

    public FingerMagnifierController(Context context) {
        fingerMagnifierSetting = new IntSetting<Integer>(context, "finger_magnifier", 0, 0);
        fmMagnifierSetting = new IntSetting<Integer>(context, "FmMagnifier", 0, 0);
        this.context = context;
    }

    @Override
    public void onDock(int oldState) {
        if (!VrModeChecker.isVrDeveloperMode(context)) {
            fingerMagnifierSetting.startVR();
            fmMagnifierSetting.startVR();
        }
    }

    @Override
    public void onPostUnDock(int oldState) {
        if (!VrModeChecker.isVrDeveloperMode(context)) {
            fingerMagnifierSetting.stopVR();
            fmMagnifierSetting.stopVR();
        }
    }

    @Override
    public void onRecovery() {
        if (!VrModeChecker.isVrDeveloperMode(context)) {
            fingerMagnifierSetting.recoverVR();
            fmMagnifierSetting.recoverVR();
        }
    }

    @Override
    public void onDeveloperModeChanged(boolean isEnabled) {
        if (isEnabled) {
            fingerMagnifierSetting.startVR();
            fmMagnifierSetting.startVR();
        } else {
                fingerMagnifierSetting.stopVR();
                fmMagnifierSetting.stopVR();
        }
    }
}
