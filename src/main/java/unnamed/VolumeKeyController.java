/*
 * Puts the volume key mode setting into VR mode on dock, takes it out on undock and recovers it
 * after recovery, but only on SDK 24 and above; on older levels all three callbacks do nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class VolumeKeyController extends VrEventReceiver {
    private final IntSetting<Integer> volumeKeySetting;
    private final Context context;

    public VolumeKeyController(Context context) {
        this.context = context;
        volumeKeySetting = new IntSetting<Integer>(this.context, "volumekey_mode", 0, 0);
    }

    @Override
    public void onDock(int oldState) {
        if (Build.VERSION.SDK_INT >= 24) {
            volumeKeySetting.startVR();
        }
    }

    @Override
    public void onUnDock(int oldState) {
        if (Build.VERSION.SDK_INT >= 24) {
            volumeKeySetting.stopVR();
        }
    }

    @Override
    public void onRecovery() {
        if (Build.VERSION.SDK_INT >= 24) {
            volumeKeySetting.recoverVR();
        }
    }
}
