/*
 * Reduces each battery broadcast to a charging flag and a plugged source, and calls the logger on
 * every broadcast, not only when these change.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Receives battery-changed broadcasts for one ChargingStateLogger: charging or full, and the
 * plugged source.
 */
class ChargingStateReceiver extends BroadcastReceiver {
    final ChargingStateLogger owner;

    ChargingStateReceiver(ChargingStateLogger owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // A missing status extra reads as -1, which is neither charging nor full, so it counts
            // as not charging.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Full counts as charging, so a phone left plugged in at 100% still reports charging.
            // A missing plugged extra is passed on as -1.
            owner.onChargeStateChanged(status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL,
                    intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
        }
    }
}
