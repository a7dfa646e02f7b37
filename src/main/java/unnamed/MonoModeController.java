/*
 * Turns dock and mount events into mono-display tasks posted to the main-thread handler, and each
 * task reads this controller's flags and MonoController. onCreate must run first, because it loads
 * the feature flags, developer mode and the initial lastChangeTime. Every event except a
 * developer-mode change is dropped while isBlocked is true. lastChangeTime, reset on unmount, sets
 * the delay that MonoDelayedEnableTask picks.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class MonoModeController extends VrEventReceiver {

    MonoController monoController;
    long lastChangeTime;
    private Context context;
    private final Handler handler;
    boolean useMonoBackground;
    boolean useMonoForeground;
    private boolean developerMode;

    public MonoModeController(Context context) {
        monoController = new MonoController(context);
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate() {
        // Background mono is used only below SDK 24, even when its setting is on; both settings
        // default to true when unset.
        useMonoBackground = VrSettings.getBoolean(context.getContentResolver(),
                "feature_use_mono_background", true)
                && Build.VERSION.SDK_INT < 24;
        useMonoForeground = VrSettings.getBoolean(context.getContentResolver(),
                "feature_use_mono_foreground", true);

        developerMode = Settings.Global.getInt(context.getContentResolver(),
                "vrmode_developer_mode", 0) == 1;

        // MonoDelayedEnableTask reads this to choose between its short and long delay.
        lastChangeTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        if (isBlocked()) {
            Logger.verbose("do nothing!");
        } else {
            handler.post(new MonoStopTask(this));
        }
    }

    @Override
    public void onPostDock(int dockState) {
        if (isBlocked()) {
            Logger.verbose("do nothing!");
        } else {
            handler.post(new MonoOffTask(this));
        }
    }

    @Override
    public void onPreUnDock(int dockState) {
        if (isBlocked()) {
            Logger.verbose("do nothing!");
        } else {
            handler.post(new MonoRefreshTask(this));
        }
    }

    @Override
    public void onMount() {
        if (isBlocked()) {
            Logger.verbose("do nothing!");
        } else {
            handler.post(new MonoDelayedEnableTask(this));
        }
    }

    @Override
    public void onUnMount() {
        if (isBlocked()) {
            Logger.verbose("do nothing!");
        } else {
            handler.post(new MonoRefreshOffTask(this));
            lastChangeTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onDeveloperModeChanged(boolean enabled) {
        developerMode = enabled;
    }

    /**
     * Blocked in developer mode or when platform mode 1 is not active, so mono tasks run only in
     * mode 1 outside developer mode.
     */
    private boolean isBlocked() {
        return developerMode || !VrSetupSettings.isVrPlatformMode1(context);
    }
}
