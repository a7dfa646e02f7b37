/*
 * Turns battery-changed broadcasts into updates of the owning BatteryLevelMonitor's batteryLevel
 * field, and asks the monitor to re-check thresholds only when the stored level actually changed.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryChangedReceiver extends BroadcastReceiver {
    final BatteryLevelMonitor owner;

    BatteryChangedReceiver(BatteryLevelMonitor batteryLevelMonitor) {
        owner = batteryLevelMonitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The sticky copy that registerReceiver delivers at once is skipped, so batteryLevel stays
        // -1 until a later broadcast arrives.
        boolean initialStickyBroadcast = isInitialStickyBroadcast();
        int oldBatteryLevel;

        if (Intent.ACTION_BATTERY_CHANGED.equals(action) && !initialStickyBroadcast) {
            oldBatteryLevel = owner.batteryLevel;
            owner.batteryLevel = intent.getIntExtra("level", intent.getIntExtra("scale", 100));
            if (oldBatteryLevel != owner.batteryLevel) {
                owner.checkBatteryLevel();
            }
        }
    }
}
