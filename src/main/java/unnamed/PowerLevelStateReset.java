/*
 * Sets the ignore_power_level_state VR setting to false before docking, before undocking and on
 * recovery. A true value written elsewhere is reset at each of these points.
 */
package unnamed;

import android.content.Context;

public class PowerLevelStateReset extends VrEventReceiver {
    private final Context context;

    public PowerLevelStateReset(Context context) {
        this.context = context;
    }

    @Override
    public void onPreDock(int dockState) {
        VrSettings.setBoolean(this.context.getContentResolver(), "ignore_power_level_state", false);
    }

    @Override
    public void onPreUnDock(int dockState) {
        VrSettings.setBoolean(this.context.getContentResolver(), "ignore_power_level_state", false);
    }

    @Override
    public void onRecovery() {
        VrSettings.setBoolean(this.context.getContentResolver(), "ignore_power_level_state", false);
    }
}
