/*
 * On API 23 and later, sends surface-composer code 1017. While developer mode is off, dock sends 1
 * and undock sends 0, and switching developer mode sends 1 or 0 directly. With developer mode on,
 * dock and undock leave the value that the mode change set.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class OverlayPermissionHandler extends VrEventReceiver {
    private final Context context;

    public OverlayPermissionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onDock(int dockState) {
        if (Build.VERSION.SDK_INT >= 23 && !VrModeChecker.isVrDeveloperMode(this.context)) {
            VrHelper.updateSurfaceComposer(1017, 1);
        }
    }

    @Override
    public void onUnDock(int dockState) {
        if (Build.VERSION.SDK_INT >= 23 && !VrModeChecker.isVrDeveloperMode(this.context)) {
            VrHelper.updateSurfaceComposer(1017, 0);
        }
    }

    @Override
    public void onDeveloperModeChanged(boolean enabled) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (enabled) {
                VrHelper.updateSurfaceComposer(1017, 1);
            } else {
                VrHelper.updateSurfaceComposer(1017, 0);
            }
        }
    }
}
