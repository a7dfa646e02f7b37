/*
 * Passes each battery-changed broadcast to its BatteryMonitor in two calls: handleBatteryIntent
 * first, then dispatchBatteryInfo.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives battery-changed broadcasts for one BatteryMonitor.
 */
class BatteryReceiver extends BroadcastReceiver {
    final BatteryMonitor owner;

    BatteryReceiver(BatteryMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            owner.handleBatteryIntent(intent);
            // The flag is true for the stored sticky intent replayed when the receiver registers,
            // not for a fresh change.
            owner.dispatchBatteryInfo(isInitialStickyBroadcast(), intent);
        }
    }
}
