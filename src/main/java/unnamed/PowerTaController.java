/*
 * Reacts to power events and mount changes by scheduling a charger switch through PowerTaHandler
 * 3000 ms later: disable (what 1) while mounted, enable (what 2) while unmounted. Pending switches
 * are removed before each new request, so only the latest one can fire. taConnected records
 * whether state 16 was seen since the last state 17 or pre-undock, and mount changes reschedule
 * only while it is set. mounted starts from the "hmt_mount" global setting.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.hmt.vrsvc.R;

public class PowerTaController extends VrEventReceiver {
    Context context;
    Handler handler = new PowerTaHandler(this);
    private PopupController listener;
    private boolean mounted = false;
    private boolean taConnected = false;

    public PowerTaController(Context context, PopupController listener) {
        this.context = context;
        this.listener = listener;

        this.mounted = GlobalSettings.getBoolean(this.context.getContentResolver(), "hmt_mount", false);
    }

    @Override
    public void onMount() {
        mounted = true;

        if (taConnected) {
            removePendingChargerMessages();

            Logger.verbose(context, "request charger disable... - mounted");
            // Example: state 16 while unmounted queues an enable. Mounting within 3000 ms removes
            // it and queues a disable, so the charger ends disabled.
            handler.sendEmptyMessageDelayed(1, 3000L);
        }
    }

    @Override
    public void onPostUnMount() {
        mounted = false;

        if (taConnected) {
            removePendingChargerMessages();

            Logger.verbose(context, "request charger enable... - unmounted");
            handler.sendEmptyMessageDelayed(2, 3000L);
        }
    }

    @Override
    public void onPreUnDock(int flags) {
        // Clearing here stops a queued switch from firing after the dock goes away.
        removePendingChargerMessages();

        taConnected = false;
    }

    @Override
    public void onPowerEvent(int status) {
        handlePowerState(status);
    }

    private void handlePowerState(int state) {
        Logger.verbose(context, "handleIntentPower state=" + state);

        switch (state) {
            case 16:
                Logger.verbose(context, "[TA] Power successfully connected");

                listener.showToastPopup(null, context.getString(R.string.ta_connected), false);

                removePendingChargerMessages();

                taConnected = true;

                if (mounted) {
                    Logger.verbose(context, "request charger disable... - mounted");
                    handler.sendEmptyMessageDelayed(1, 3000L);
                } else {
                    Logger.verbose(context, "request charger enable... - unmounted");
                    handler.sendEmptyMessageDelayed(2, 3000L);
                }
                break;
            case 17:
                Logger.verbose(context, "[TA] Power successfully disconnected");

                removePendingChargerMessages();

                taConnected = false;
                break;
            default:
                Logger.error(context, "unknown state! state=" + state);
                break;
        }
    }

    /**
     * Both codes are cleared, so an enable and a disable are never queued together. The
     * hasMessages checks only decide whether to log.
     */
    private void removePendingChargerMessages() {
        if (handler.hasMessages(1)) {
            Logger.verbose(context, "remove charger disable messages!");
            handler.removeMessages(1);
        }

        if (handler.hasMessages(2)) {
            Logger.verbose(context, "remove charger enable messages!");
            handler.removeMessages(2);
        }
    }
}
