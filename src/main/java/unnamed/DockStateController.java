/*
 * Sends surface-composer updates based on the bit with value 32 in the global dock state, which
 * the code tests as HDMI. Screen-on and HDMI plug events set code 3000. Mount and unmount events
 * toggle code 3010, but only when that bit is set and a VR setting allows it; the setting defaults
 * to true.
 */
package unnamed;

import android.content.Context;

public class DockStateController extends VrEventReceiver {

    private Context context;

    public DockStateController(Context context) {
        this.context = context;
    }

    @Override
    public void onScreenOn() {
        // Example: a dock state of 33 has bit 32 set, so code 3000 is set to 1; a state of 1
        // leaves the composer untouched.
        boolean isHdmi = (getDockState() & 32) != 0;
        if (isHdmi) {
            VrHelper.updateSurfaceComposer(3000, 1);
        }
    }

    @Override
    public void onPostMount() {
        if (isTetheredCallSurfaceEnabled()) {
            VrHelper.updateSurfaceComposer(3010, 0);
        }
    }

    @Override
    public void onPostUnMount() {
        if (isTetheredCallSurfaceEnabled()) {
            VrHelper.updateSurfaceComposer(3010, 1);
        }
    }

    @Override
    public void onHdmiPlugged(boolean connected) {
        if (connected) {
            VrHelper.updateSurfaceComposer(3000, 1);
        } else {
            VrHelper.updateSurfaceComposer(3000, 0);
        }
    }

    private int getDockState() {
        return GlobalSettings.getInt(context.getContentResolver(), "hmt_dock_state", 0);
    }

    private boolean isTetheredCallSurfaceEnabled() {
        boolean isHdmi = (getDockState() & 32) != 0;
        return isHdmi && VrSettings.getBoolean(this.context.getContentResolver(), "tethered_call_surfaceflinger_3010", true);
    }
}
