/*
 * Reports how long the device charged while docked, split by plug type, under "POWR". onDock
 * registers a ChargingStateReceiver for battery-change broadcasts and seeds the state from the
 * sticky intent that registration returns. onChargeStateChanged tracks the charging flag, start
 * time and plug. onUnDock forces a not-charging update so an open charge session is reported, then
 * unregisters.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class ChargingStateLogger extends VrEventReceiver {
    private final Context context;
    private BroadcastReceiver receiver;

    private boolean charging = false;
    private int chargePlug = 0;
    private long chargeStartTime = 0;

    public ChargingStateLogger(Context context) {
        this.context = context;
    }

    @Override
    public void onDock(int density) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        if(receiver == null) {
            receiver = new ChargingStateReceiver(this);
            Intent intent = context.registerReceiver(receiver, intentFilter);
            if(intent != null) {
                // Are we charging / charged?
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Full counts as charging, so a battery that reaches full keeps the session open.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;

                // How are we charging?
                int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

                onChargeStateChanged(isCharging, chargePlug);
            }
        } else {
            // A second dock without an undock leaves the existing receiver and state in place.
            Logger.warn("already registered!");
        }
    }

    /**
     * Order matters: the elapsed time is logged with the plug stored by the previous call, before
     * this.chargePlug is overwritten below. Example: if charging on USB began 10 minutes ago, a
     * not-charging update logs 600000 ms as "usb". Plug types other than AC, USB or wireless log
     * nothing.
     */
    void onChargeStateChanged(boolean isCharging, int chargePlug) {
        if (charging == true && isCharging == false) {
            long current = System.currentTimeMillis();
            if(chargeStartTime != 0) {
                long elapsed = current - chargeStartTime;

                Logger.verbose(context, "charge elapsed=" + elapsed);

                if (this.chargePlug == BatteryManager.BATTERY_PLUGGED_AC) {
                    AppFeatureLogger.logFeature(context, "POWR", "ac", elapsed);
                } else if (this.chargePlug == BatteryManager.BATTERY_PLUGGED_USB) {
                    AppFeatureLogger.logFeature(context, "POWR", "usb", elapsed);
                } else if (this.chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                    AppFeatureLogger.logFeature(context, "POWR", "wireless", elapsed);
                }
            }
        }
        if (this.charging != isCharging) {
            Logger.verbose(context, "isCharging"
                    + " ["+this.charging + "]"
                    + " => [" + isCharging + "]");
            if(isCharging) {
                chargeStartTime = System.currentTimeMillis();
            } else {
                // Clearing the start time means a later stop, without a new start in between,
                // reports nothing.
                chargeStartTime = 0;
            }
            this.charging = isCharging;
        }
        if (this.chargePlug != chargePlug) {
            Logger.debugCaller(context, "chargePlug"
                    + " ["+this.chargePlug + "]"
                    + " => [" + chargePlug + "]");
            this.chargePlug = chargePlug;
        }
    }

    @Override
    public void onUnDock(int density) {
        // Passing false and plug 0 ends a running session and logs its time. It also resets the
        // plug for the next dock.
        onChargeStateChanged(false, 0);
        if(receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
