/*
 * Moves the screen-off pocket setting into VR mode after docking and out of it before undocking.
 * While VR developer mode is on, dock, undock and recovery leave it alone. A developer mode change
 * starts or stops it directly, so enabling developer mode makes the same startVR call that the
 * dock step skipped.
 */
package unnamed;

import android.content.Context;

public class ScreenOffPocketController extends VrEventReceiver {
    private final IntSetting<Integer> screenOffPocketSetting;
    private final Context context;

    public ScreenOffPocketController(Context context) {
        this.screenOffPocketSetting = new IntSetting<Integer>(context, "screen_off_pocket", 0, 0);
        this.context = context;
    }

    @Override
    public void onPostDock(int oldState) {
        if (!VrModeChecker.isVrDeveloperMode(context)) {
            screenOffPocketSetting.startVR();
        }
    }

    @Override
    public void onPreUnDock(int oldState) {
        if (!VrModeChecker.isVrDeveloperMode(context)) {
            screenOffPocketSetting.stopVR();
        }
    }

    @Override
    public void onRecovery() {
        if (!VrModeChecker.isVrDeveloperMode(context)) {
            screenOffPocketSetting.recoverVR();
        }
    }

    @Override
    public void onDeveloperModeChanged(boolean isEnabled) {
        if (isEnabled) {
            screenOffPocketSetting.startVR();
        } else {
            screenOffPocketSetting.stopVR();
        }
    }
}
