package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives battery change broadcasts for one PowerLevelController and keeps its battery
 * temperature.
 */
class BatteryTemperatureReceiver extends BroadcastReceiver {

    final PowerLevelController owner;

    BatteryTemperatureReceiver(PowerLevelController owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // A missing "temperature" extra reads as unknown (-1).
            owner.batteryTemperature = intent.getIntExtra("temperature", -1);
        }
    }
}
