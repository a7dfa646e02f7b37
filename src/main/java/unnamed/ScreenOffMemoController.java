/*
 * Calls startVR on the screen-off memo setting when docking, stopVR when undocking and recoverVR
 * after recovery, with no conditions on SDK level or developer mode.
 */
package unnamed;

import android.content.Context;

public class ScreenOffMemoController extends VrEventReceiver {
    private final Context context;
    private PersistedSetting<Integer> screenOffMemoSetting;

    public ScreenOffMemoController(Context context) {
        screenOffMemoSetting = new IntSetting<Integer>(context, "screen_off_memo", 0, 0);
        this.context = context;
    }

    @Override
    public void onDock(int oldState) {
        screenOffMemoSetting.startVR();
    }

    @Override
    public void onUnDock(int oldState) {
        screenOffMemoSetting.stopVR();
    }

    @Override
    public void onRecovery() {
        screenOffMemoSetting.recoverVR();
    }
}
