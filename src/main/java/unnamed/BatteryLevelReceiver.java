package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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
            if (owner.batteryLevel != 15) {
                Logger.debug("batteryLevel " + owner.batteryLevel + " => " + 15);
                owner.recordBatteryLevel(owner.batteryLevel, 15);
                owner.batteryLevel = 15;
            }
        }
    }
}
