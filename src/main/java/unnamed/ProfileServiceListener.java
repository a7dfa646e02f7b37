/*
 * Stores the headset and A2DP proxies into BluetoothPhoneService when the platform connects them
 * and clears them on disconnect; other profile ids are ignored.
 */
package unnamed;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

class ProfileServiceListener implements BluetoothProfile.ServiceListener {
    final BluetoothPhoneService phoneService;

    ProfileServiceListener(BluetoothPhoneService service) {
        phoneService = service;
    }

    @Override
    public void onServiceConnected(int profileId, BluetoothProfile proxy) {
        Logger.verbose("onServiceConnected profile=" + profileId);
        // These callbacks arrive some time after getProfileProxy, so until then the service's
        // latency and BVRA updates find a null proxy and only log.
        switch (profileId) {
            case BluetoothProfile.HEADSET:
                phoneService.headsetProfile = (BluetoothHeadset) proxy;
                break;
            case BluetoothProfile.A2DP:
                phoneService.a2dpProfile = (BluetoothA2dp) proxy;
                break;
        }
    }

    @Override
    public void onServiceDisconnected(int profileId) {
        Logger.verbose("onServiceDisconnected profile=" + profileId);
        switch (profileId) {
            case BluetoothProfile.HEADSET:
                phoneService.headsetProfile = null;
                break;

            case BluetoothProfile.A2DP:
                phoneService.a2dpProfile = null;
                break;
        }
    }
}
