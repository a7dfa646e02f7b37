/*
 * Plays the dock and mount sounds only while the phone is idle. onCreate builds the SoundPlayer,
 * seeds callState from TelephonyManager and posts listener registration to the handler's thread.
 * CallStateListener then keeps callState current, and onDestroy posts the unregister and frees the
 * player. onCreate must run before onDock or onMount, because both use the player.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

public class CallAwareSoundHandler extends VrEventReceiver {
    /**
     * 0 is TelephonyManager.CALL_STATE_IDLE, and any other value suppresses the sounds.
     * CallStateListener writes this field.
     */
    int callState = 0;
    private final Context context;
    private final Handler handler;
    private CallStateListener phoneStateListener;
    private SoundPlayer soundPlayer;
    private TelephonyManager telephonyManager;

    public CallAwareSoundHandler(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.telephonyManager = (TelephonyManager) context.getSystemService("phone");
    }

    @Override
    public void onCreate() {
        this.soundPlayer = new SoundPlayer(this.context);
        this.callState = this.telephonyManager.getCallState();
        this.handler.post(new RegisterPhoneListenerTask(this));
    }

    @Override
    public void onDock(int dockState) {
        if (this.callState == 0) {
            this.soundPlayer.playDockSound();
        } else {
            Logger.info("dock sound ignored mState=" + this.callState);
        }

    }

    @Override
    public void onUnDock(int dockState) {
    }

    @Override
    public void onMount() {
        if (this.callState == 0) {
            this.soundPlayer.playMountSound();
        } else {
            Logger.info("mount sound ignored mState=" + this.callState);
        }

    }

    @Override
    public void onDestroy() {
        // Unregistering is posted, so it runs later on the handler's thread, while the player is
        // released immediately.
        this.handler.post(new UnregisterPhoneListenerTask(this));
        this.soundPlayer.release();
    }

    final void registerPhoneListener() {
        // The null check stops a repeated onCreate from registering a second listener. The repeat
        // is only logged.
        if (this.phoneStateListener == null) {
            this.phoneStateListener = new CallStateListener(this);
            // 32: listen for call state changes
            this.telephonyManager.listen(this.phoneStateListener, 32);
        } else {
            Logger.warn("mPhoneStateListener already registered!");
        }

    }

    final void unregisterPhoneListener() {
        if (this.phoneStateListener != null) {
            // Mask 0 (LISTEN_NONE) stops callbacks. Clearing the field lets a later registration
            // start again.
            this.telephonyManager.listen(this.phoneStateListener, 0);
            this.phoneStateListener = null;
        } else {
            Logger.warn("mPhoneStateListener already unregisted!");
        }

    }

    /**
     * Only logs the new state. CallStateListener stores the value itself after this call returns.
     */
    final void updateCallState(int state) {
        Logger.verboseCaller("updateCallState state=" + state);
    }
}
