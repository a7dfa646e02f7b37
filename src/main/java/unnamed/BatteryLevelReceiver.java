/*
 * Watches battery-change broadcasts for its BatteryUsageLogger and forwards each level change. It
 * then stores the new level back on the owner, so repeated broadcasts with the same level are
 * ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryLevelReceiver extends BroadcastReceiver
{
    final BatteryUsageLogger owner;

    BatteryLevelReceiver(BatteryUsageLogger batteryUsageLogger) {
        owner = batteryUsageLogger;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // A missing level extra defaults to the current level, which counts as no change.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, owner.batteryLevel);
            if (owner.batteryLevel != level) {
                Logger.debug("batteryLevel " + owner.batteryLevel + " => " + level);
                // The old level is passed before the field is overwritten, so the owner can tell a
                // drop from a rise.
                owner.recordBatteryLevel(owner.batteryLevel, level);
                owner.batteryLevel = level;
            }
        }
    }
}
