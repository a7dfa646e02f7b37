/*
 * Connectivity callback that stores state in a WifiStateMonitor. It records in the monitor whether
 * the active network is metered and which network last became available over Wi‑Fi. When that
 * recorded network is losing or lost, it shows a Wi‑Fi disconnected toast through the monitor's
 * listener. Capability, link and unavailable events are only logged. The monitor's
 * connectivityManager, context and listener must be non-null whenever events arrive.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.samsung.android.hmt.vrsvc.R;

class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    final WifiStateMonitor manager;

    NetworkStateCallback(WifiStateMonitor manager) {
        this.manager = manager;
    }

    @Override
    public void onAvailable(Network network) {
        // Refreshed on each available, losing and lost event, so manager.registered reflects the
        // active network as of the latest of these.
        manager.registered = manager.connectivityManager.isActiveNetworkMetered();
        Logger.verbose("onAvailable network=" + network + " wifiNetowrk=" + manager.network + " isActiveNetworkMetered=" + manager.registered);

        NetworkCapabilities networkCapabilities = manager.connectivityManager.getNetworkCapabilities(network);
        // Only Wi‑Fi networks replace manager.network, so a cellular network that becomes
        // available later leaves the recorded Wi‑Fi network in place.
        if (networkCapabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)) {
            manager.network = network;
        }
        Logger.verbose("network " + network + " NetworkCapabilities=" + networkCapabilities);
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
        manager.registered = manager.connectivityManager.isActiveNetworkMetered();
        Logger.verbose("onLosing network=" + network + " wifiNetowrk=" + manager.network + " maxMsToLive=" + maxMsToLive + " isActiveNetworkMetered=" + manager.registered);

        // Uses equals against the recorded network, so a null network, or any network other than
        // the last Wi‑Fi one, shows no toast.
        if (network != null && network.equals(manager.network)) {
            Logger.verbose("wifi disconnected (losing)");
            manager.listener.showToastPopup(null, manager.context.getString(R.string.system_popup_wifi_disconnected), false);
        }
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        boolean isWifi = networkCapabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        Logger.verbose("onCapabilitiesChanged network" + network + " networkCapabilities=" + networkCapabilities + " isWifi=" + isWifi);
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        Logger.verbose("onLinkPropertiesChanged network=" + network + " linkProperties=" + linkProperties);
    }

    @Override
    public void onLost(Network network) {
        manager.registered = manager.connectivityManager.isActiveNetworkMetered();
        Logger.verbose("onLost network=" + network + " wifiNetowrk=" + manager.network + " isActiveNetworkMetered=" + manager.registered);

        // Same check as onLosing, and manager.network is not cleared there, so a Wi‑Fi network
        // that goes through losing and then lost shows the toast twice.
        if (network != null && network.equals(manager.network)) {
            Logger.verbose("wifi disconnected (lost)");
            manager.listener.showToastPopup(null, manager.context.getString(R.string.system_popup_wifi_disconnected), false);
        }
    }

    @Override
    public void onUnavailable() {
        Logger.verbose("onUnavailableonLost");
    }
}
