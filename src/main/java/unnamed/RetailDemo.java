/*
 * Runs the retail demo cycle from dock and mount events. The constructor reads settings once, from
 * files in the retail media folder and from global settings. Dock starts MonoActivity with any
 * pending intents. Mount shows the health and safety dialog, and its timeout or dismissal launches
 * the next demo app through launchDemo, which also schedules a warning popup and a session
 * timeout. Unmount schedules a KillAppTask after resetDelay, and killCallback tracks that pending
 * reset so that a quick remount cancels it.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.hmt.vrsvc.MonoActivity;
import com.samsung.android.hmt.vrsvc.R;
import com.samsung.android.hmt.vrsvc.ResolutionManageActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class RetailDemo extends VrEventReceiver {
    Context context;
    PopupController dockCallback;
    /**
     * Ends the session demoTimeout ms after the first launch attempt.
     */
    private Runnable mountTimeoutTask = new MountTimeoutTask(this);
    /**
     * Reset task posted by onUnMount, or null when none is pending; KillAppTask clears it when it
     * runs, and onPostMount and onUnDock clear it to cancel.
     */
    Runnable killCallback;
    /**
     * Direct relaunch, used when the health and safety dialog is turned off.
     */
    private Runnable relaunchTask = new LaunchDemoTask(this);
    /**
     * Posted hnsTimeout ms after the dialog is shown, or at once when the dialog is dismissed.
     */
    Runnable timeoutMountTask = new TimeoutMountCallback(this);
    /**
     * Warning popup that fires 10 s before demoTimeout.
     */
    private Runnable toastTimeoutTask = new ToastTimeoutTask(this);
    ComponentName topActivity;
    Handler handler;
    /**
     * Session length in ms: 3 minutes by default, changed by the demo_timeout file.
     */
    private long demoTimeout = 3 * 60000;
    private String hnsMessage;
    /**
     * Dialog display time in ms; a negative value leaves the dialog up with no timeout.
     */
    private long hnsTimeout = 7000;
    Runnable closeDialogTask = new CloseDialogTask(this);
    /**
     * True when the HNS_remove file is present; the dialog is then skipped and the demo relaunches
     * directly.
     */
    private boolean removeHealthAndSafety = false;
    /**
     * Delay in ms between unmount and the reset, kept within 0 to 100000.
     */
    private long resetDelay = 1000;
    String timeoutMessage;

    public RetailDemo(Context context, PopupController dockCallback, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.dockCallback = dockCallback;
        // Settings load only here, so changed files take effect only in a new instance.
        loadSettings();
    }

    /**
     * Before docking completes it forces brightness to 200, copies the retail config and the video
     * list from the retail media folder to their target paths, and blocks back-button long-press.
     */
    @Override
    public void onPreDock(int eventType) {
        Logger.error("onPreDock!");
        Logger.error(this.context, "force set screen brightness 200 for retail vr.");
        Settings.System.putInt(this.context.getContentResolver(), "screen_brightness", 200);
        File retailDefaultConfig = new File(Environment.getExternalStorageDirectory(), "RetailMedia/GearVR/default.cfg.json");
        File homeDefaultConfig = new File(Environment.getExternalStorageDirectory(), "Android/data/com.oculus.home/files/cache/default.cfg.json");
        // A failed copy is only logged, and docking goes on with whatever file is already at the
        // target.
        try {
            FileUtils.copyFile(retailDefaultConfig, homeDefaultConfig);
        } catch (IOException e) {
            Logger.error(e);
        } catch (Exception e2) {
            Logger.error(e2);
        }
        File retailVideodemo1 = new File(Environment.getExternalStorageDirectory(), "RetailMedia/GearVR/videodemo1.txt");
        File mediacontentVideodemo1 = new File(Environment.getExternalStorageDirectory(), "videodemo1.txt");
        try {
            FileUtils.copyFile(retailVideodemo1, mediacontentVideodemo1);
        } catch (IOException e22) {
            Logger.error(e22);
        } catch (Exception e222) {
            Logger.error(e222);
        }
        VrHelper.setInhibitBackButtonLongpress(this.context, true);
    }

    /**
     * Each override comes from a file in the retail media folder; a null read means the file gave
     * no value, and the default stays.
     */
    private void loadSettings() {
        File sdcardPath = new File(Environment.getExternalStorageDirectory(), "RetailMedia/GearVR/");
        String demoTimeoutString = VrHelper.readSdcardFile("demo_timeout", "edfec674a0281d8b62c61282ae3fc8c05d9d1945dbed0e49452c97fae5ec13a8", sdcardPath);
        if (demoTimeoutString != null) {
            // The file must hold a plain integer, or Long.parseLong throws out of the constructor.
            this.demoTimeout = Long.parseLong(demoTimeoutString);
            // Only negative values are reset; 0 is kept and turns off the timeout scheduling in
            // launchDemo.
            if (this.demoTimeout < 0) {
                Logger.verbose(this.context, "demoTimeout invalid " + this.demoTimeout);
                this.demoTimeout = 180000;
            } else {
                Logger.verbose(this.context, "set demoTimeout=" + this.demoTimeout);
            }
        }
        String healthSafetyTimeoutString = VrHelper.readSdcardFile("HNS_timeout", "12c2ce1bd022d2741e6fb625b40895f512e28fb834a2d523519d6078ad638294", sdcardPath);
        if (healthSafetyTimeoutString != null) {
            this.hnsTimeout = Long.parseLong(healthSafetyTimeoutString);
            // Only values above 100000 are reset; a negative value is kept and makes onPostMount
            // skip the dialog timeout.
            if (this.hnsTimeout > 100000) {
                Logger.verbose(this.context, "hnsTimeOut invalid " + this.hnsTimeout);
                this.hnsTimeout = 7000;
            } else {
                Logger.verbose(this.context, "set hnsTimeOut=" + this.hnsTimeout);
            }
        }
        String retailResetDelayString = VrHelper.readSdcardFile("reset_delay", "c53c6ac5f69f7f0d9941e741fcc837fe06da9e7de3a73605e1382ce9bfc5815a", sdcardPath);
        if (retailResetDelayString != null) {
            this.resetDelay = Long.parseLong(retailResetDelayString);
            // The accepted range is 0 to 100000 inclusive; any other value goes back to 1000.
            if (this.resetDelay < 0 || this.resetDelay > 100000) {
                Logger.verbose(this.context, "resetTimeout invalid " + this.resetDelay);
                this.resetDelay = 1000;
            } else {
                Logger.verbose(this.context, "set resetTimeout=" + this.resetDelay);
            }
        }
        String retailConfigLaunchApp = VrSettings.getString(this.context.getContentResolver(), "retail_change_launching_app", null);
        // A non-empty retail_change_launching_app setting wins and becomes the only entry; the
        // demo_packages file is read only when that setting is empty.
        if (TextUtils.isEmpty(retailConfigLaunchApp)) {
            List<String> demoPackageList = VrHelper.readSdcardLines("demo_packages", "8ff035cbfbbb90d7395642c79f78c1da5bd57901484fef5d2af7bd3071dce579", sdcardPath);
            if (demoPackageList != null) {
                // An empty file leaves the current list in place, so this method never installs an
                // empty list.
                if (demoPackageList.size() != 0) {
                    RetailAppList.getInstance().setPackages(demoPackageList.toArray(new String[demoPackageList.size()]));
                    Logger.verbose(this.context, "retail app list load complete. num=" + RetailAppList.getInstance().getPackages().length);
                } else {
                    Logger.verbose(this.context, "retail app list not loaded size=" + demoPackageList.size());
                }
            }
        } else {
            RetailAppList.getInstance().setPackages(new String[]{retailConfigLaunchApp});
        }
        // Only whether the file is present matters here.
        this.removeHealthAndSafety = VrHelper.hasSdcardFileIn("HNS_remove", "9e642635c62b362d805389f3d437e4d282c2261cf3a94dad2593a2872626424f", sdcardPath);
        if (this.removeHealthAndSafety) {
            Logger.verbose(this.context, "removeHealthAndSafety=" + this.removeHealthAndSafety);
        }
        // Both messages fall back to string resources when no file value is found.
        String healthSafetyText = VrHelper.readSdcardFile("hns_message", "e02e59b6e434b05b6faae38c76e5d7d57b106d5c2162980a71a3de11b7a6e850", sdcardPath);
        if (healthSafetyText != null) {
            this.hnsMessage = healthSafetyText;
            Logger.verbose(this.context, "set hnsMessage=" + this.hnsMessage);
        } else {
            this.hnsMessage = this.context.getString(R.string.retailguide_msg);
        }
        String timeoutText = VrHelper.readSdcardFile("hns_message", "5ab3f867eb62773904199087e1a36bbe209c726573503351de5f30fc43e50ace", sdcardPath);
        if (timeoutText != null) {
            this.timeoutMessage = timeoutText;
            Logger.verbose(this.context, "set timeoutMessage=" + this.timeoutMessage);
            return;
        }
        this.timeoutMessage = this.context.getString(R.string.retailguide_timeout_msg);
    }

    /**
     * Cancels a dialog close still queued from the last unmount, so it can't close the dialog that
     * onPostMount is about to show.
     */
    @Override
    public void onPreMount() {
        this.handler.removeCallbacks(this.closeDialogTask);
    }

    @Override
    public void onDock(int eventType) {
        Logger.verbose(this.context, "onDock");
        Intent launcherIntent = null;
        // Bit 32 of the event type is passed to needsDisplayTweakAlt.
        boolean needsChange = (eventType & 32) != 0;
        this.topActivity = VrHelper.getTopActivity(this.context);
        boolean isHybridVrActivityLaunchable = VrHelper.isHybridVrActivityLaunchable(this.context, this.topActivity);
        Logger.verbose(this.context, "isSetupWizardComplete=" + VrSetupSettings.getVrSetupState(this.context));
        Logger.verbose(this.context, "mTopActivityWhenDock=" + this.topActivity + " hybrid2DActivity=" + isHybridVrActivityLaunchable);
        // A hybrid launcher intent is built only when the top activity has a hybrid VR counterpart
        // and its VR mode flags have bit 1 set.
        if (isHybridVrActivityLaunchable) {
            int vrActivityMode = VrHelper.getVrModeFlags(this.context, this.topActivity);
            if ((vrActivityMode & 1) == 1) {
                ComponentName vrActivity = VrHelper.getHybridVrActivity(this.context, this.topActivity);
                Logger.verbose(this.context, "launch hybrid vr activity. vrActivity=" + vrActivity);
                launcherIntent = HybridVrResolver.componentExtraIntent(this.context, this.topActivity, vrActivity);
            } else {
                Logger.verbose(this.context, "ignored. vrActivityMode=" + VrHelper.formatVrFlags(vrActivityMode));
            }
        }
        // MonoActivity gets these intents in order: the display tweak screen first, then the
        // hybrid launcher, each only when needed.
        LinkedList<PendingIntent> pendingIntentList = new LinkedList<>();
        if (VrHelper.needsDisplayTweakAlt(this.context, needsChange)) {
            Intent displayTweakIntent = new Intent(this.context, ResolutionManageActivity.class);
            displayTweakIntent.putExtra("show_guide", false);
            pendingIntentList.addFirst(PendingIntent.getActivity(this.context, 0, displayTweakIntent, 1207959552));
        }
        Intent mainMonoIntent = new Intent(this.context, MonoActivity.class);
        if (launcherIntent != null) {
            pendingIntentList.addLast(PendingIntent.getActivity(this.context, 0, launcherIntent, 1207959552));
        }
        Logger.verbose(this.context, "pendingIntentList.size=" + pendingIntentList.size() + " pendingIntentList=" + Arrays.toString(pendingIntentList.toArray()));
        mainMonoIntent.putParcelableArrayListExtra("pending_intent", new ArrayList<>(pendingIntentList));
        // The same top activity stays in the field, and KillAppTask later passes it to
        // MonoActivity again.
        mainMonoIntent.putExtra("top_activity", this.topActivity);
        // FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-activity context.
        mainMonoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainMonoIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            UserContextCompat.startActivityAsUser(this.context, mainMonoIntent, UserHandleCompat.currentUser);
        } catch (ActivityNotFoundException e) {
            Logger.error(e);
        }
    }

    /**
     * Undock cancels the dialog timeout, the warning popup and any pending reset, and it allows
     * back-button long-press again.
     */
    @Override
    public void onUnDock(int eventType) {
        Logger.verbose(this.context, "DemoDockEvent onUnDock");
        this.handler.removeCallbacks(this.timeoutMountTask);
        this.handler.removeCallbacks(this.toastTimeoutTask);
        this.handler.removeCallbacks(this.killCallback);
        this.killCallback = null;
        VrHelper.setInhibitBackButtonLongpress(this.context, false);
    }

    @Override
    public void onPostMount() {
        Logger.verbose(this.context, "DemoDockEvent onMount killCallback=" + this.killCallback);
        // When the top activity at dock has a hybrid VR counterpart, the demo flow is skipped,
        // here and in onUnMount.
        if (VrHelper.isHybridVrActivityLaunchable(this.context, this.topActivity)) {
            Logger.verbose(this.context, "do nothing!");
        } else {
            // A pending reset means the device was mounted again within resetDelay: the running
            // demo keeps going and only the reset is cancelled. Otherwise a new session starts.
            if (this.killCallback == null) {
                if (!this.removeHealthAndSafety) {
                    Logger.verbose("show health and safety");
                    this.dockCallback.showAppDemoDialog(new HealthSafetyDismissListener(this), this.hnsMessage);
                    // A hnsTimeout of 0 posts the launch for the next handler turn.
                    if (this.hnsTimeout >= 0) {
                        this.handler.postDelayed(this.timeoutMountTask, this.hnsTimeout);
                    } else {
                        Logger.verbose("health and safety timeout is negative. stop");
                    }
                } else {
                    // Fixed 1000 ms delay, whatever hnsTimeout is.
                    this.handler.removeCallbacks(this.relaunchTask);
                    this.handler.postDelayed(this.relaunchTask, 1000);
                }
            }
            this.handler.removeCallbacks(this.killCallback);
            this.killCallback = null;
        }
    }

    @Override
    public void onUnMount() {
        Logger.verbose(this.context, "DemoDockEvent onUnMount");
        if (VrHelper.isHybridVrActivityLaunchable(this.context, this.topActivity)) {
            Logger.verbose(this.context, "do nothing!");
        } else if (VrHelper.getTopActivity(this.context).getPackageName().equals(this.context.getPackageName())) {
            Logger.verbose(this.context, "Top activity not exist, ignore kill!");
            this.killCallback = null;
        } else {
            // Session tasks are cancelled before the reset so that no warning, timeout or relaunch
            // fires after unmount.
            this.handler.removeCallbacks(this.toastTimeoutTask);
            this.handler.removeCallbacks(this.mountTimeoutTask);
            this.handler.removeCallbacks(this.relaunchTask);
            Runnable killAppTask = new KillAppTask(this);
            this.killCallback = killAppTask;
            // The reset waits resetDelay, and a mount before then cancels it in onPostMount; for
            // example, with resetDelay 1000, mounting again after 600 ms keeps the demo running.
            this.handler.postDelayed(killAppTask, this.resetDelay);
        }
        // All three branches queue the dialog close, and onPreMount removes it if a mount comes
        // first.
        this.handler.post(this.closeDialogTask);
    }

    /**
     * Allows back-button long-press again when the connection goes away.
     */
    public void onDisconnected() {
        VrHelper.setInhibitBackButtonLongpress(this.context, false);
    }

    /**
     * Launches the retail entry at index retail_number and saves the next index. A failed launch
     * calls itself again, which moves on to the following entry, until each entry has been tried once.
     */
    final void launchDemo() {
        launchDemo(0);
    }

    private void launchDemo(int attempt) {
        Logger.verbose(this.context, "launchDemo");
        // Only the first attempt schedules the session tasks, so retries don't post them twice.
        // The warning fires 10000 ms before the timeout: with the default 180000 ms it comes at
        // 170000 ms. A demoTimeout of 10000 ms or less schedules neither task.
        if (attempt == 0 && this.demoTimeout != 0 && this.demoTimeout - 10000 > 0) {
            this.handler.postDelayed(this.toastTimeoutTask, this.demoTimeout - 10000);
            this.handler.postDelayed(this.mountTimeoutTask, this.demoTimeout);
        }
        String[] retailApps = RetailAppList.getInstance().getPackages();
        // The stored index is reduced modulo the list length, so a shorter list still gives a
        // valid index, but the list must be non-empty. For example, with three entries and a
        // stored 2, index 2 launches and 0 is stored.
        int retailNumber = VrSettings.getInt(this.context.getContentResolver(), "retail_number", 0) % retailApps.length;
        // Rotate to the next demo app for the following launch.
        VrSettings.setInt(this.context.getContentResolver(), "retail_number", (retailNumber + 1) % retailApps.length);
        // An empty entry shows the error popup and is not retried.
        if (TextUtils.isEmpty(retailApps[retailNumber])) {
            this.dockCallback.showToastPopup("Error", retailApps[retailNumber] + " not installed. (retailNumber=" + retailNumber + ") please try to VR app install again!", true);
            Logger.verbose(this.context, retailApps[retailNumber] + " not installed.(retailNumber=" + retailNumber + ") try again...");
        } else if (retailApps[retailNumber].contains("/")) {
            ComponentName target = ComponentName.unflattenFromString(retailApps[retailNumber]);
            if (VrHelper.isPackageInstalled(this.context, target.getPackageName())) {
                if (VrHelper.startActivityWithFlags(this.context, target, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
                    Logger.verbose(this.context, retailApps[retailNumber] + " launch ok!.(retailNumber=" + retailNumber + ") component=" + retailApps[retailNumber]);
                } else {
                    Logger.verbose(this.context, retailApps[retailNumber] + " launch failed!.(retailNumber=" + retailNumber + ") try again...");
                    // retail_number has already moved on, so this call picks the next entry;
                    // attempt caps the chain, so three entries give at most attempts 0, 1 and 2.
                    if (attempt + 1 < retailApps.length) {
                        launchDemo(attempt + 1);
                    }
                }
            }
        } else if (VrHelper.isPackageInstalled(this.context, retailApps[retailNumber])) {
            // A plain package name is resolved to a launch intent; a null result counts as a
            // failed launch and is retried like a failed component start.
            Intent launchIntent = HybridVrResolver.resolveLaunchIntent(this.context, retailApps[retailNumber]);
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Logger.verbose(this.context, retailApps[retailNumber] + " launch ok!.(retailNumber=" + retailNumber + ") package=" + retailApps[retailNumber]);
                this.context.startActivity(launchIntent);
                return;
            }
            this.dockCallback.showToastPopup("Error", retailApps[retailNumber] + " launch failed!.(retailNumber=" + retailNumber + ") try again...", true);
            Logger.verbose(this.context, retailApps[retailNumber] + " launch failed!.(retailNumber=" + retailNumber + ") try again...");
            if (attempt + 1 < retailApps.length) {
                launchDemo(attempt + 1);
            }
        } else {
            // A package that isn't installed shows the error popup and ends the chain without
            // trying the next entry.
            this.dockCallback.showToastPopup("Error", retailApps[retailNumber] + " not installed. (retailNumber=" + retailNumber + ") please try to VR app install again!", true);
            Logger.verbose(this.context, retailApps[retailNumber] + " not installed.(retailNumber=" + retailNumber + ") try again...");
        }
    }
}
