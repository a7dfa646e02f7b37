/*
 * Tracks the battery broadcast for a context and reports changes in the charging source. register
 * attaches a receiver and feeds the current battery state through handleBatteryIntent. That method
 * stores the status and calls the plugged listener only when the plugged value differs from the
 * last one seen. dispatchBatteryInfo reads level, status, source and temperature from a battery
 * intent and passes them to the battery info listener. Either listener may be null, in which case
 * its events are dropped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryMonitor {
    private Context context;
    private BatteryReceiver receiver;
    private BatteryInfoListener batteryInfoListener;
    /**
     * Status from the last handled intent, or -1 when the intent lacked it.
     */
    private int batteryStatus;
    private PluggedListener pluggedListener;
    /**
     * Last seen charging source; starting at 0 means a first intent reporting 0 fires no callback.
     */
    private int plugged = 0;

    public BatteryMonitor(Context context) {
        this.context = context;
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        if (receiver == null) {
            receiver = new BatteryReceiver(this);
            // For this sticky action the call returns the current battery intent at once, so the
            // state is read without waiting for the next change; it may be null.
            Intent intent = context.registerReceiver(receiver, intentFilter);
            handleBatteryIntent(intent);
        } else {
            Logger.warn("already registered!");
        }
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Cleared so a later register can attach a new receiver.
            receiver = null;
        } else {
            Logger.warn("already unregistered!");
        }
    }

    void handleBatteryIntent(Intent intent) {
        if (intent != null) {
            int pluggedValue = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

            this.batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Example: a change from 0 to an AC value fires once, and a repeat of that value fires
            // nothing.
            if (pluggedValue != plugged) {
                plugged = pluggedValue;
                if (pluggedListener != null) {
                    pluggedListener.onPluggedChanged(pluggedValue);
                }
            }
        } else {
            Logger.warn(context, "intent null! battery change intent ignored.");
        }
    }

    final void dispatchBatteryInfo(boolean force, Intent intent) {
        int level = intent.getIntExtra("level", intent.getIntExtra("scale", 100)); // 배터리 용량%
        int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN); // 배터리 충전 상태, BatteryManager.BATTERY_STATUS_UNKNOWN(1), 충전 등
        int plugged = intent.getIntExtra("plugged", 0); // 충전 출처 0:usb없음, AC전원, USB전원 등
        int temperature = intent.getIntExtra("temperature", -1); // 0단위 정수값(/10)

        if (batteryInfoListener != null) {
            batteryInfoListener.onBatteryInfo(level, status, plugged, temperature, force);
        }
    }

    public void setPluggedListener(PluggedListener listener) {
        this.pluggedListener = listener;
    }

    public void setBatteryInfoListener(BatteryInfoListener listener) {
        this.batteryInfoListener = listener;
    }


}
