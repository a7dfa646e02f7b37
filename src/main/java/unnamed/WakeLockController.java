/*
 * Keeps the screen awake with three separate wake locks for dock, mount and developer mode, each
 * acquired and released by its matching VR event. onCreate creates the locks and acquires those
 * whose condition already holds in settings. It must run before any other callback, since the
 * others use the locks it creates. onDestroy releases all three.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

public class WakeLockController extends VrEventReceiver {
    private final PowerManager powerManager;
    private PowerManager.WakeLock dockWakeLock;
    private PowerManager.WakeLock mountWakeLock;
    private PowerManager.WakeLock developerModeWakeLock;
    private final Context context;

    public WakeLockController(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.context = context;
    }

    @Override
    public void onCreate() {
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen at full brightness and ACQUIRE_CAUSES_WAKEUP
        // turns the screen on at acquire. ON_AFTER_RELEASE resets the user-activity timer at
        // release, so the screen stays on a while afterwards.
        int CUSTOM_FLAG = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE;

        dockWakeLock = powerManager.newWakeLock(CUSTOM_FLAG, "VR Dock");
        mountWakeLock = powerManager.newWakeLock(CUSTOM_FLAG, "VR Mount");
        developerModeWakeLock = powerManager.newWakeLock(CUSTOM_FLAG, "VR Developer Mode");

        if (isDocked()) {
            acquireDockWakeLock();
        }
        if (isMounted()) {
            acquireMountWakeLock();
        }
        // Read directly from Settings.Global. Only the value 1 counts, and a missing setting reads
        // as 0.
        if (Settings.Global.getInt(context.getContentResolver(), "vrmode_developer_mode", 0) == 1) {
            acquireDeveloperModeWakeLock();
        }
    }

    private boolean isDocked() {
        return GlobalSettings.getBoolean(context.getContentResolver(), "hmt_dock", false);
    }

    private boolean isMounted() {
        return GlobalSettings.getBoolean(context.getContentResolver(), "hmt_mount", false);
    }

    @Override
    public void onPreDock(int flags) {
        acquireDockWakeLock();
    }

    @Override
    public void onPreMount() {
        acquireMountWakeLock();
    }

    @Override
    public void onPreUnMount() {
        // Each lock follows its own event pair, so unmounting while docked releases only the mount
        // lock and keeps the dock lock.
        releaseMountWakeLock();
    }

    @Override
    public void onDeveloperModeChanged(boolean isDeveloperMode) {
        if (isDeveloperMode) {
            acquireDeveloperModeWakeLock();
        } else {
            releaseDeveloperModeWakeLock();
        }
    }

    @Override
    public void onPreUnDock(int flag) {
        releaseDockWakeLock();
    }

    @Override
    public void onDestroy() {
        releaseDockWakeLock();
        releaseMountWakeLock();
        releaseDeveloperModeWakeLock();
    }

    private void acquireDockWakeLock() {
        // Wake locks are reference counted by default. The isHeld check keeps each count at one,
        // so repeated onPreDock calls need only one onPreUnDock to release.
        if (!dockWakeLock.isHeld()) {
            Logger.verboseCaller("acquire vr dock wakelock");
            dockWakeLock.acquire();
        }
    }

    private void releaseDockWakeLock() {
        if (dockWakeLock.isHeld()) {
            Logger.verboseCaller("release vr dock wakelock");
            dockWakeLock.release();
        }
    }

    private void acquireMountWakeLock() {
        if (!mountWakeLock.isHeld()) {
            Logger.verboseCaller("acquire vr mount wakelock");
            mountWakeLock.acquire();
        }
    }

    private void releaseMountWakeLock() {
        if (mountWakeLock.isHeld()) {
            Logger.verboseCaller("release vr dock wakelock");
            mountWakeLock.release();
        }
    }

    private void acquireDeveloperModeWakeLock() {
        if (!developerModeWakeLock.isHeld()) {
            Logger.verboseCaller("acquire vr developerMode wakelock");
            developerModeWakeLock.acquire();
        }
    }

    private void releaseDeveloperModeWakeLock() {
        if (developerModeWakeLock.isHeld()) {
            Logger.verboseCaller("release vr developerMode wakelock");
            developerModeWakeLock.release();
        }
    }
}
