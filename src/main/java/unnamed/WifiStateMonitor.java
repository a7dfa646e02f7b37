/*
 * Shows a popup when Wi-Fi moves to DISCONNECTED from another known state. From API 28 (P) on,
 * onCreate registers a default-network callback. Before that it registers a WifiStateReceiver for
 * NETWORK_STATE_CHANGED_ACTION, and the constructor seeds wifiState from the current Wi-Fi
 * NetworkInfo. handleWifiState compares each new state against the last one stored.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.samsung.android.hmt.vrsvc.R;

public class WifiStateMonitor extends VrEventReceiver {
    Context context;
    boolean registered;
    PopupController listener;
    ConnectivityManager connectivityManager;
    private WifiStateReceiver receiver;
    /**
     * Last Wi-Fi state seen. It is set in the constructor only below P, so from P on it stays null
     * until handleWifiState stores a state.
     */
    private State wifiState;

    Network network;
    ConnectivityManager.NetworkCallback networkCallback = new NetworkStateCallback(this);

    public WifiStateMonitor(Context context, PopupController listener) {
        this.context = context;
        this.listener = listener;

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A missing Wi-Fi NetworkInfo is stored as UNKNOWN, which keeps the first disconnect
            // from showing a popup.
            wifiState = (wifiNetworkInfo != null) ? wifiNetworkInfo.getState() : NetworkInfo.State.UNKNOWN;
            Logger.verbose("wifiNetworkInfoState=" + wifiState);
        }
    }

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } else {
            registerWifiReceiver();
        }
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } else {
            unregisterWifiReceiver();
        }
    }

    public void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        // The null check prevents a second registration; unregisterWifiReceiver clears the field
        // so registering again works.
        if (receiver == null) {
            receiver = new WifiStateReceiver(this);
            context.registerReceiver(receiver, filter);
        } else {
            Logger.warn("already registered!");
        }
    }

    public void unregisterWifiReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        } else {
            Logger.warn("already unregistered!");
        }
    }

    void handleWifiState(NetworkInfo networkInfo) {
        if (networkInfo != null) {
            State state = networkInfo.getState();
            Logger.debug("network state changed. state=" + state);
            if (state == State.DISCONNECTED) {
                // Example: CONNECTED then DISCONNECTED shows the popup. A second DISCONNECTED does
                // not, since the state is unchanged, and UNKNOWN then DISCONNECTED does not
                // either. A null wifiState passes both checks.
                if (wifiState != state && wifiState != State.UNKNOWN) {
                    Logger.verbose("wifi disconnected");
                    listener.showToastPopup(null, context.getString(R.string.system_popup_wifi_disconnected), false);
                }
            }

            // Stored for every non-null state, including states that show no popup.
            wifiState = state;
        } else {
            Logger.warn("networkInfo is null!");
        }
    }
}
