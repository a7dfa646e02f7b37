/*
 * Drives the phone screen around docking through DockScreenHandler, where message 0 puts the
 * device to sleep and message 1 wakes it. Docking schedules sleep after 10 s; mounting or
 * undocking cancels pending messages and wakes the device at once; unmounting schedules sleep
 * after a timeout read from a file, or 3000 ms by default. While docked, screen-on and screen-off
 * events are forwarded to the PopupController, and a screen-on not caused by wakeUp restarts the
 * 10 s sleep timer.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;

import java.io.File;

public class DockScreenController extends VrEventReceiver {
    // fields
    private boolean docked;
    private final PowerManager powerManager;
    private final PopupController callback;
    private final DockScreenHandler handler;
    /**
     * True after wakeUp and false after goToSleep or a dock, telling onScreenOn whether this
     * controller turned the screen on.
     */
    private boolean wakeUpByUser;
    private long lcdOffTimeout;
    private Context context;

    public DockScreenController(Context context, PopupController callback) {
        this.wakeUpByUser = false;
        this.lcdOffTimeout = 3 * 1000;
        this.handler = new DockScreenHandler(this);
        this.context = context;
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.callback = callback;
    }

    final void goToSleep() {
        Logger.verbose("handleGoToSleep!");
        PowerManagerCompat.goToSleep(this.powerManager, SystemClock.uptimeMillis());
        this.wakeUpByUser = false;
    }

    final void wakeUp() {
        PowerManagerCompat.wakeUp(this.powerManager, SystemClock.uptimeMillis());
        this.wakeUpByUser = true;
    }

    @Override
    public void onCreate() {
        // Restores the docked flag from the global hmt_dock setting so the screen callbacks behave
        // correctly before any onDock arrives.
        this.docked = GlobalSettings.getBoolean(this.context.getContentResolver(), "hmt_dock", false);
    }

    @Override
    public void onDock(int error) {
        this.wakeUpByUser = false;
        this.docked = true;
        Logger.verbose("request lcd off message... by onDock timeout=10000");
        // Removing first keeps a single pending sleep, so repeated docks restart the 10 s
        // countdown instead of stacking timers.
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessageDelayed(0, 10 * 1000);
    }

    @Override
    public void onUnDock(int error) {
        this.docked = false;
        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
        Logger.verbose("request wakeup! onUnDock");
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public void onMount() {
        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
        Logger.verbose("request wakeup! onMount");
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public void onUnMount() {
        // Only the sleep message is cancelled here, and the timeout file is read again on every
        // unmount.
        this.handler.removeMessages(0);
        String lcdOffTimeoutString = VrHelper.readSdcardFile("lcd_off_timeout", "3ab508a6d7787203810d22ebe1bf39b885b5ddccf643f98dc7dffa5a353662e0", new File(Environment.getExternalStorageDirectory(), "RetailMedia/GearVR/"));
        if (lcdOffTimeoutString != null) {
            this.lcdOffTimeout = Long.parseLong(lcdOffTimeoutString);
            // Negative values fall back to 3000 ms; for example a file holding 5000 sleeps after 5
            // s, while -1 sleeps after 3 s.
            if (this.lcdOffTimeout < 0) {
                Logger.verbose("lcdOffTimeout invalid " + this.lcdOffTimeout);
                this.lcdOffTimeout = 3 * 1000;
            } else {
                Logger.verbose("set lcdOffTimeout=" + this.lcdOffTimeout);
            }
        } else {
            this.lcdOffTimeout = 3 * 1000;
            Logger.verbose("set defaultTimeout=" + this.lcdOffTimeout);
        }
        Logger.verbose("request lcd off message... by onUnMount timeout=" + this.lcdOffTimeout);
        this.handler.sendEmptyMessageDelayed(0, this.lcdOffTimeout);
    }

    @Override
    public void onScreenOn() {
        if (this.docked) {
            Logger.verbose(context, "onScreenOn wakeUpByUser=" + this.wakeUpByUser + " isDock=" + this.docked);
            // A screen turned on by something other than wakeUp is put back to sleep after 10 s
            // unless a later event cancels message 0.
            if (!this.wakeUpByUser) {
                Logger.verbose("request go to sleep message... by onScreenOn");
                this.handler.removeMessages(0);
                this.handler.sendEmptyMessageDelayed(0, 10 * 1000);
            }
            this.callback.onScreenOn2();
        }
    }

    @Override
    public void onScreenOff() {
        if (this.docked) {
            Logger.verbose(context, "onScreenOff wakeUpByUser=" + this.wakeUpByUser + " isDock=" + this.docked);
            this.callback.onScreenOff2();
        }
    }
}
