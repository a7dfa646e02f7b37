/*
 * Writes the global setting vr_recents_mode as 51 on dock and as 0 on undock and on recovery, so
 * recovery restores the undocked value.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

public class RecentsModeSetter extends VrEventReceiver {
    Context context;

    public RecentsModeSetter(Context context) {
        this.context = context;
    }

    @Override
    public void onDock(int dockState) {
        Settings.Global.putInt(this.context.getContentResolver(), "vr_recents_mode", 51);
    }

    @Override
    public void onUnDock(int dockState) {
        Settings.Global.putInt(this.context.getContentResolver(), "vr_recents_mode", 0);
    }

    @Override
    public void onRecovery() {
        Settings.Global.putInt(this.context.getContentResolver(), "vr_recents_mode", 0);
    }
}
