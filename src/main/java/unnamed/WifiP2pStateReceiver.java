/*
 * Listens for Wi-Fi P2P connection changes and, when the P2P network reports DISCONNECTED, sets
 * the controller's readyToConnect so that the pending scan retry in handleScanWifiDisplay can
 * proceed.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

class WifiP2pStateReceiver extends BroadcastReceiver {
    final WifiDisplayController controller;


    WifiP2pStateReceiver(WifiDisplayController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.verbose("WifiP2pReceiver action=" + action);
        if ("android.net.wifi.p2p.CONNECTION_STATE_CHANGE".equals(action)) {
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
            Logger.verbose("WifiP2pReceiver WIFI_P2P_CONNECTION_CHANGED_ACTION networkInfo state=" + networkInfo.getState());
            // Other states leave the flag untouched; only the controller clears it, when a scan
            // starts.
            if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                Logger.verbose("WifiP2pReceiver receive disconnected");
                this.controller.readyToConnect = true;
            }
        }
    }
}
