/*
 * Receives HDMI_PLUGGED broadcasts for HdmiPlugMonitor and reports only changes of state, keeping
 * the monitor's connected flag in step with them.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HdmiPlugReceiver extends BroadcastReceiver {

    final HdmiPlugMonitor owner;

    HdmiPlugReceiver(HdmiPlugMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("action=" + action + " sticky=" + isInitialStickyBroadcast());

        if("android.intent.action.HDMI_PLUGGED".equals(action)) {
            // A broadcast with no "state" extra counts as unplugged.
            boolean hdmiPlugged = intent.getBooleanExtra("state", false);

            // Example: with connected false, a state of true calls onConnectionChanged(true) and
            // sets connected, and a repeated true is then ignored.
            if (owner.connected != hdmiPlugged) {
                if(hdmiPlugged) {
                    owner.listener.onConnectionChanged(true);
                } else {
                    owner.listener.onConnectionChanged(false);
                }

                owner.connected = hdmiPlugged;
            }
        }
    }
}
