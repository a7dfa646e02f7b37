/*
 * Tracks a TA through TA events, power events, mount and dock changes, showing connect or
 * invalid-TA popups. It schedules a charger switch through TaChargerHandler 3000 ms later: disable
 * (what 1) while mounted, enable (what 2) while unmounted. TA state 3 connects and state 1
 * disconnects. State 2 connects only if no connect has happened since the last pre-undock;
 * otherwise it is rejected as invalid. Every path that changes taConnected cancels pending
 * switches first, so only the latest request can fire.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.hmt.vrsvc.R;

public class TaChargerController extends VrEventReceiver {
    Context context;
    Handler handler = new TaChargerHandler(this);
    /**
     * Set by connectTa and cleared only in onPreUnDock, so within one dock session a second
     * state-2 event is treated as invalid.
     */
    private boolean taAttachedMoreThanOnce = false;
    private PopupController listener;
    private boolean mounted = false;
    private boolean taConnected = false;

    public TaChargerController(Context context, PopupController listener) {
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
        taAttachedMoreThanOnce = false;

        removePendingChargerMessages();

        taConnected = false;
    }

    @Override
    public void onTAEvent(int status) {
        handleTaState(status);
    }

    private void handleTaState(int state) {
        Logger.verbose(context, "[TA] handleIntentTA state=" + state + " taAttachedMoreThanOnce=" + taAttachedMoreThanOnce);
        switch (state) {
            case 1:
                disconnectTa();
                break;
            case 2:
                Logger.verbose(context, "[TA] 1. Invalid TA or 2. First boot up with TA");
                if (taAttachedMoreThanOnce) {
                    // Example: after docking, state 3 connects and sets the flag. After a state 1
                    // disconnect, a state 2 event now calls rejectInvalidTa instead of connecting.
                    rejectInvalidTa();
                } else {
                    Logger.verbose(context, "[TA] TA connected - first boot case");

                    connectTa();
                }
                break;
            case 3:
                Logger.verbose(context, "[TA] TA connected - normal case");

                connectTa();
                break;
            default:
                Logger.warn(context, "[TA] unknown state=" + state);
                break;
        }
    }

    @Override
    public void onPowerEvent(int type) {
        handlePowerState(type);
    }

    private void handlePowerState(int type) {
        Logger.verbose(context, "[TA] handleIntentPower state=" + type + " taAttachedMoreThanOnce=" + taAttachedMoreThanOnce);
        switch (type) {
            // State 16 only logs here, because connection comes from TA events. State 17 still
            // cancels switches and clears taConnected.
            case 16:
                Logger.verbose(context, "[TA] Power successfully connected");
                break;
            case 17:
                Logger.verbose(context, "[TA] Power successfully disconnected");
                removePendingChargerMessages();
                taConnected = false;
                break;
            default:
                Logger.warn(context, "[TA] unknown type=" + type);
                break;
        }
    }

    private void connectTa() {
        listener.showToastPopup(null, context.getString(R.string.ta_connected), false);
        taAttachedMoreThanOnce = true;
        removePendingChargerMessages();
        taConnected = true;
        VrHelper.setTaConnected(context, "1");

        if (mounted) {
            Logger.verbose(context, "request charger disable... - mounted");
            handler.sendEmptyMessageDelayed(1, 3000L);
        } else {
            Logger.verbose(context, "request charger enable... - unmounted");
            handler.sendEmptyMessageDelayed(2, 3000L);
        }
    }

    private void disconnectTa() {
        // The invalid-TA popup is dismissed on every disconnect event, even when taConnected was
        // already false.
        listener.removeInvalidTaPopup();
        removePendingChargerMessages();
        if (taConnected) {
            Logger.verbose(context, "[TA] TA disconnected");

            taConnected = false;
        } else {
            Logger.verbose(context, "[TA] TA was not connected. So ignore TADisconnected intent");
        }
    }

    private void rejectInvalidTa() {
        Logger.warn(context, "[TA] Invalid TA");

        removePendingChargerMessages();

        // With taConnected false, later mount changes schedule no charger switch until a valid
        // connect happens.
        taConnected = false;

        listener.showInvalidTaPopup((CharSequence) null, (CharSequence) getInvalidTaMessage());
    }

    private String getInvalidTaMessage() {
        String message;

        // When isSecBrandAsGalaxy returns true, invalid_ta_jpn is used without arguments.
        // Otherwise invalid_ta is formatted with the device name from VrHelper.
        if (DeviceFeatures.isSecBrandAsGalaxy()) {
            message = context.getString(R.string.invalid_ta_jpn);
        } else {
            String deviceName = VrHelper.getDeviceName(context);
            message = context.getString(R.string.invalid_ta, deviceName);
        }

        return message;
    }

    /**
     * Both codes are cleared, so at most one switch is queued at a time. The hasMessages checks
     * only gate the log lines.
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
