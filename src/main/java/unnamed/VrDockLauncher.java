/*
 * Chooses which VR setup, guide, settings or home activity to start when the device docks or
 * undocks, using platform mode, setup state, keyguard, call state and the activity on top.
 * onPreDock records the top activity, and onDock then works out whether setup is running and
 * dispatches to launchOobeFlow, launchOculusHome or launchDaydream by platform mode. onPostUnDock
 * reads the dock-state bits to start a setup wizard or settings screen, and may post a
 * resolution-changed notification. daydreamVrMode is read from the VR manager at construction and
 * kept current by VrStateListener, while developerMode follows onDeveloperModeChanged.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.service.vr.IVrManager;
import android.telephony.TelephonyManager;

import com.samsung.android.hmt.vrsvc.MonoActivity;
import com.samsung.android.hmt.vrsvc.R;
import com.samsung.android.hmt.vrsvc.ResolutionManageActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class VrDockLauncher extends VrEventReceiver {

    /**
     * Holds the dock state of the latest onPostUnDock call; it is assigned there before it is
     * read.
     */
    private int dockState = 1;
    /**
     * Recomputed from topActivity at the start of onDock and onPostUnDock; the launch methods
     * branch on it.
     */
    private boolean oobeRunning = false;
    private Context context;
    private final TelephonyManager telephonyManager;
    private final KeyguardHelper unlockChecker;
    private final NotificationHelper notificationBuilder;
    private final Handler handler;
    private boolean developerMode;
    /**
     * Starts as a component named unknown.activity in this package, so it is non-null until the
     * first onPreDock replaces it.
     */
    private ComponentName topActivity;
    /**
     * Package-visible so VrStateListener can overwrite it on each VR mode change; when true,
     * launchDaydream and launchOculusHome return without launching once they reach that check.
     */
    boolean daydreamVrMode;

    public VrDockLauncher(Context context, Handler handler) {
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        unlockChecker = new KeyguardHelper(this.context);
        this.handler = handler;
        topActivity = new ComponentName(context.getPackageName(), "unknown.activity");
        notificationBuilder = new NotificationHelper(this.context);

        // With no vrmanager service, or below SDK 24, nothing registers and daydreamVrMode stays
        // false; a RemoteException from either call is logged and construction continues.
        try {
            IVrManager vrService = IVrManager.Stub.asInterface(ServiceManagerCompat.getService("vrmanager"));
            if (vrService != null && Build.VERSION.SDK_INT >= 24) {
                daydreamVrMode = vrService.getVrModeState();
                vrService.registerListener(new VrStateListener(this));
            }
        } catch (RemoteException re) {
            Logger.error("Failed to register VR mode state listener: " + re);
        }
    }

    @Override
    public void onPreDock(int dockState) {
        // Captured here and reused by onDock, the launch methods and onPostUnDock until the next
        // onPreDock.
        topActivity = VrHelper.getTopActivity(context);
    }

    @Override
    public void onDock(int dockState) {
        Logger.debug("onDock top=" + topActivity);

        // Bit 0x20 marks the tethered state here and also in onPostUnDock and
        // startOculusUndockActivity.
        boolean isTethered = ((dockState & 0x20) != 0);

        // Clears the resolution notification that onPostUnDock may have posted, since both use the
        // id VrAppLists.rankOne.
        cancelNotification();

        // Depends on the topActivity saved by onPreDock; without that call it checks the initial
        // unknown.activity component.
        oobeRunning = VrHelper.isOobeRunning(context, topActivity);

        Logger.verbose("mOOBERunning=" + oobeRunning
                + " mIsDaydreamVrMode=" + daydreamVrMode
                + " isTethered=" + isTethered);

        // Modes are tested in order and the first match wins; when no mode matches, nothing is
        // launched.
        if (VrSetupSettings.isVrPlatformMode0(context)) {
            launchOobeFlow(isTethered);
        } else if (VrSetupSettings.isVrPlatformMode1(context)) {
            launchOculusHome(isTethered);
        } else if (VrSetupSettings.isVrPlatformMode2(context)) {
            launchDaydream(isTethered);
        } else {
            Logger.info("do nothing!");
        }
    }

    private void launchOobeFlow(boolean isTethered) {
        Intent intent;
        // A tethered dock only starts the wizard stub with type 2, the value getDeviceType gives
        // for the tethered bit, and skips even that while setup is already running.
        if (isTethered && !oobeRunning) {
            startSetupWizardStub(2);
            return;
        } else if (isTethered && oobeRunning) {
            Logger.verbose(context, "do nothing. oobe running");
            return;
        } else {
            // An untethered dock always gets a welcome guide, with the unlock step added when a
            // secure keyguard is locked, and the ignore-power flag is set before it starts.
            if (unlockChecker.isSecureKeyguardLocked()) {
                Logger.verbose(context, "launch setup wizard & unlock guide guide");
                intent = HybridVrResolver.welcomeUndockAndUnlockIntent(context);
                ignorePowerLevelState();
            } else {
                Logger.verbose(context, "launch setup wizard guide.");
                intent = HybridVrResolver.welcomeUndockIntent(context);
                ignorePowerLevelState();
            }
        }

        // Reached only from the untethered branch, because both tethered branches return.
        UserContextCompat.startActivityAsUser(context, intent, UserHandleCompat.currentUser);
    }

    private void launchDaydream(boolean isTethered) {
        Intent intent;
        Logger.verbose("start daydream!");

        // Unfinished setup is handled first, and its keyguard check comes before the tethered and
        // running-setup tests: a tethered dock with setup running and a locked keyguard still
        // shows the welcome and unlock guide.
        boolean setupCompleted = VrSetupSettings.isDaydreamSetupCompleted(context);
        boolean isHybridVRActivity = VrHelper.isHybridVrActivityLaunchable(context, topActivity);

        if (!setupCompleted && unlockChecker.isSecureKeyguardLocked()) {
            Logger.verbose(context, "launch setup wizard & unlock guide guide");
            intent = HybridVrResolver.welcomeUndockAndUnlockIntent(context);
        } else if (!setupCompleted && isTethered && oobeRunning) {
            Logger.verbose(context, "do nothing. oobe running");
            return;
        } else if (!setupCompleted && isTethered && !oobeRunning) {
            Logger.verbose(context, "start daydream setup!");
            // Passing 0x20 maps to device type 2 in getDeviceType.
            startDaydreamUndockActivity(0x20);
            return;
        } else if (!setupCompleted) {
            Logger.verbose(context, "launch setup wizard guide.");
            intent = HybridVrResolver.welcomeUndockIntent(context);
        } else if (VrSetupSettings.isVrSetupSkipped(context)) {
            Logger.verbose(context, "launch update guide.");
            intent = HybridVrResolver.updateUndockIntent(context);
        } else if (unlockChecker.isSecureKeyguardLocked()) {
            Logger.verbose(context, "launch unlock guide.");
            intent = HybridVrResolver.unlockGuideIntent(context);
        } else if (daydreamVrMode) {
            Logger.info(context, "already Daydream started! do nothing!");
            return;
        } else if (isHybridVRActivity) {
            int vrFlags = VrHelper.getVrModeFlags(context, topActivity);
            // Flag bit 2 on the hybrid activity suppresses any launch; otherwise the default
            // launcher starts, as it does for other activities.
            if ((vrFlags & 2) == 2) {
                Logger.info(context, "Oculus hybrid! do nothing! " + vrFlags);
                return;
            } else {
                Logger.info(context, "Oculus hybrid! start default launcher!");
                intent = HybridVrResolver.launcherIntent(context);
            }
        } else {
            Logger.verbose(context, "launch default vr home.");
            intent = HybridVrResolver.launcherIntent(context);
        }

        UserContextCompat.startActivityAsUser(context, intent, UserHandleCompat.currentUser);
    }

    private void launchOculusHome(boolean isTethered) {
        // Stays null when no branch picks a target, for example a hybrid activity whose flags have
        // neither bit 1 nor bit 2; MonoActivity is still started in that case.
        Intent intent = null;
        Logger.verbose("start oculus home");

        boolean setupCompleted = VrSetupSettings.isVrSetupCompleted(context);
        // Each target chosen below is wrapped as a PendingIntent and handed to MonoActivity rather
        // than started directly.
        Intent monoIntent = new Intent(context, MonoActivity.class);
        LinkedList<PendingIntent> pendingIntentList = new LinkedList<PendingIntent>();

        boolean vrActivity = VrHelper.isVrActivity(context, topActivity);
        boolean hybrid2DActivity = VrHelper.isHybridVrActivityLaunchable(context, topActivity);
        Logger.verbose(" hybrid2DActivity=" + hybrid2DActivity + " vrActivity=" + vrActivity);

        // Device, firmware and storage problems are checked before developer mode, VR mode and
        // setup, so their guides show even in developer mode.
        if (!DeviceFeatures.isKnownDevice() && VrHelper.isVrServiceSystemApp(context)) {
            Logger.verbose(context, "launch not support device guide");
            intent = HybridVrResolver.deviceNotSupportedIntent(context);
            ignorePowerLevelState();
        } else if (DeviceModels.isModelOf(DeviceModel.Note7)) {
            Logger.verbose(context, "launch battery guide");
            intent = HybridVrResolver.powerDownNote7Intent(context);
            ignorePowerLevelState();
        } else if (DeviceFeatures.isOldNougatBuild()) {
            Logger.verbose(context, "not support android n binary changelist=" + DeviceModels.getChangelist());
            intent = HybridVrResolver.deviceNeedUpdateIntent(context);
            ignorePowerLevelState();
        } else if (!"ok".equals(VrSettings.getString(context.getContentResolver(), "insufficient_storage", "ok"))) {
            Logger.verbose(context, "insufficient storage");
            intent = HybridVrResolver.insufficientStorageIntent(context);
            ignorePowerLevelState();
        } else if (developerMode && hybrid2DActivity) {
            Logger.verbose(context, "developerMode=true && hybrid2DActivity=true!! ignore launch default launcher");
            return;
        } else if (developerMode && vrActivity) {
            Logger.verbose(context, "developerMode=true && vrActivity=true!! ignore launch default launcher");
            return;
        } else if (daydreamVrMode) {
            Logger.info(context, "already Daydream started! do nothing!");
            return;
        } else if (!setupCompleted && unlockChecker.isSecureKeyguardLocked()) {
            Logger.verbose(context, "launch setup wizard & unlock guide guide");
            intent = HybridVrResolver.welcomeUndockAndUnlockIntent(context);
            ignorePowerLevelState();
        } else if (!setupCompleted) {
            Logger.verbose(context, "launch setup wizard guide.");
            intent = HybridVrResolver.welcomeUndockIntent(context);
            ignorePowerLevelState();
        } else if (VrSetupSettings.isVrSetupSkipped(context)) {
            Logger.verbose(context, "launch update guide.");
            intent = HybridVrResolver.updateUndockIntent(context);
            ignorePowerLevelState();
        } else if (isBluetoothA2dpInCall()) {
            Logger.verbose(context, "launch call and bluetooth not support guide. callState=" + telephonyManager.getCallState());
            intent = HybridVrResolver.callBluetoothNotSupportedIntent(context);
            ignorePowerLevelState();
        } else if (isInCall()) {
            Logger.verbose(context, "launch call not support guide. callState=" + telephonyManager.getCallState());
            intent = HybridVrResolver.callNotSupportedIntent(context);
            ignorePowerLevelState();
        } else if (unlockChecker.isSecureKeyguardLocked()) {
            Logger.verbose(context, "launch unlock guide.");
            intent = HybridVrResolver.unlockGuideIntent(context);
            ignorePowerLevelState();
        } else if (VrHelper.isEasyModeOff(context)) {
            Logger.verbose(context, "launch easy mode guide.");
            intent = HybridVrResolver.easyModeIntent(context);
        } else if (VrHelper.isLowPowerMode(context)) {
            Logger.verbose(context, "launch power saving guide.");
            intent = HybridVrResolver.powerSavingIntent(context);
        } else if (VrHelper.needsDisplayTweak(context, isTethered)) {
            Logger.verbose(context, "launch screen resolution guide.");
            intent = HybridVrResolver.screenResolutionIntent(context);
        } else if (hybrid2DActivity) {
            // Bit 2 suppresses MonoActivity entirely, bit 1 resolves the paired VR activity, and
            // neither bit leaves intent null; with flags 3, bit 2 wins because it is tested first.
            int vrActivityMode = VrHelper.getVrModeFlags(context, topActivity);

            if ((vrActivityMode & 2) == 2) {
                Logger.info(context, "start MonoActivity ignored!. vrActivityMode=" + vrActivityMode);
                return;
            } else if ((vrActivityMode & 1) == 1) {
                ComponentName vrActivity2d = VrHelper.getHybridVrActivity(context, topActivity);
                String taskAffinity2dActivity = VrHelper.getTaskAffinity(context, topActivity);
                String taskAffinityVRActivity = VrHelper.getTaskAffinity(context, vrActivity2d);
                boolean isVRActivity = VrHelper.isVrActivity(context, vrActivity2d);
                Logger.verbose(context, "isVRActivity=" + isVRActivity);
                Logger.verbose(context, "taskAffinity2dActivity=" + taskAffinity2dActivity
                        + " taskAffinityVRActivity=" + taskAffinityVRActivity);
                // The paired activity must be a VR activity and must not share the 2D activity's
                // task affinity; a null 2D affinity skips the affinity check and goes on to
                // launch.
                if (!isVRActivity) {
                    Logger.error(context, context.getString(R.string.hybrid_app_vr_activity_not_found_guide));
                    intent = HybridVrResolver.hybridVrNotFoundIntent(context);
                } else if (taskAffinity2dActivity != null && taskAffinity2dActivity.equals(taskAffinityVRActivity)) {
                    Logger.error(context, context.getString(R.string.hybrid_app_taskaffinity_guide));
                    intent = HybridVrResolver.hybridTaskAffinityIntent(context);
                } else {
                    Logger.verbose(context, "launch hybrid vr activity. vrActivity=" + vrActivity2d);
                    intent = HybridVrResolver.componentExtraIntent(context, topActivity, vrActivity2d);
                }

                // Added with addFirst, so the resolution guide comes before the target appended
                // below: a launcher that needs the tweak yields [resolution guide, launcher].
                if (VrHelper.needsDisplayTweakAlt(context, isTethered)) {
                    addResolutionGuide(pendingIntentList);
                }
            } else {
                Logger.error(context, "unknown activity mode. vrActivityMode=" + VrHelper.formatVrFlags(vrActivityMode));
            }
        } else {
            Logger.verbose(context, "launch default launcher.");
            intent = HybridVrResolver.launcherIntent(context);

            if (VrHelper.needsDisplayTweakAlt(context, isTethered)) {
                addResolutionGuide(pendingIntentList);
            }
        }

        if (intent != null) {
            // Request code 0 is shared with the resolution guide's PendingIntent, but the two
            // intents name different components, so they stay distinct; FLAG_ONE_SHOT lets each be
            // sent once.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT
                            | PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntentList.addLast(pendingIntent);
        }

        Logger.verbose(context, "pendingIntentList.size=" + pendingIntentList.size()
                + " pendingIntentList=" + Arrays.toString(pendingIntentList.toArray()));

        // Copied into an ArrayList because the extra takes that type; the list may be empty.
        monoIntent.putParcelableArrayListExtra("pending_intent", new ArrayList<>(pendingIntentList));
        monoIntent.putExtra("top_activity", topActivity);
        // NEW_TASK lets the start succeed from a context that is not an activity.
        monoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        monoIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // A missing MonoActivity is only logged, and the collected pending intents go unused.
        try {
            UserContextCompat.startActivityAsUser(context, monoIntent, UserHandleCompat.currentUser);
        } catch (ActivityNotFoundException e) {
            Logger.error(e);
        }
    }

    /**
     * Puts the resolution guide at the head of the list so MonoActivity receives it before the
     * main target; both callers in launchOculusHome run before the target is appended.
     */
    private void addResolutionGuide(LinkedList<PendingIntent> pendingIntentList) {
        Logger.verbose(context, "launch screen resolution change guide.");
        Intent intent = new Intent(context, ResolutionManageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT
                        | PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntentList.addFirst(pendingIntent);
    }

    /**
     * Sets ignore_power_level_state to true; no method in this class sets it back.
     */
    private void ignorePowerLevelState() {
        VrSettings.setBoolean(context.getContentResolver(), "ignore_power_level_state", true);
    }

    @Override
    public void onPostUnDock(int dockState) {
        // Both bits are read from the state passed in, before that state is stored in the field.
        boolean isDocked = ((dockState & 1) != 0);
        boolean isTethered = ((dockState & 0x20) != 0);

        // Recomputed with the topActivity saved by the last onPreDock.
        oobeRunning = VrHelper.isOobeRunning(context, topActivity);
        Logger.verbose(context, "onUnDock mOOBERunning=" + oobeRunning
                + " dockStateOk=" + isDocked
                + " isTethered=" + isTethered);

        // Undock actions run only when setup is not running and bit 1 is set; modes 0 and 2 skip
        // tethered states, while mode 1 passes the raw state on.
        if (!oobeRunning && isDocked) {
            if (VrSetupSettings.isVrPlatformMode0(context)) {
                if (!isTethered) {
                    startSetupWizardStub(1);
                } else {
                    Logger.verbose("do nothing in tethered");
                }
            } else if (VrSetupSettings.isVrPlatformMode1(context)) {
                startOculusUndockActivity(dockState);
            } else if (VrSetupSettings.isVrPlatformMode2(context)) {
                if (!isTethered) {
                    // 16 is bit 0x10, which getDeviceType maps to device type 1.
                    startDaydreamUndockActivity(16);
                } else {
                    Logger.verbose("do nothing in tethered");
                }
            }
        } else {
            Logger.verbose("ignored undock action. do nothing!");
        }

        this.dockState = dockState;
        // Tests the same bit 1 as isDocked, this time read from the stored field.
        boolean undocked = ((this.dockState & 1) == 1);

        // Posts only when resolution type 1 is active, resolution_changed is set, setup is not
        // running and bit 1 is set; clearing the flag afterwards stops the notice from repeating
        // on later undocks.
        if (DeviceFeatures.getFeatureResolutionType(context) == 1) {
            if (VrSettings.getBoolean(context.getContentResolver(), "resolution_changed", false)
                    && !oobeRunning
                    && undocked) {
                showResolutionChangedNotification();
                VrSettings.setBoolean(context.getContentResolver(), "resolution_changed", false);
            }
        }
    }

    /**
     * Incomplete setup and skipped setup both start the wizard stub with the same mapped type; a
     * completed setup does nothing.
     */
    private void startDaydreamUndockActivity(int deviceType) {
        boolean isDaydreamSetupCompleted = VrSetupSettings.isDaydreamSetupCompleted(context);
        boolean isDaydreamUpdateRequired = VrSetupSettings.isDaydreamSetupSkipped(context);
        deviceType = getDeviceType(deviceType);

        Logger.verbose(context, "startDaydreamUndockActivity"
                + " isDaydreamSetupCompleted=" + isDaydreamSetupCompleted
                + " isDaydreamUpdateRequired=" + isDaydreamUpdateRequired
                + " deviceType=" + deviceType);
        if (!isDaydreamSetupCompleted) {
            startSetupWizardStub(deviceType);
        } else if (isDaydreamUpdateRequired) {
            startSetupWizardStub(deviceType);
        } else {
            Logger.verbose("do nothing! ignored.");
        }
    }

    private void startOculusUndockActivity(int deviceType) {
        boolean isOculusSetupCompleted = VrSetupSettings.isVrSetupCompleted(context);
        boolean isOculusUpdateRequired = VrSetupSettings.isVrSetupSkipped(context);
        // Read before deviceType is overwritten with the mapped value, which no longer carries bit
        // 0x20: state 0x21 gives isTethered true and deviceType 2.
        boolean isTethered = (deviceType & 0x20) != 0;
        deviceType = getDeviceType(deviceType);
        Logger.verbose(context, "startOculusUndockActivity"
                + " isOculusSetupCompleted=" + isOculusSetupCompleted
                + " isOculusUpdateRequired=" + isOculusUpdateRequired
                + " deviceType=" + deviceType);
        // Setup states take priority over the power saving, easy mode and display checks, and at
        // most one settings screen opens per undock.
        if (!isOculusSetupCompleted) {
            if (DeviceModels.isModelOf(DeviceModel.Note7)) {
                Logger.error(context, "ignore start setupwizard for Note7");
            } else {
                startSetupWizardStub(deviceType);
            }
        } else if (isOculusUpdateRequired) {
            startSetupWizardStub(deviceType);
        } else if (VrHelper.isLowPowerMode(context)) {
            Intent intent = HybridVrResolver.powerSavingSettingsIntent(context);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UserContextCompat.startActivityAsUser(context, intent, UserHandleCompat.currentUser);
        } else if (VrHelper.isEasyModeOff(context)) {
            Intent intent = HybridVrResolver.easyModeSettingsIntent(context);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UserContextCompat.startActivityAsUser(context, intent, UserHandleCompat.currentUser);
        } else if (VrHelper.needsDisplayTweak(context, isTethered)) {
            Intent intent = HybridVrResolver.screenResolutionSettingsIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UserContextCompat.startActivityAsUser(context, intent, UserHandleCompat.currentUser);
        } else {
            Logger.verbose("do nothing! ignored.");
        }
    }

    @Override
    public void onDeveloperModeChanged(boolean enabled) {
        developerMode = enabled;
    }

    /**
     * The parameter carries a device type (0, 1 or 2 from getDeviceType, or a literal), not a dock
     * state; a null intent or a missing activity is logged and nothing starts.
     */
    private void startSetupWizardStub(int dockState) {
        Logger.warn("startSetupwizardStub type=" + dockState);

        try {
            Intent intent = HybridVrResolver.setupWizardIntent(context, dockState);
            if (intent != null) {
                UserContextCompat.startActivityAsUser(context, intent, UserHandleCompat.currentUser);
            } else {
                Logger.error("setupwizard not found! ignored!");
            }
        } catch (ActivityNotFoundException e) {
            Logger.error(e);
        }
    }

    private void showResolutionChangedNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = notificationBuilder.buildResolutionNotification();
        // Uses the same id that cancelNotification removes, so a repost replaces the old
        // notification and the next onDock clears it.
        notificationManager.notify(VrAppLists.rankOne, notification);
    }

    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(VrAppLists.rankOne);
    }

    private boolean isInCall() {
        // Any non-idle state, ringing or off-hook, counts as in call.
        return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * True only when a call is not idle and A2DP is on; the SCO state is logged but does not
     * affect the result.
     */
    private boolean isBluetoothA2dpInCall() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean isBluetoothOn = audioManager.isBluetoothA2dpOn();
        if (isBluetoothOn) {
            Logger.verbose(context, "isBluetoothA2dpOn=" + isBluetoothOn
                    + " isBluetoothScoOn=" + audioManager.isBluetoothScoOn());
        }
        return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE && isBluetoothOn;
    }

    private int getDeviceType(int dockState) {
        int deviceType = 0;

        // Bit 0x10 is tested first, so 0x30 maps to 1, and a state with neither bit maps to 0.
        if ((dockState & 0x10) != 0) {
            deviceType = 1;
        } else if ((dockState & 0x20) != 0) {
            deviceType = 2;
        }

        return deviceType;
    }
}
