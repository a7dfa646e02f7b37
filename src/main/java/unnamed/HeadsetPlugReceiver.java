/*
 * Passes the "state" extra of each headset-plug broadcast to the owning monitor, along with
 * whether the broadcast is the initial sticky replay; other actions are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives wired-headset plug broadcasts for one HeadsetPlugMonitor.
 */
class HeadsetPlugReceiver extends BroadcastReceiver {
    final HeadsetPlugMonitor owner;

    HeadsetPlugReceiver(HeadsetPlugMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // A broadcast without the "state" extra is reported as state 0.
            owner.handleHeadsetPlug(intent.getIntExtra("state", 0), isInitialStickyBroadcast());
        }
    }
}
