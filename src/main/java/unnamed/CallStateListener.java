/*
 * Keeps its owner's callState in step with the phone's call state. It calls updateCallState for
 * logging only when the value actually changes.
 */
package unnamed;

import android.telephony.PhoneStateListener;

class CallStateListener extends PhoneStateListener {
    final CallAwareSoundHandler owner;

    CallStateListener(CallAwareSoundHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (this.owner.callState != state) {
            this.owner.updateCallState(state);
        }

        this.owner.callState = state;
    }
}
