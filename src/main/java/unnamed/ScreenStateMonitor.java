/*
 * Tracks whether the screen is on. register first snapshots the current interactive state, then
 * registers a ScreenStateReceiver for the screen on and off broadcasts, including two test
 * actions. The receiver flips screenOn and calls the listener only when a broadcast differs from
 * it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.PowerManager;

public class ScreenStateMonitor {

    private ScreenStateReceiver receiver;
    ScreenStateListener listener;

    boolean screenOn = false;

    private Context context;
    private final PowerManager powerManager;
    private final DisplayManager displayManager;

    public ScreenStateMonitor(Context context) {
        this.context = context;
        this.powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        this.displayManager = (DisplayManager) this.context.getSystemService(Context.DISPLAY_SERVICE);
    }

    public void register() {
        // Taking the snapshot first means a broadcast that repeats the current state triggers no
        // callback.
        this.screenOn = powerManager.isInteractive();
        Logger.verbose("mIsScreenOn=" +  screenOn);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction("com.samsung.intent.action.TEST_SCREEN_OFF");
        intentFilter.addAction("com.samsung.intent.action.TEST_SCREEN_ON");

        if (receiver == null) {
            receiver = new ScreenStateReceiver(this);
            // DUMP is passed as the broadcast permission, so only broadcasts from senders holding
            // it are delivered, and the null scheduler runs onReceive on the main thread.
            context.registerReceiver(receiver, intentFilter, android.Manifest.permission.DUMP, null);
        } else {
            Logger.warn("already registered!");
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

    public void setListener(ScreenStateListener listener) {
        this.listener = listener;
    }

}
