/*
 * Shows or hides a call popup, and starts a notice activity, as the phone call state changes while
 * the device is docked. onCreate posts a task that registers a PhoneStateReceiver on the handler's
 * thread, then reads the dock flag and the current call state; onDestroy posts the matching stop
 * task. The receiver writes callNumber and callState into this object and calls the two update
 * methods, so these fields are shared with it. Dock callbacks keep docked current, and undocking
 * also closes the popup.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallStateMonitor extends VrEventReceiver {
    private Context context;
    private PopupController callback;
    /**
     * Number from the latest call state callback, shown by the ringing popup.
     */
    String callNumber;
    /**
     * Last state seen, used by the receiver to skip repeated callbacks.
     */
    int callState = TelephonyManager.CALL_STATE_IDLE;
    private PhoneStateReceiver phoneListener;
    private TelephonyManager telephonyManager;
    final private Handler handler;
    boolean docked;

    public CallStateMonitor(Context context, PopupController callback, Handler handler) {
        this.context = context;
        this.callback = callback;
        this.handler = handler;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void onCreate() {
        // Listener registration runs on the handler's thread, not inside this call.
        handler.post(new CallStateStartTask(this));

        docked = GlobalSettings.getBoolean(context.getContentResolver(), "hmt_dock", false);
        // Seeding with the current state means a first callback that repeats it is not treated as
        // a change.
        callState = telephonyManager.getCallState();
    }

    @Override
    public void onDestroy() {
        handler.post(new CallStateStopTask(this));
    }

    @Override
    public void onPreDock(int dockState) {
        docked = true;
    }


    @Override
    public void onPreUnDock(int dockState) {
        docked = false;
        // Closed here so no call popup stays up after leaving the dock.
        callback.closeCallPopup();
    }

    final void startListening() {
        // The guard keeps a second start from registering a second listener.
        if (phoneListener == null) {
            phoneListener = new PhoneStateReceiver(this);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            Logger.warn("mPhoneStateListener already registered!");
        }
    }


    final void stopListening() {
        if (phoneListener != null) {
            // LISTEN_NONE stops all callbacks to this listener; the field is then cleared so a
            // later start can register again.
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        } else {
            Logger.warn("mPhoneStateListener already unregisted!");
        }
    }

    final void updateCallStatePopup(int state) {
        Logger.verboseCaller("updateCallStatePopup state=" + state);
        // States other than these three change nothing.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                Logger.debug(context, "CALL_STATE_IDLE");
                callback.closeCallPopup();
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                Logger.debug(context, "CALL_STATE_RINGING");
                callback.showCallPopup(callNumber);
                break;
            // Answering or dialing closes the popup, as idle does.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Logger.debug(context, "CALL_STATE_OFFHOOK number");
                callback.closeCallPopup();
                break;
        }
    }

    final void updateCallStateActivity(int state) {
        Logger.verboseCaller(context, "updateCallStateActivity state=" + state);
        // The SCO state is read only for the log, and only when A2DP is on.
        boolean isBluetoothA2dpOn = isBluetoothA2dpOn2();
        if (isBluetoothA2dpOn) {
            boolean isBluetoothScoOn = isBluetoothScoOn2();
            Logger.verbose(context, "isBluetoothA2dpOn=" + isBluetoothA2dpOn + " isBluetoothScoOn=" + isBluetoothScoOn);
        }

        // Only OFFHOOK starts an activity; idle and ringing are handled by the popup alone.
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Logger.debug(context, "CALL_STATE_OFFHOOK");
                // With Bluetooth audio on, a separate notice intent is chosen; a missing activity
                // is logged and does not end the callback.
                if (isBluetoothA2dpOn) {
                    try {
                        Intent intent = HybridVrResolver.callBluetoothNotSupportedIntent(context);
                        UserContextCompat.startActivityAsUser(context, intent, UserHandleCompat.currentUser);
                    } catch (ActivityNotFoundException e) {
                        Logger.error(e);
                    }
                } else {
                    try {
                        Intent intent = HybridVrResolver.callNotSupportedIntent(context);
                        UserContextCompat.startActivityAsUser(context, intent, UserHandleCompat.currentUser);
                    } catch (ActivityNotFoundException e) {
                        Logger.error(e);
                    }
                }

                break;
        }
    }

    private boolean isBluetoothA2dpOn2() {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isBluetoothA2dpOn();
    }


    private boolean isBluetoothScoOn2() {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isBluetoothScoOn();
    }
}
