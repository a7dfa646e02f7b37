package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Retail demo battery cut: while docked with the battery limit on, a level at or under the cut
 * level without the charger starts a count-down shown in the headset, and the phone shuts down at
 * its end (ShutdownCheckTask) unless the charger comes back first.
 */
public class BatteryCutTracker extends VrEventReceiver {
    interface TimeListener {
        void onTimeRemaining(int seconds);
    }

    final Context context;
    final Handler handler;
    final PowerManager powerManager;
    private final PopupController popupController;
    private final BatteryMonitor batteryMonitor;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    boolean batteryCutEnabled;
    int batteryCutLevel = 20;
    long batteryTimeoutMs = 300 * 1000L;
    int lastBatteryLevel = -1;
    int elapsedSeconds;
    ScheduledFuture<?> timerFuture;
    final Runnable stopTimerTask;
    final TimeListener listener;

    public BatteryCutTracker(Context context, Handler workerHandler, PopupController popupController) {
        this.context = context;
        this.handler = workerHandler;
        this.popupController = popupController;
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.stopTimerTask = new ShutdownCheckTask(this);
        this.listener = new TimeListener() {
            @Override
            public void onTimeRemaining(int seconds) {
                BatteryCutTracker.this.popupController.showShutdownMessage(seconds);
            }
        };
        this.batteryMonitor = new BatteryMonitor(context);
        this.batteryMonitor.setBatteryInfoListener(new BatteryCutListener(this));
    }

    @Override
    public void onDock(int dockState) {
        batteryCutEnabled = GlobalSettings.getBoolean(context.getContentResolver(), "retail_battery_limit", false);
        lastBatteryLevel = -1;
        batteryMonitor.register();
    }

    @Override
    public void onUnDock(int dockState) {
        batteryMonitor.unregister();
        stopTimer();
    }

    /**
     * Ticks once a second (TimeCheckTask); a timer already running is left alone.
     */
    synchronized void startTimer(long timeoutMs) {
        if (timerFuture == null) {
            elapsedSeconds = 0;
            timerFuture = timer.scheduleAtFixedRate(new TimeCheckTask(this, timeoutMs), 0, 1, TimeUnit.SECONDS);
        }
    }

    synchronized void stopTimer() {
        if (timerFuture != null) {
            timerFuture.cancel(true);
            timerFuture = null;
            popupController.closeShutdownMessage();
        }
    }
}
