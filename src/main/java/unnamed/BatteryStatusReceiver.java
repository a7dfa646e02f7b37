package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives battery change broadcasts for one VrManagerService and keeps its battery temperature.
 */
class BatteryStatusReceiver extends BroadcastReceiver {

    final VrManagerService owner;

    BatteryStatusReceiver(VrManagerService owner) {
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
