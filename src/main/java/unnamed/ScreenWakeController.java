/*
 * Turns the screen off ten seconds after docking or unmounting, and wakes it on undock or mount.
 * Requests are queued as WakeHandler messages, 0 for sleep and 1 for wake up, which call back into
 * handleGoToSleep and handleWakeUp. Each request first removes the pending one of the same kind,
 * so the timer restarts instead of stacking. wakeUpByUser records whether the screen was last
 * woken here, so onScreenOn re-arms the sleep timer only when something else lit the screen.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

public class ScreenWakeController extends VrEventReceiver {
    private Context context;
    private final PopupController callback;
    /**
     * Set by handleWakeUp, cleared by sleep and by docking.
     */
    private boolean wakeUpByUser = false;
    private final WakeHandler handler = new WakeHandler(this);
    private final PowerManager powerManager;

    private boolean docked;


    public ScreenWakeController(Context context, PopupController callback) {
        this.context = context;
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.callback = callback;
    }


    final void handleGoToSleep() {
        Logger.verbose("handleGoToSleep!");
        int dock_state = getDockState();
        // 0x20: tethered bit of the dock state
        boolean isTethered = (dock_state & 0x20) != 0;
        // Example: a dock state of 0x21 has the bit set, so the screen stays on.
        if (isTethered) {

            Logger.info("goto sleep ignored. isTethered=true");
        } else {
            PowerManagerCompat.goToSleep(powerManager, SystemClock.uptimeMillis());
        }
        // Cleared even when sleep is skipped.
        wakeUpByUser = false;
    }

    final void handleWakeUp() {
        PowerManagerCompat.wakeUp(powerManager, SystemClock.uptimeMillis());
        wakeUpByUser = true;
    }

    @Override
    public void onCreate() {
        docked = GlobalSettings.getBoolean(context.getContentResolver(), "hmt_dock", false);
    }

    @Override
    public void onDock(int dockState) {
        wakeUpByUser = false;
        docked = true;
        Logger.verbose("request lcd off message... by onDock timeout=10000");
        // Removing first restarts the ten-second timer on repeated docks.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 10000L);
    }

    @Override
    public void onUnDock(int dockState) {
        docked = false;
        // Both kinds are dropped, so a pending sleep cannot turn the screen off right after the
        // wake.
        handler.removeMessages(0);
        handler.removeMessages(1);
        Logger.verbose("request wakeup! onUnDock");
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onMount() {
        handler.removeMessages(0);
        handler.removeMessages(1);
        Logger.verbose("request wakeup! onMount");
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onUnMount() {
        Logger.verbose("request lcd off message... by onUnMount timeout=10000");
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 10000L);
    }


    @Override
    public void onScreenOn() {
        if (docked) {
            Logger.verbose(context, "onScreenOn wakeUpByUser=" + wakeUpByUser + " isDock=" + docked);
            // A screen woken by other means while docked goes back on the timer; a wake from
            // handleWakeUp is left on.
            if (!wakeUpByUser) {
                Logger.verbose("request go to sleep message... by onScreenOn");
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 10000L);
            }
            callback.onScreenOn2();
        }
    }

    @Override
    public void onScreenOff() {
        if (docked) {
            Logger.verbose(context, "onScreenOff wakeUpByUser=" + wakeUpByUser + " isDock=" + docked);
            callback.onScreenOff2();
        }
    }

    private int getDockState() {
        return GlobalSettings.getInt(context.getContentResolver(), "hmt_dock_state", 0);
    }
}
