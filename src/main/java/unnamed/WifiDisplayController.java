/*
 * Reconnects a Wi-Fi display to the last connected display while the headset is mounted, and
 * disconnects it after unmount or undock; everything is skipped unless a marker file is found at
 * construction. onCreate registers WifiDisplayScanReceiver and WifiP2pStateReceiver and starts a
 * dedicated thread. Its WifiDisplayHandler runs message 1 as handleScanWifiDisplay and message 2
 * as handleDisconnectWifiDisplay. onPostMount requests a scan, onUnMount schedules a disconnect
 * after disconnectTimeout, onMount cancels both, and onUnDock disconnects at once. A scan proceeds
 * only after the P2P receiver has set readyToConnect, and the scan receiver performs the actual
 * connect.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;

public class WifiDisplayController extends VrEventReceiver {
    /**
     * Set by WifiP2pStateReceiver when a P2P disconnect is broadcast and cleared when a scan
     * starts, so each scan waits for a fresh disconnect.
     */
    boolean readyToConnect;
    private boolean wifiDisplaySupported;
    public Context context;
    final DisplayManager displayManager;
    /**
     * Delay in ms between unmount and disconnect; read from a file in onCreate, 10000 by default.
     */
    private long disconnectTimeout;
    private WifiDisplayScanReceiver scanReceiver;
    private WifiP2pStateReceiver p2pReceiver;
    /**
     * Volatile because they are set in onCreate and read both from lifecycle callbacks and on the
     * handler thread.
     */
    private volatile Looper looper;
    private volatile WifiDisplayHandler handler;

    public WifiDisplayController(Context context) {
        readyToConnect = false;
        this.context = context;
        this.displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        this.wifiDisplaySupported = isWifiDisplaySupported();
        this.scanReceiver = new WifiDisplayScanReceiver(this);
        this.p2pReceiver = new WifiP2pStateReceiver(this);
    }

    @Override
    public void onCreate() {
        // Receivers, thread and handler are created only when supported; every other callback
        // checks the same flag before using the handler.
        if (this.wifiDisplaySupported) {
            IntentFilter scanIntentFilter = new IntentFilter();
            scanIntentFilter.addAction(WifiDisplayHelper.actionWifiDisplayStatusChanged);
            this.context.registerReceiver(this.scanReceiver, scanIntentFilter);
            IntentFilter p2pIntentFilter = new IntentFilter();
            p2pIntentFilter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
            this.context.registerReceiver(this.p2pReceiver, p2pIntentFilter);
            HandlerThread handlerThread = new HandlerThread("Hmt wifi display");
            handlerThread.start();
            // getLooper blocks until the new thread has prepared its looper, so the handler can be
            // built on it right away.
            this.looper = handlerThread.getLooper();
            this.handler = new WifiDisplayHandler(this, this.looper);
            String disconnectTimeoutString = VrHelper.readSdcardFile("vr.wifi.display.disconnect_timeout", "9347335c7cec80b14efacb7367dd55a7e77d7bebbf1d97417df16df5151d9716", new File(Environment.getExternalStorageDirectory(), "RetailMedia/GearVR/"));
            // Each branch returns, so the 10000 ms default below is reached only when no value was
            // read; a negative value is also replaced by 10000.
            if (disconnectTimeoutString != null) {
                this.disconnectTimeout = Long.parseLong(disconnectTimeoutString);
                if (this.disconnectTimeout < 0) {
                    Logger.error("disconnectTimeout invalid " + this.disconnectTimeout);
                    this.disconnectTimeout = 10 * 1000;
                    return;
                }
                else {
                    Logger.verbose("set disconnectTimeout=" + this.disconnectTimeout);
                    return;
                }
            }
            this.disconnectTimeout = 10 * 1000;
        }
    }

    @Override
    public void onDestroy() {
        if (this.wifiDisplaySupported) {
            // Receivers are nulled after unregistering, so a repeated onDestroy does not
            // unregister them twice.
            if (this.scanReceiver != null) {
                this.context.unregisterReceiver(this.scanReceiver);
                this.scanReceiver = null;
            }
            if (this.p2pReceiver != null) {
                this.context.unregisterReceiver(this.p2pReceiver);
                this.p2pReceiver = null;
            }
            if (this.looper != null) {
                // Pending scan and disconnect messages are dropped before the thread's looper
                // quits.
                this.handler.removeCallbacksAndMessages(null);
                this.looper.quit();
                this.looper = null;
            }
        }
    }

    private boolean isWifiDisplaySupported() {
        return VrHelper.findSdcardFile("hidden", "f8c7056e83006aa3515343e494afedf9be56df00d88ba08a426e9bd94b1bef9b") != null;
    }

    @Override
    public void onMount() {
        if (this.wifiDisplaySupported) {
            Logger.verbose("onMount state=" + stateToString(DisplayStatusReflector.getActiveDisplayState(WifiDisplayHelper.getWifiDisplayStatus(this.displayManager))) + " mReadyToConnect=" + this.readyToConnect);
            // Cancels a scan still waiting and any disconnect scheduled by a recent unmount, so a
            // quick remount keeps the display connected.
            this.handler.removeMessages(2);
            this.handler.removeMessages(1);
        }
    }

    @Override
    public void onPostMount() {
        if (this.wifiDisplaySupported) {
            Logger.verbose("onPostMount state=" + stateToString(DisplayStatusReflector.getActiveDisplayState(WifiDisplayHelper.getWifiDisplayStatus(this.displayManager))) + " mReadyToConnect=" + this.readyToConnect);
            this.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onUnMount() {
        if (this.wifiDisplaySupported) {
            Logger.verbose("onUnMount state=" + stateToString(DisplayStatusReflector.getActiveDisplayState(WifiDisplayHelper.getWifiDisplayStatus(this.displayManager))) + " mReadyToConnect=" + this.readyToConnect);
            this.handler.removeMessages(1);
            this.handler.removeMessages(2);
            // For example, with the default timeout the display is disconnected 10 s after unmount
            // unless a remount removes message 2 first.
            this.handler.sendEmptyMessageDelayed(2, this.disconnectTimeout);
        }
    }

    @Override
    public void onUnDock(int error) {
        if (this.wifiDisplaySupported) {
            this.handler.removeMessages(1);
            this.handler.removeMessages(2);
            // Runs on the calling thread rather than the handler thread, after the queued work has
            // been cleared.
            handleDisconnectWifiDisplay();
        }
    }

    final void handleScanWifiDisplay() {
        int status = DisplayStatusReflector.getActiveDisplayState(WifiDisplayHelper.getWifiDisplayStatus(this.displayManager));
        Logger.verbose("handleScanWifiDisplay status=" + stateToString(status) + " mReadyToConnect=" + this.readyToConnect);
        // Until a P2P disconnect has been seen, the scan is retried every second, and any pending
        // disconnect is cancelled along the way.
        if (!this.readyToConnect) {
            Logger.error("handleScanWifiDisplay Not ready to connect, Retry in 1 sec..");
            this.handler.removeMessages(1);
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessageDelayed(1, 1000L);
        } else if (status != DisplayStatusReflector.connectedState) {
            this.handler.removeMessages(1);
            this.handler.removeMessages(2);
            this.readyToConnect = false;
            setWifiDisplayOn(true);
            WifiDisplayHelper.startScanWifiDisplays(this.displayManager);
        } else {
            Logger.error("handleScanWifiDisplay Display status is connected. ignored");
        }
    }

    private void setWifiDisplayOn(boolean on) {
        // The current value is read only for the log; an unset setting logs as false.
        Logger.verbose("handleWifiDisplay current=" + (Settings.Global.getInt(this.context.getContentResolver(), "wifi_display_on", -1) == 1 ? "true" : "false"));
        Settings.Global.putInt(this.context.getContentResolver(), "wifi_display_on", on ? 1 : 0);
    }

    final void handleDisconnectWifiDisplay() {
        int status = DisplayStatusReflector.getActiveDisplayState(WifiDisplayHelper.getWifiDisplayStatus(this.displayManager));
        Logger.verbose("handleDisconnectWifiDisplay status=" + stateToString(status));
        // Scanning is stopped in every state before the status is examined.
        WifiDisplayHelper.stopWifiDisplayScan(this.displayManager);
        if (status == DisplayStatusReflector.connectedState) {
            Object connectedDisplay = WifiDisplayHelper.getLastConnectedDisplay(this.displayManager, false);
            if (connectedDisplay != null) {
                String deviceAddress = WifiDisplayCompat.getDeviceAddress(connectedDisplay);
                Logger.verbose("handleDisconnectWifiDisplay   disconnect wifiDisplay=" + connectedDisplay + " deviceAddress" + deviceAddress);
                WifiDisplayHelper.disconnectWifiDisplay(this.displayManager);
                setWifiDisplayOn(false);
                return;
            }
            Logger.warn("handleDisconnectWifiDisplay wifiDisplay is null!");
        } else if (status == DisplayStatusReflector.notConnectedState || status == DisplayStatusReflector.disconnectingState) {
            Logger.verbose("handleDisconnectWifiDisplay disconnect ignored already disconnected");
        } else {
            Logger.verbose("handleDisconnectWifiDisplay disconnect ignored. retry to disconnect in 1 sec");
            this.handler.removeMessages(1);
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessageDelayed(2, 1000L);
        }
    }

    final String stateToString(int state) {
        if (DisplayStatusReflector.connectedState == state) {
            return "CONNECTED";
        }
        if (DisplayStatusReflector.connectingState == state) {
            return "CONNECTING";
        }
        if (DisplayStatusReflector.disconnectingState == state) {
            return "DISCONNECTING";
        }
        if (DisplayStatusReflector.notConnectedState == state) {
            return "NOT_CONNECTED";
        }
        // The state constants come from DisplayStatusReflector; an unmatched value is logged
        // together with its number.
        return "UNKNOWN state=" + state;
    }
}
