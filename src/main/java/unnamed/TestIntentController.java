/*
 * Registers a test broadcast receiver for the service lifetime and carries out what it receives:
 * showing or closing test popups and forcing or clearing the display size. onCreate registers and
 * onDestroy unregisters. Whether the receiver field is null stops either call from acting twice.
 * Resolution changes go through the window manager service and are mirrored in the VR setting
 * resolution_changed.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;

import com.samsung.android.hmt.vrsvc.R;

public class TestIntentController extends VrEventReceiver {
    private TestBroadcastReceiver receiver;
    private PopupController testDialogs;
    /**
     * Package-visible so TestBroadcastReceiver can reach the VR manager system service through it.
     */
    Context context;

    public TestIntentController(Context context, PopupController dialogs) {
        this.context = context;
        this.testDialogs = dialogs;
    }

    @Override
    public void onCreate() {
        registerTestReceivers();
    }

    @Override
    public void onDestroy() {
        unregisterTestReceivers();
    }

    public void registerTestReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.intent.action.POPUP_TEST");
        intentFilter.addAction("com.samsung.intent.action.MOUSE_TEST");
        intentFilter.addAction("com.samsung.intent.action.RESOLUTION_TEST");
        if (this.receiver == null) {
            this.receiver = new TestBroadcastReceiver(this);
            // Only senders holding android.permission.DUMP can deliver to this receiver, and the
            // null scheduler runs onReceive on the main thread.
            this.context.registerReceiver(this.receiver, intentFilter, android.Manifest.permission.DUMP, null);
        } else {
            Logger.warn("already registered!");
        }
    }

    public void unregisterTestReceivers() {
        if (this.receiver != null) {
            // Clearing the field afterwards lets registerTestReceivers register again later.
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        } else {
            Logger.warn("already unregistered!");
        }
    }

    final void setMaxResolution() {
        Logger.verboseCaller("setMaxResolution");
        Object wm = WindowManagerGlobalReflector.getWindowManagerService();
        Point initialSize = new Point();
        // The Point is handed to setInitialDisplaySize, and its x and y afterwards become the
        // forced size at the initial density.
        WindowManagerDisplayCompat.setInitialDisplaySize(wm, 0, initialSize);
        int initialDensity = WindowManagerDisplayCompat.getInitialDisplayDensity(wm, 0);
        if (Build.VERSION.SDK_INT >= 26) {
            WindowManagerDisplayCompat.setForcedDisplaySizeDensity(wm, 0, initialSize.x, initialSize.y, initialDensity, false, true);
        } else if (Build.VERSION.SDK_INT >= 24) {
            WindowManagerDisplayCompat.setForcedDisplaySizeDensityLegacy(wm, 0, initialSize.x, initialSize.y, initialDensity);
        } else {
            // Below SDK 24 the method throws before writing resolution_changed, so the flag keeps
            // its previous value.
            throw new IllegalStateException("Resoultion change not supported");
        }
        VrSettings.setBoolean(this.context.getContentResolver(), "resolution_changed", true);
    }

    final void restoreResolution() {
        Logger.verboseCaller("restoreResolution");
        Object wm = WindowManagerGlobalReflector.getWindowManagerService();
        WindowManagerDisplayCompat.clearForcedDisplaySizeDensity(wm, 0);
        VrSettings.setBoolean(this.context.getContentResolver(), "resolution_changed", false);
    }

    /**
     * Maps the test type to one action: 0 closes the window, 1 shows a toast, 2 shows a
     * notification with the app icon, 3 shows a call popup, 4 calls showInvalidTaPopup, 6 starts
     * the reopen activity for the current user, and 7 shows the app-crashed popup. Type 5 does
     * nothing, and any other value logs a warning.
     */
    void handleTestIntent(String title, String message, String number, int testType, String type2) {
        Logger.verbose("handleIntentTest title=" + title + " message=" + message + " type=" + testType);
        if (testType == 0) {
            this.testDialogs.closeWindow();
        } else if (testType == 1) {
            this.testDialogs.showToastPopup(title, message, false);
        } else if (testType == 2) {
            this.testDialogs.showNotificationPopup(VrHelper.drawableToBitmap(this.context.getResources().getDrawable(R.drawable.app_icon)), title, message);
        } else if (testType == 3) {
            this.testDialogs.showCallPopup(number);
        } else if (testType == 4) {
            this.testDialogs.showInvalidTaPopup(title, message);
        } else if (testType == 5) {
        } else {
            if (testType == 6) {
                try {
                    UserContextCompat.startActivityAsUser(this.context, HybridVrResolver.appErrorReopenIntent(context), UserHandleCompat.currentUser);
                } catch (ActivityNotFoundException e) {
                    Logger.error(e);
                }
            } else if (testType == 7) {
                this.testDialogs.showAppCrashedPopup(message);
            } else {
                Logger.warn("unknown test ignored!");
            }
        }
    }
}
