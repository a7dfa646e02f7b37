/*
 * After docking over HDMI, forces the default display to 1440 by 2560 at its initial density.
 * Before undocking, it clears the forced size and density. Both directions also require the
 * tethered_change_resolution VR setting, which defaults to false.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

public class ResolutionController extends VrEventReceiver {
    private Context context;

    public ResolutionController(Context context) {
        this.context = context;
    }

    @Override
    public void onPostDock(int oldState) {
        // Example: a state of 33 has bit 32 set, so with the setting on the resolution is forced;
        // a state of 1 leaves the display alone.
        boolean isHdmi = (oldState & 32) != 0;
        if (isHdmi && isResolutionChangeEnabled()) {
            applyMaxResolution();
        }
    }

    @Override
    public void onPreUnDock(int newState) {
        boolean isHdmi = (newState & 32) != 0;
        if (isHdmi && isResolutionChangeEnabled()) {
            restoreResolution();
        }
    }

    private void applyMaxResolution() {
        Logger.verbose("setMaxResolution");
        Object wm = WindowManagerGlobalReflector.getWindowManagerService();
        Point initialSize = new Point();
        WindowManagerDisplayCompat.setInitialDisplaySize(wm, 0, initialSize);
        int initialDensity = WindowManagerDisplayCompat.getInitialDisplayDensity(wm, 0);
        // SDK 26 and above use the longer call with two extra false flags; older levels use the
        // five-argument legacy form.
        if (Build.VERSION.SDK_INT >= 26) {
            WindowManagerDisplayCompat.setForcedDisplaySizeDensity(wm, 0, 1440, 2560, initialDensity, false, false);
        } else {
            WindowManagerDisplayCompat.setForcedDisplaySizeDensityLegacy(wm, 0, 1440, 2560, initialDensity);
        }
    }

    private void restoreResolution() {
        Logger.verbose("restoreResolution");
        Object wm = WindowManagerGlobalReflector.getWindowManagerService();
        WindowManagerDisplayCompat.clearForcedDisplaySizeDensity(wm, 0);
    }

    boolean isResolutionChangeEnabled() {
        return VrSettings.getBoolean(this.context.getContentResolver(), "tethered_change_resolution", false);
    }
}
