/*
 * Turns a battery plugged bitmask into the service's power-connected flag.
 */
package unnamed;

import android.os.BatteryManager;

class PowerChangedRunnable implements Runnable {


    final PowerPluggedListener service;
    final int plugged;

    PowerChangedRunnable(PowerPluggedListener x, int p) {
        service = x;
        plugged = p;
    }

    @Override
    public void run() {
        // runs on the service's worker handler
        int mask = BatteryManager.BATTERY_PLUGGED_AC; // AC only
        // Tests the AC bit alone, so USB or wireless power without the AC bit reports false. A
        // value of plugged equal to AC gives true, and a value of 0 gives false.
        if ((plugged & mask) == mask) {
            service.service.setPowerConnected(true);
        } else {
            service.service.setPowerConnected(false);
        }
    }

}
