/*
 * Handles Wi-Fi display status broadcasts while a scan is running and reconnects to the last
 * connected display when it shows up. It reads the status from the DisplayManager rather than from
 * the broadcast, keeps only displays that report as available, and compares each one's device
 * address with that of the last connected display. A match while the active state is not connected
 * stops the scan and connects to that address; every other case is only logged.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

class WifiDisplayScanReceiver extends BroadcastReceiver {
    final WifiDisplayController controller;


    WifiDisplayScanReceiver(WifiDisplayController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiDisplayHelper.actionWifiDisplayStatusChanged.equals(intent.getAction())) {
            Parcelable parcelable = intent.getParcelableExtra(WifiDisplayHelper.extraWifiDisplayStatus);
            // A broadcast whose scan state is anything but scanning is logged as a scanning error
            // and otherwise ignored.
            int supportScanCode = DisplayStatusReflector.getScanState(parcelable);
            if (supportScanCode == DisplayStatusReflector.scanScanningState) {
                // A fresh status is fetched from the DisplayManager for the display list and the
                // active state; the extra is used only for the scan state.
                Object wifiDisplayStatus = WifiDisplayHelper.getWifiDisplayStatus(this.controller.displayManager);
                Object[] displays = DisplayStatusReflector.getDisplays(wifiDisplayStatus);
                int activeDisplayStatus = DisplayStatusReflector.getActiveDisplayState(wifiDisplayStatus);
                if (displays != null) {
                    List<Object> availableDisplays = new ArrayList<>(displays.length);
                    for (Object display : displays) {
                        if (WifiDisplayCompat.isAvailable(display)) {
                            availableDisplays.add(display);
                        }
                    }
                    Object lastDisplay = WifiDisplayHelper.getLastConnectedDisplay(this.controller.displayManager, false);
                    Object[] compatibleDisplays = availableDisplays.toArray(WifiDisplayCompat.emptyArray);
                    for(Object availableDisplay: compatibleDisplays){
                        String deviceAddress = WifiDisplayCompat.getDeviceAddress(availableDisplay);
                        if(lastDisplay !=null){
                            String lastAddress = WifiDisplayCompat.getDeviceAddress(lastDisplay);
                            // For example, a last address equal to this display's with state
                            // NOT_CONNECTED connects, while the same address during CONNECTING is
                            // only logged.
                            if(lastAddress !=null && lastAddress.equals(deviceAddress) && activeDisplayStatus == DisplayStatusReflector.notConnectedState){
                                Logger.verbose("   connect! lastDevice=" + lastAddress + " activeDisplayStatus=" + this.controller.stateToString(activeDisplayStatus));
                                WifiDisplayHelper.stopWifiDisplayScan(this.controller.displayManager);
                                WifiDisplayHelper.connectWifiDisplay(this.controller.displayManager, deviceAddress);
                            } else {
                                Logger.verbose("connect ignored address=" + lastAddress + " activeDisplayState=" + this.controller.stateToString(activeDisplayStatus));
                            }
                        } else{
                            // With no last connected display nothing can match, and this warning
                            // repeats once for each available display.
                            Logger.warn("lastConnectedDisplay null");
                        }
                    }
                    return;
                }
                Logger.error("displays is null!");
                return;
            }
            Logger.verbose("Scanning error.  scanCode=" + supportScanCode);
        }
    }
}
