/*
 * Logs Build.MODEL as a MODL status entry on each onBoot call, through logStatus rather than
 * logFeature.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * Records the phone model at boot.
 */
public class DeviceModelTracker extends VrEventReceiver {
    private final Context context;

    public DeviceModelTracker(Context context) {
        this.context = context;
    }

    @Override
    public void onBoot() {
        AppFeatureLogger.logStatus(context, "MODL", Build.MODEL, null);
    }
}
