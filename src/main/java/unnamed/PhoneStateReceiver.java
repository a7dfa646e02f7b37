/*
 * Forwards call state callbacks to the monitor, acting only when docked and when the state differs
 * from the last one.
 */
package unnamed;

import android.telephony.PhoneStateListener;

class PhoneStateReceiver extends PhoneStateListener {
    final CallStateMonitor monitor;

    PhoneStateReceiver(CallStateMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        monitor.callNumber = incomingNumber;
        if (monitor.docked && monitor.callState != state) {
            monitor.updateCallStatePopup(state);
            monitor.updateCallStateActivity(state);
        } else {
            Logger.verbose("onCallStateChanged ignored. state=" + state + " isDock=" + monitor.docked);
        }
        // Stored even when ignored, so a change made while undocked is not replayed after docking.
        monitor.callState = state;
    }
}
