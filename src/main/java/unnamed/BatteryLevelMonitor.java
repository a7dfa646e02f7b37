/*
 * Watches the battery level through a BatteryChangedReceiver and shows a toast through the
 * PopupController when the level falls to 15 or below, with a different message at 5 or below.
 * onCreate registers the receiver and onDestroy unregisters it. The receiver writes batteryLevel
 * and calls checkBatteryLevel, which uses nextBattLimit so each band's popup shows once per
 * descent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.hmt.vrsvc.R;

public class BatteryLevelMonitor extends VrEventReceiver {
    /**
     * Level at or under which the next popup fires: 100 while armed, 5 after the 6-15 popup, 0
     * after the 5-or-below popup, and back to 100 once the level rises above 15.
     */
    private int nextBattLimit = 100;
    private BatteryChangedReceiver mBatteryReceiver;
    private Context context;
    private PopupController listener;
    int batteryLevel = -1;

    public BatteryLevelMonitor(Context context, PopupController listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCreate() {
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);

        // The null check keeps a single registration; unregisterReceiver nulls the field so a
        // later call can register again.
        if (mBatteryReceiver == null) {
            mBatteryReceiver = new BatteryChangedReceiver(this);
            context.registerReceiver(mBatteryReceiver, filter);
        } else {
            Logger.warn("already registered!");
        }
    }

    public void unregisterReceiver() {
        if (mBatteryReceiver != null) {
            context.unregisterReceiver(mBatteryReceiver);
            mBatteryReceiver = null;
        } else {
            Logger.warn("already unregistered!");
        }
    }

    final void checkBatteryLevel() {
        Logger.verbose("updateBatteryChanged batteryLevel=" + batteryLevel + " nextBattLimit=" + nextBattLimit);
        // Trace from nextBattLimit 100: level 15 shows the low popup and sets 5; 14 shows nothing
        // because 5 < 14; 5 shows the critical popup and sets 0; 4 shows nothing; 16 rearms to
        // 100.
        if (batteryLevel <= 5) {
            if (nextBattLimit >= batteryLevel) {
                nextBattLimit = 0;
                showLowBatteryPopup(batteryLevel);
                Logger.debug("ACTION_BATTERY_CHANGED batteryLevel : " + batteryLevel);
            }
        } else if (batteryLevel <= 15) {
            if (nextBattLimit >= batteryLevel) {
                nextBattLimit = 5;
                showLowBatteryPopup(batteryLevel);
                Logger.debug("ACTION_BATTERY_CHANGED batteryLevel : " + batteryLevel);
            }
        } else {
            nextBattLimit = 100;
        }
    }


    private void showLowBatteryPopup(int level) {
        Logger.debug("level : " + level);

        if (level <= 5) {
            listener.showToastPopup(null, context.getString(R.string.system_popup_battery_low_message_fixed), false);
        } else if (level <= 15) {
            listener.showToastPopup(null, context.getString(R.string.system_popup_battery_power_low), false);
        }
    }
}
