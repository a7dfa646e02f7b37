/*
 * Shuts the device down through the tracker's power manager, but only while the hmt_dock global
 * setting is true. API level 24 and up use the overload that takes a reason string, and older
 * levels use the form with two flags.
 */
package unnamed;

import android.os.Build;

class ShutdownCheckTask implements Runnable {
    final BatteryCutTracker owner;

    ShutdownCheckTask(BatteryCutTracker batteryCutTracker) {
        this.owner = batteryCutTracker;
    }

    @Override
    public void run() {
        if (GlobalSettings.getBoolean(this.owner.context.getContentResolver(), "hmt_dock", false)) {
            Logger.verbose(this.owner.context, "shutdownCallback!");
            if (Build.VERSION.SDK_INT >= 24) {
                PowerManagerCompat.shutdown(this.owner.powerManager, false, "Gear VR is connected without TA", false);
            } else {
                PowerManagerCompat.shutdown(this.owner.powerManager, false, false);
            }
        } else {
            Logger.verbose(this.owner.context, "ignore shutdown callback. not docked!");
        }
    }
}
