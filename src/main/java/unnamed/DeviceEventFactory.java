/*
 * Builds the receiver lists that a DeviceEventDispatcher is constructed with. createEventListeners
 * picks one dock profile: demo mode is checked first, then VR developer mode, and otherwise the
 * user profile is used. Each profile list holds its own receivers followed by the shared common
 * ones. createSystemEventListeners builds a separate list of controllers chosen partly by chip
 * name. Every call creates new receiver instances, and list order is the order the dispatcher
 * copies and, on its sequential path, notifies them in.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;

public class DeviceEventFactory {

    /**
     * Demo mode wins even when developer mode is also on, so exactly one profile list is returned
     * and a demo device never gets the developer or user receivers.
     */
    public static ArrayList<VrEventReceiver> createEventListeners(Context context, Handler workerHandler, PopupController popupController) {
        ArrayList<VrEventReceiver> eventHandlers;

        if (VrModeChecker.isDemoMode()) {
            eventHandlers = createLduDockEventListeners(context, workerHandler, popupController);
        } else if (VrModeChecker.isVrDeveloperMode(context)) {
            eventHandlers = createDeveloperDockEventListeners(context, workerHandler, popupController);
        } else {
            eventHandlers = createUserDockEventListeners(context, workerHandler, popupController);
        }

        return eventHandlers;
    }

    /**
     * deviceName must be non-null: it is passed to several constructors and then tested with
     * startsWith, which throws NullPointerException on null.
     */
    public static ArrayList<VrEventReceiver> createSystemEventListeners(Context context, String deviceName, Handler workerHandler, BaseVrModel vrModel) {
        Logger.verbose("OnDeviceEventListener set SystemEvent");

        ArrayList<VrEventReceiver> eventHandlers = new ArrayList<>();

        eventHandlers.add(new PowerLevelController(context, deviceName, vrModel));
        eventHandlers.add(new CpuCoreLockController(context, vrModel));
        eventHandlers.add(new BusLockController(context, vrModel));
        eventHandlers.add(new CStateLockController(context, vrModel));

        // The first four controllers are added on every device; VrModeForwarder is added only when
        // this version check passes.
        if (SdkVersionChecks.isAtLeastSdk180000()) {
            eventHandlers.add(new VrModeForwarder(context, vrModel));
        }

        // The case-sensitive prefix test picks one of two hardware paths. A name such as SM8150
        // gets the Kgsl and Adreno controllers, while any other name, including an empty or
        // lowercase one, gets PcieController.
        if (deviceName.startsWith("MSM") || deviceName.startsWith("SDM") || deviceName.startsWith("SM")) {
            eventHandlers.add(new KgslWorkqueueController(context, deviceName));
            eventHandlers.add(new AdrenoConfigController(context, deviceName));
        } else {
            eventHandlers.add(new PcieController(context, deviceName));
        }

        return eventHandlers;
    }

    /**
     * Profile-specific receivers are added first, so in list order they come before every shared
     * receiver from the common list.
     */
    public static ArrayList<VrEventReceiver> createUserDockEventListeners(Context context, Handler workerHandler, PopupController popupController) {
        Logger.verbose("OnDeviceEventListener set UserDockEvent");

        ArrayList<VrEventReceiver> eventHandlers = new ArrayList<>();

        eventHandlers.add(new AppErrorHandler(context, popupController));
        eventHandlers.add(new BatteryLevelMonitor(context, popupController));
        eventHandlers.add(new MonoModeController(context));
        eventHandlers.add(new ScreenWakeController(context, popupController));
        eventHandlers.add(new UpdateCheckController(context));
        eventHandlers.add(new VolumeController(context, workerHandler, popupController));
        eventHandlers.add(new VrDockLauncher(context, workerHandler));
        eventHandlers.add(new NotificationRelay(context, popupController));
        eventHandlers.add(new CallStateMonitor(context, popupController, workerHandler));

        eventHandlers.addAll(createCommonEventListeners(context, workerHandler, popupController));

        return eventHandlers;
    }

    /**
     * The developer profile puts only DefaultLauncherHandler ahead of the common list, leaving out
     * all user-profile receivers such as VrDockLauncher and VolumeController.
     */
    public static ArrayList<VrEventReceiver> createDeveloperDockEventListeners(Context context, Handler workerHandler, PopupController popupController) {
        Logger.verbose("OnDeviceEventListener set DeveloperDockEvent");

        ArrayList<VrEventReceiver> eventHandlers = new ArrayList<>();

        eventHandlers.add(new DefaultLauncherHandler(context));

        eventHandlers.addAll(createCommonEventListeners(context, workerHandler, popupController));

        return eventHandlers;
    }

    /**
     * Demo-profile receivers come first, then the same common list the other profiles use.
     */
    public static ArrayList<VrEventReceiver> createLduDockEventListeners(Context context, Handler workerHandler, PopupController popupController) {
        Logger.verbose("OnDeviceEventListener set LDUDockEvent");

        ArrayList<VrEventReceiver> eventHandlers = new ArrayList<>();

        eventHandlers.add(new RetailDemo(context, popupController, workerHandler));
        eventHandlers.add(new BatteryCutTracker(context, workerHandler, popupController));
        eventHandlers.add(new MonoBackgroundController(context));
        eventHandlers.add(new RetailModeController(context));
        eventHandlers.add(new FacebookAppDisabler(context));
        eventHandlers.add(new DockScreenController(context, popupController));
        eventHandlers.add(new WifiDisplayController(context));

        eventHandlers.addAll(createCommonEventListeners(context, workerHandler, popupController));

        return eventHandlers;
    }

    /**
     * Only createCommonEventListeners calls this, under its survey-flag or non-user-build test.
     * Because every profile includes the common list, all three profiles get these receivers or
     * none do.
     */
    private static ArrayList<VrEventReceiver> createAuxiliaryEventListeners(Context context, Handler workerHandler) {
        ArrayList<VrEventReceiver> eventHandlers = new ArrayList<>();

        eventHandlers.add(new DockEventLogger(context));
        eventHandlers.add(new DeveloperModeLogger(context));
        eventHandlers.add(new HeadsetPlugTracker(context));
        eventHandlers.add(new MountUsageTracker(context));
        eventHandlers.add(new ActiveUserLogger(context));
        eventHandlers.add(new TopActivityTracker(context));
        eventHandlers.add(new ChargingStateLogger(context));
        eventHandlers.add(new CallStateTracker(context, workerHandler));
        eventHandlers.add(new VersionTracker(context));
        eventHandlers.add(new UsbDeviceTracker(context));
        eventHandlers.add(new BatteryUsageLogger(context));
        eventHandlers.add(new ConnectivityTracker(context));
        eventHandlers.add(new ScenarioTracker(context));
        eventHandlers.add(new DeviceModelTracker(context));
        eventHandlers.add(new AccessibilityUsageTracker(context));

        return eventHandlers;
    }

    /**
     * Shared tail of every dock profile. Everything up to ResolutionController is added
     * unconditionally, and the rest depends on API level and device checks. The checks overlap: an
     * API 23 device gets both the 23-and-above pair and the 23-and-below trio, while API 28 gets
     * VrModeController and the 22, 23 and 24 groups but none of the 23-and-below ones.
     */
    private static ArrayList<VrEventReceiver> createCommonEventListeners(Context context, Handler workerHandler, PopupController popupController) {
        ArrayList<VrEventReceiver> eventHandlers = new ArrayList<>();

        eventHandlers.add(new AccessControlDeactivator(context));
        eventHandlers.add(new WifiStateMonitor(context, popupController));
        eventHandlers.add(new OverlayPermissionHandler(context));
        eventHandlers.add(new DockStateController(context));
        eventHandlers.add(new NotifierStarter(context));
        eventHandlers.add(new VrPowerHandler(context));
        eventHandlers.add(new VolumeKeyController(context));
        eventHandlers.add(new AodController(context));
        eventHandlers.add(new BluetoothPhoneService(context, popupController));
        eventHandlers.add(new BootReceiverEnabler(context));
        eventHandlers.add(new BrightnessModeController(context));

        eventHandlers.add(new CloseDialogController(context));
        eventHandlers.add(new DeviceEventReceiverToggler(context));
        eventHandlers.add(new EdgeLightingController(context));
        eventHandlers.add(new ConnectToastScheduler(context, workerHandler));
        eventHandlers.add(new HeadsetPlugMonitor(context, popupController));
        eventHandlers.add(new DockEventBroadcaster(context));
        eventHandlers.add(new MountBroadcaster(context));
        eventHandlers.add(new ConnectionStateReporter(context));
        eventHandlers.add(new SensorController(context, workerHandler, popupController));

        eventHandlers.add(new KeyguardController(context));
        eventHandlers.add(new HomeLauncherState(context));
        eventHandlers.add(new DeviceEventLogger(context));
        eventHandlers.add(new AppInAppStopper(context));
        eventHandlers.add(new MotionSettingsController(context));
        eventHandlers.add(new MouseControlController(context));
        eventHandlers.add(new MultiWindowController(context));
        eventHandlers.add(new TestIntentController(context, popupController));

        eventHandlers.add(new PowerLevelStateReset(context));
        eventHandlers.add(new PrefMigration(context));

        eventHandlers.add(new ScreenOffMemoController(context));
        eventHandlers.add(new SfinderController(context));
        eventHandlers.add(new CallAwareSoundHandler(context, workerHandler));
        eventHandlers.add(new ServiceSettingHandler(context));
        eventHandlers.add(new DoubleTapLaunchController(context));
        eventHandlers.add(new VrTestServerNotice(context, popupController));
        eventHandlers.add(new InputRestrictionController(context, popupController));
        eventHandlers.add(new UsbDeviceNotifier(context, popupController));
        eventHandlers.add(new WakeLockController(context));

        eventHandlers.add(new ResolutionController(context));

        if (Build.VERSION.SDK_INT >= 28) {
            eventHandlers.add(new VrModeController(context, workerHandler));
        }

        if (DeviceFeatures.isLegacyVrDevice()) {
            eventHandlers.add(new WirelessChargeController());
        }

        if (SdkVersionChecks.isAtLeastSdk150000()) {
            eventHandlers.add(new SystemFeatureController(context));
        }

        // When isNotNote4 holds, exactly one of the two charger controllers is added, chosen by
        // isLegacyVrDevice; otherwise neither is added.
        if (DeviceFeatures.isNotNote4()) {
            if (DeviceFeatures.isLegacyVrDevice()) {
                eventHandlers.add(new TaChargerController(context, popupController));
            } else {
                eventHandlers.add(new PowerTaController(context, popupController));
            }
        }

        // Both conditions must hold; when enabled is false, the version check is not evaluated.
        if (SdkVersionChecks.enabled && SdkVersionChecks.isAtLeastSdk160500()) {
            eventHandlers.add(new RecentsModeSetter(context));
        }

        if (Build.VERSION.SDK_INT >= 23) {
            eventHandlers.add(new AccessibilityServiceMonitor(context, popupController));
            eventHandlers.add(new ScreenOffPocketController(context));
        }

        if (Build.VERSION.SDK_INT >= 24) {
            eventHandlers.add(new OverlayRestrictionPolicy(context));
            eventHandlers.add(new BooleanToggle(context));
            eventHandlers.add(new ZenRuleRemover(context));
            eventHandlers.add(new GearVrAttachHandler(context));
            eventHandlers.add(new RelayController(context));
        }

        if (Build.VERSION.SDK_INT >= 22) {
            eventHandlers.add(new FingerMagnifierController(context));
        }

        // The auxiliary receivers are included when the survey-mode floating feature is set (it
        // defaults to false when absent) or when the build type is anything other than user, for
        // example userdebug or eng.
        if (FloatingFeatureHelper.getBooleanWithDefault("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE", false) || !Build.TYPE.equals("user")) {
            eventHandlers.addAll(createAuxiliaryEventListeners(context, workerHandler));
        }

        // Added on every device, after any auxiliary receivers.
        eventHandlers.add(new BinderRegistrar());

        // Unlike the other checks this is an upper bound, so only API 23 and below get these three
        // receivers.
        if (Build.VERSION.SDK_INT <= 23) {
            eventHandlers.add(new FeatureUpdater(context));
            eventHandlers.add(new WapPushRegistrar(context, popupController));
            eventHandlers.add(new SmsReceiver(context, popupController));
        }

        return eventHandlers;
    }

}
