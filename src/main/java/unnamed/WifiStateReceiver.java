/*
 * Listens for Wi-Fi network state broadcasts and passes the NetworkInfo from each one to its
 * owning WifiStateMonitor. All other actions are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Receives Wi-Fi network state broadcasts for one WifiStateMonitor.
 */
class WifiStateReceiver extends BroadcastReceiver {
    final WifiStateMonitor owner;

    WifiStateReceiver(WifiStateMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // If the broadcast lacks the network-info extra, getParcelableExtra yields null and
            // the owner receives null.
            owner.handleWifiState((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO));
        }
    }
}
