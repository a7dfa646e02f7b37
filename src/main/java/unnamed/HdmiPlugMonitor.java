/*
 * Tracks HDMI plug state by registering an HdmiPlugReceiver for the HDMI_PLUGGED broadcast. The
 * receiver compares each broadcast with the connected flag here and calls the listener set through
 * setListener. Set the listener before register, because the receiver calls it without a null
 * check.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.view.Display;

public class HdmiPlugMonitor {
    HdmiPlugListener listener;
    /**
     * Starts false, so a first broadcast that reports unplugged causes no callback.
     */
    boolean connected = false;

    private Context context;
    private HdmiPlugReceiver receiver;
    private final DisplayManager displayManager;

    public HdmiPlugMonitor(Context context) {
        this.context = context;
        this.displayManager =
                (DisplayManager) this.context.getSystemService(Context.DISPLAY_SERVICE);
    }

    public void register() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HDMI_PLUGGED");

        // A second register without an unregister keeps the first receiver and only logs, so
        // broadcasts are not delivered twice.
        if (receiver == null) {
            receiver = new HdmiPlugReceiver(this);
            context.registerReceiver(receiver, intentFilter);
        } else {
            Logger.warn("already registered!");
        }

        // The display list is only written to the log and does not affect plug tracking.
        Display[] displays = displayManager.getDisplays();
        if( displays != null )
        {
            for( Display display : displays )
                Logger.verbose( "display=" + display );
        }
    }

    public void unregister() {
        if(receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        } else {
            Logger.warn("already unregistered!");
        }
    }

    public void setListener(HdmiPlugListener listener) {
        this.listener = listener;
    }
}
