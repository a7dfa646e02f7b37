/*
 * Dispatches WifiDisplayController's work on the looper it is given: message 1 scans for the Wi-Fi
 * display and message 2 disconnects it, while other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WifiDisplayHandler extends Handler {
    final WifiDisplayController controller;


    public WifiDisplayHandler(WifiDisplayController controller, Looper looper) {
        // The controller passes its own handler thread's looper, so both handlers run off the main
        // thread.
        super(looper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.controller.handleScanWifiDisplay();
                return;
            case 2:
                this.controller.handleDisconnectWifiDisplay();
                return;
            default:
                return;
        }
    }
}
