/*
 * Couples the double-tap launch setting to the VR lifecycle: docking calls startVR, undocking
 * calls stopVR and recovery calls recoverVR on the same IntSetting built in the constructor.
 */
package unnamed;

import android.content.Context;

public class DoubleTapLaunchController extends VrEventReceiver {
    private Context context;
    private IntSetting<Integer> doubleTabLaunchSetting;

    public DoubleTapLaunchController(Context context) {
        this.context = context;
        doubleTabLaunchSetting = new IntSetting<Integer>(this.context, "double_tab_launch", 0, 1);
    }

    @Override
    public void onDock(int oldState) {
        this.doubleTabLaunchSetting.startVR();
    }

    @Override
    public void onUnDock(int oldState) {
        this.doubleTabLaunchSetting.stopVR();
    }

    @Override
    public void onRecovery() {
        this.doubleTabLaunchSetting.recoverVR();
    }
}
