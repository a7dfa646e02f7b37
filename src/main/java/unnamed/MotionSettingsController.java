/*
 * Puts the two motion settings, overturn and merged mute-pause, into VR mode on dock, takes them
 * out on undock and calls recoverVR on both after recovery. Each method handles both settings
 * together and in the same order, with no SDK or feature checks.
 */
package unnamed;

import android.content.Context;

public class MotionSettingsController extends VrEventReceiver {
    private final IntSetting<Integer> motionOverturnSetting;
    private final IntSetting<Integer> motionMergedMutePauseSetting;
    private final Context context;

    public MotionSettingsController(Context context) {
        this.context = context;
        motionOverturnSetting = new IntSetting<Integer>(this.context, "motion_overturn", 0, 1);
        motionMergedMutePauseSetting = new IntSetting<Integer>(this.context, "motion_merged_mute_pause", 0, 1);
    }

    @Override
    public void onDock(int oldState) {
        motionOverturnSetting.startVR();
        motionMergedMutePauseSetting.startVR();
    }

    @Override
    public void onUnDock(int oldState) {
        motionOverturnSetting.stopVR();
        motionMergedMutePauseSetting.stopVR();
    }

    @Override
    public void onRecovery() {
        motionOverturnSetting.recoverVR();
        motionMergedMutePauseSetting.recoverVR();
    }
}
