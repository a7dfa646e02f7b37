/*
 * Tracks a head-mounted device's dock, mount, HDMI, power, VR-mode and developer-mode state and
 * forwards each change to a DeviceEventDispatcher as ordered notifications. onCreate restores the
 * persisted state from settings, enters the foreground, builds the dispatcher and registers the
 * monitors and a settings observer, and onDestroy unregisters them. shouldHandle routes each
 * incoming intent action to a handle* method. That method calls a set* method, which ignores
 * unchanged values, and then, once ready is true, an update* method that persists the value and
 * fires the dispatcher callbacks. Until ready is true, state changes are only stored in fields;
 * handleBootCompleted later replays them or clears stale dock and mount state.
 */
package com.samsung.android.hmt.vrsvc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import unnamed.BatteryMonitor;
import unnamed.DeveloperModeObserver;
import unnamed.DeviceEventDispatcher;
import unnamed.DeviceEventFactory;
import unnamed.DockStateIntents;
import unnamed.GlobalSettings;
import unnamed.HdmiPlugMonitor;
import unnamed.Logger;
import unnamed.NotificationHelper;
import unnamed.PopupController;
import unnamed.PowerPluggedListener;
import unnamed.ProximitySensorMonitor;
import unnamed.ScreenStateMonitor;
import unnamed.SensorFileWatcher;
import unnamed.ServiceBooleanListener;
import unnamed.ServiceStringListenerOne;
import unnamed.ServiceStringListenerTwo;
import unnamed.ServiceVoidListenerOne;
import unnamed.ServiceVoidListenerTwo;
import unnamed.VrAppLists;
import unnamed.VrHelper;
import unnamed.VrSettings;

public class HmtService extends HmtIntentService {
    /**
     * Receives every state notification; created in onCreate, before any monitor or observer is
     * registered, and stopped in onDestroy after notifyDestroy.
     */
    private DeviceEventDispatcher vrStateController;

    private HdmiPlugMonitor dockMonitor;
    private ProximitySensorMonitor mountMonitor;
    private ScreenStateMonitor hdmiMonitor;
    private BatteryMonitor powerMonitor;
    private SensorFileWatcher proximityMonitor;

    /**
     * mainHandler runs on the main looper and is given to PopupController and the event listeners.
     * workerHandler runs on this service's own looper and serves the developer-mode observer and
     * getWorkerHandler callers.
     */
    private Handler mainHandler;
    private Handler workerHandler;

    private NotificationHelper notificationFactory;
    private PopupController displayController;
    private DeveloperModeObserver developerModeObserver;

    /**
     * Gate for every state notification. It is set in onCreate from isSystemReady and forced to
     * true by handleBootCompleted.
     */
    private boolean ready = false;
    /**
     * Restored from the "hmt_dock" setting in onCreate and written back by updateDockState, so a
     * dock survives a service restart.
     */
    private boolean docked = false;
    private boolean hdmiPlugged = false;
    private boolean vrMode = false;
    private boolean persistVrMode = false;
    private boolean mounted = false;
    /**
     * Not restored from settings: it starts false on every create and becomes true only through
     * setPowerConnected.
     */
    private boolean powerConnected = false;
    private boolean developerMode = false;

    /**
     * Bit 0x20 marks a dock that also needs HDMI plugged. On undock, handleDockEvent keeps the
     * upper four bits and puts 1 or 2 in the low bits.
     */
    private int dockState = 0;

    /**
     * Persisted in VrSettings. It counts mounts within the current dock and is reset to 0 on every
     * dock or undock.
     */
    private int mountCount = 0;

    /**
     * Persisted in VrSettings and incremented only when a dock, not an undock, is applied.
     */
    private int dockCount = 0;

    /**
     * Static accessors that take the service instance and give other classes its worker handler
     * and dispatcher.
     */
    public static Handler getWorkerHandler(HmtService service) {
        return service.workerHandler;
    }

    public static DeviceEventDispatcher getVrStateController(HmtService service) {
        return service.vrStateController;
    }

    /**
     * Routes through setDeveloperMode, so a request for the current value is ignored and a change
     * is pushed out only when ready.
     */
    public static void requestDeveloperMode(HmtService service, boolean developerMode) {
        service.setDeveloperMode(developerMode);
    }

    public HmtService() {
        super("Hmt Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.verbose("onCreate hash=" + this.hashCode());
        // The notification helper must exist before startForegroundService, which builds the
        // stop-service notification from it.
        this.notificationFactory = new NotificationHelper(this);

        this.startForegroundService();

        // Both handlers must be created before PopupController and the dispatcher, which receive
        // mainHandler.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.workerHandler = new Handler(this.getLooper());
        this.displayController = new PopupController(this, this.mainHandler);

        // Settings are read before the dispatcher exists, so the restored values are held in
        // fields without firing any notification.
        this.ready = this.isSystemReady();
        this.docked = this.readDockedSetting();
        this.mounted = this.readMountSetting();
        this.powerConnected = false;
        this.hdmiPlugged = false;
        this.dockState = this.readDockStateSetting();
        // Counters come from VrSettings with a default of 0, so a first run starts both counts at
        // zero.
        this.mountCount = VrSettings.getInt(this.getContentResolver(), "hmt_mount_count", 0);
        this.dockCount = VrSettings.getInt(this.getContentResolver(), "hmt_dock_count", 0);
        // Only the stored value 1 turns developer mode on; a missing setting or any other value
        // leaves it off.
        this.developerMode = Settings.Global.getInt(this.getContentResolver(), "vrmode_developer_mode", 0) == 1;
        Logger.verbose(this, "mReady=" + this.ready + " mDocked=" + this.docked + " mMounted=" + this.mounted + " mDockCount=" +
                this.dockCount + " mMountCount=" + this.mountCount + " mDeveloperMode=" + this.developerMode);
        // startWorkers must run before notifyCreate so that the listeners are running when the
        // first event arrives.
        this.vrStateController = new DeviceEventDispatcher(
                DeviceEventFactory.createEventListeners(this.getApplicationContext(), this.mainHandler, this.displayController));
        this.vrStateController.startWorkers();
        this.vrStateController.notifyCreate();
        // Developer mode is pushed at startup only when the system is already ready; otherwise
        // handleBootCompleted pushes it later.
        if (this.developerMode && this.isReady()) {
            this.updateDeveloperMode();
        }

        // The observer is registered only after the dispatcher exists, because a reported change
        // leads to onDeveloperModeChanged, which dereferences vrStateController.
        this.developerModeObserver = new DeveloperModeObserver(this, this.workerHandler);
        this.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor("vrmode_developer_mode"), false, this.developerModeObserver);

        // Each monitor gets a listener that holds this service and is registered last, so every
        // field is initialised before any callback can reach the service.
        this.proximityMonitor = new SensorFileWatcher();
        this.proximityMonitor.setOvrListener(new ServiceStringListenerOne(this));
        this.proximityMonitor.setTvrListener(new ServiceStringListenerTwo(this));
        this.proximityMonitor.startWatching();
        this.powerMonitor = new BatteryMonitor(this);
        this.powerMonitor.setPluggedListener(new PowerPluggedListener(this));
        this.powerMonitor.register();
        this.hdmiMonitor = new ScreenStateMonitor(this);
        this.hdmiMonitor.setListener(new ServiceVoidListenerOne(this));
        this.hdmiMonitor.register();
        this.dockMonitor = new HdmiPlugMonitor(this);
        this.dockMonitor.setListener(new ServiceBooleanListener(this));
        this.dockMonitor.register();
        this.mountMonitor = new ProximitySensorMonitor(this);
        this.mountMonitor.setListener(new ServiceVoidListenerTwo(this));
        this.mountMonitor.register();
    }

    // Ready unless boot completion predates the system server start and the system server started less than two minutes ago.
    private boolean isSystemReady() {
        boolean isSystemReady;
        boolean cond1;
        boolean cond2;
        long currentTime;
        long bootTime;
        long lastBootCompleteTime;
        long systemServerStartTime;
        long bootSystemServerUpTime;

        long systemServerUpTime;
        long bootUpTime;
        // All three times are in milliseconds except bootTime, which is only logged. Example: the
        // system server started 30000 ms ago and the last boot completion is recorded before that
        // start, so cond1 and cond2 are both false and the result is not ready.
        currentTime = System.currentTimeMillis();
        lastBootCompleteTime = VrHelper.getLastBootCompletedTime(this, currentTime);
        systemServerStartTime = VrHelper.getSystemServerStartTime(this, currentTime);
        bootTime = VrHelper.getBootTimeSeconds();
        bootSystemServerUpTime = lastBootCompleteTime - systemServerStartTime;
        systemServerUpTime = currentTime - systemServerStartTime;
        bootUpTime = currentTime - bootTime;
        // A boot completion recorded at or after the system server start means boot already
        // finished for this run of the system server.
        cond1 = bootSystemServerUpTime >= 0 ? true : false;
        // 2 * 60 * 1000 = 120000 ms. Once the system server has been up that long, the service is
        // treated as ready even with no fresh boot record.
        cond2 = systemServerUpTime >= 2 * 60 * 1000 ? true : false;
        isSystemReady = cond1 || cond2 ? true : false;
        Logger.verbose(this, "lastBootCmpleteTime=" + lastBootCompleteTime
                + " systemServerStartTime=" + systemServerStartTime
                + " bootTime=" + bootTime
                + " currentTime=" + currentTime
                + " bootSystemServerUpTime=" + bootSystemServerUpTime
                + " systemServerUpTime=" + systemServerUpTime
                + " bootUpTime=" + bootUpTime);
        Logger.verbose(this, "cond1=" + cond1
                + " cond2=" + cond2
                + " mReady=" + isSystemReady);
        return isSystemReady;
    }

    /**
     * These readers each fall back to false or 0 when the setting is absent.
     */
    private boolean readDockedSetting() {
        return GlobalSettings.getBoolean(this.getContentResolver(), "hmt_dock", false);
    }

    private int readDockStateSetting() {
        return GlobalSettings.getInt(this.getContentResolver(), "hmt_dock_state", 0);
    }

    private boolean readMountSetting() {
        return GlobalSettings.getBoolean(this.getContentResolver(), "hmt_mount", false);
    }

    private boolean readRunningSetting() {
        return GlobalSettings.getBoolean(this.getContentResolver(), "hmt_running", false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.verbose("onBind() intent=" + intent);
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.verbose("onStartCommand() flags=" + flags + " startId=" + startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is reported to the listeners first and then applied to the popup window.
        this.vrStateController.notifyScreenOrientation(newConfig.orientation);
        this.displayController.updateOrientation(newConfig.orientation);
    }

    /**
     * Runs after the setting has been written by updateDeveloperMode, so listeners see a value
     * that is already persisted.
     */
    public void onDeveloperModeChanged(boolean mode) {
        Logger.verbose("onDeveloperModeChanged() developerMode=" + mode);
        this.vrStateController.notifyDeveloperMode(mode);
    }

    /**
     * Listeners receive pre, main and post callbacks in that fixed order with the same state
     * value.
     */
    public void onDock(int param) {
        Logger.verbose("onDock() mDocked=" + this.docked + " mMounted=" + this.mounted + " state=" + param);
        this.vrStateController.notifyPreDock(param);
        this.vrStateController.notifyDock(param);
        this.vrStateController.notifyPostDock(param);
    }

    public void onVrMode(boolean mode) {
        Logger.verbose("onVrMode() mDocked=" + this.docked + " mMounted=" + this.mounted + " mVrMode=" + this.vrMode + " mPersistVrMode="
                + this.persistVrMode);
        this.vrStateController.notifyVrMode(mode);
    }

    public void onPersistVrMode(boolean mode) {
        Logger.verbose("onPersistVrMode() mDocked=" + this.docked + " mMounted=" + this.mounted + " mVrMode=" + this.vrMode + " mPersistVrMode="
                + this.persistVrMode);
        this.vrStateController.notifyPersistVrMode(mode);
    }

    /**
     * The stereo view is shown only after the post-mount callback, so listeners have finished
     * reacting before the display changes.
     */
    public void onMount() {
        Logger.verbose("onMount() mDocked=" + this.docked + " mMounted=" + this.mounted);
        this.vrStateController.notifyPreMount();
        this.vrStateController.notifyMount();
        this.vrStateController.notifyPostMount();
        this.displayController.showStereoView();
    }

    public void onUnMount() {
        Logger.verbose("onUnMount() mDocked=" + this.docked + " mMounted=" + this.mounted);
        this.vrStateController.notifyPreUnMount();
        this.vrStateController.notifyUnMount();
        this.vrStateController.notifyPostUnMount();
        this.displayController.hideStereoView();
    }

    /**
     * Only one callback is sent, with no pre/post pair and no display change. Callers pair it with
     * setMountState(false), which has already sent the normal unmount sequence.
     */
    public void onForceUnMount() {
        Logger.verbose("onForceUnMount() mDocked=" + this.docked + " mMounted=" + this.mounted);
        this.vrStateController.notifyForceUnMount();
    }

    /**
     * The elapsed time covers only the three undock callbacks; closing the window afterwards is
     * not counted.
     */
    public void onUnDock(int param) {
        Logger.verbose("onUnDock() mDocked=" + this.docked + " mMounted=" + this.mounted + " state=" + param);
        long start = System.currentTimeMillis();
        this.vrStateController.notifyPreUnDock(param);
        this.vrStateController.notifyUnDock(param);
        this.vrStateController.notifyPostUnDock(param);
        long end = System.currentTimeMillis();
        this.displayController.closeWindow();
        // Let at least one second pass after the undock notifications before cleaning up.
        long diff = end - start - 1000L;
        if (diff < 0L) {
            try {
                Logger.verbose("undock wait..." + Math.abs(diff));
                Thread.sleep(Math.abs(diff));
            } catch (InterruptedException e) {
                Logger.error(e);
            }
        }
        // Cleanup runs even when the wait is interrupted, because the exception is only logged.
        this.vrStateController.notifyCleanUp();
    }

    @Override
    public void onDestroy() {
        // The window is closed and the controller released before the workers stop. notifyDestroy
        // runs before stopWorkers so that listeners can still react.
        Logger.verbose("onDestroy hash=" + this.hashCode());
        this.displayController.closeWindow();
        this.displayController = null;
        this.proximityMonitor.stopWatching();
        this.getContentResolver().unregisterContentObserver(this.developerModeObserver);
        this.vrStateController.notifyDestroy();
        this.vrStateController.stopWorkers();
        this.powerMonitor.unregister();
        this.hdmiMonitor.unregister();
        this.dockMonitor.unregister();
        this.mountMonitor.unregister();
        this.stopForegroundService();
        // hmt_running is cleared on every destroy, and handleBootCompleted reads it to detect an
        // unclean shutdown.
        GlobalSettings.putBoolean(this.getContentResolver(), "hmt_running", false);
        super.onDestroy();
    }

    @Override
    public int getWhat(Intent intent) {
        String action = intent.getAction();
        if ("com.samsung.intent.action.HMT_DOCK_EVENT".equals(action)) {
            return 1;
        }
        if ("com.samsung.intent.action.HMT_MOUNT_EVENT".equals(action)) {
            return 2;
        }
        if ("com.samsung.intent.action.HMT_TA_EVENT".equals(action)) {
            return 3;
        }
        if ("com.samsung.intent.action.HMT_POWER_EVENT".equals(action)) {
            return 4;
        }
        return -1;
    }

    /**
     * Dock, VR mode, focus, boot, mount, developer and stop actions are handled in any state. TA, power
     * and USB events are handled only while docked. The result is false while docked or any VR or
     * developer mode is on, and true only when all four are off.
     */
    @Override
    public boolean shouldHandle(Intent intent) {
        final String action = intent.getAction();
        Logger.verbose("onHandleIntent action=" + action);
        if ("com.samsung.intent.action.HMT_DOCK_EVENT".equals(action)) {
            // A missing extra gives -1, which handleDockEvent treats as unknown and rejects with
            // an exception.
            int receivedDockState = intent.getIntExtra("com.samsung.intent.extra.HMT_DOCK_STATE", -1);
            this.handleDockEvent(receivedDockState);
        } else if ("com.samsung.intent.action.HMT_VR_MODE_EVENT".equals(action)) {
            // A missing state or type gives -1, which handleVrModeEvent silently ignores.
            int vrModeState = intent.getIntExtra("com.samsung.intent.extra.HMT_VR_MODE_STATE", -1);
            int vrModeEvent = intent.getIntExtra("com.samsung.intent.extra.HMT_VR_MODE_TYPE", -1);
            this.handleVrModeEvent(vrModeState, vrModeEvent);
        } else if ("com.samsung.intent.action.HMT_ACTIVITY_FOCUS_CHANGE_EVENT".equals(action)) {
            int vrActivityEvent = intent.getIntExtra("com.samsung.intent.extra.HMT_VR_ACTIVITY_TYPE", 0);
            // Either component may be null when the extra is absent; it is passed through
            // unchecked.
            ComponentName vrRequestActivity = (ComponentName) intent.getParcelableExtra("com.samsung.intent.extra.HMT_REQUEST_VR_COMPONENT");
            int userId = intent.getIntExtra("com.samsung.intent.extra.HMT_USER_ID", 0);
            ComponentName callingComponent = (ComponentName) intent.getParcelableExtra("com.samsung.intent.extra.HMT_CALLING_PACKAGE");
            this.handleActivityFocusChanged(vrActivityEvent, vrRequestActivity, userId, callingComponent);
        } else if ("com.samsung.intent.action.HMT_BOOT_EVENT".equals(action)) {
            Logger.verbose(this, "boot completed");
            this.handleBootCompleted();
        } else if ("com.samsung.intent.action.HMT_LOCKED_BOOT_EVENT".equals(action)) {
            Logger.verbose(this, "locked boot completed");
            this.handleBootCompleted();
        } else if ("com.samsung.intent.action.HMT_MOUNT_EVENT".equals(action)) {
            // A missing "type" extra is null, which handleMountEvent rejects with an exception.
            String proximitySensor = intent.getStringExtra("type");
            // sensorEvent defaults to true and is only logged further down.
            boolean sensorEvent = intent.getBooleanExtra("sensor_event", true);
            this.handleMountEvent(proximitySensor, sensorEvent);
        } else if ("com.samsung.intent.action.HMT_DEVELOPER_MODE_EVENT".equals(action)) {
            this.handleDeveloperModeIntent(intent.getBooleanExtra("value", false));
        } else if ("com.samsung.intent.action.HMT_STOP_SERVICE_EVENT".equals(action)) {
            // The foreground notification's turn-off button.
            Logger.verbose(this, "stop service");
            this.stopSelf();
        } else if (this.docked) {
            if ("com.samsung.intent.action.HMT_TA_EVENT".equals(action)) {
                // Integer.parseInt throws NumberFormatException when the "state" extra is missing
                // or not numeric.
                this.handleTaState(Integer.parseInt(intent.getStringExtra("state")));
            } else if ("com.samsung.intent.action.HMT_POWER_EVENT".equals(action)) {
                this.handlePowerState(Integer.parseInt(intent.getStringExtra("state")));
            } else if ("com.samsung.intent.action.HMT_USB_EVENT".equals(action)) {
                int usbState = intent.getIntExtra("com.samsung.intent.extra.HMT_USB_STATE", -1);
                UsbDevice oUsbDevice = (UsbDevice) intent.getParcelableExtra("device");
                this.handleUsbEvent(usbState, oUsbDevice);
            } else {
                Logger.warn(this, "unknown action");
            }
        } else {
            Logger.warn(this, "already undocked. ignored! action=" + action + " docked=" + this.docked);
        }

        boolean result;
        // The result depends only on the mode flags after handling, not on which action was
        // processed.
        if (isAnyModeActive()) {
            result = false;
        } else {
            result = true;
        }

        Logger.verbose("onHandleIntent result=" + result + " mDocked=" + this.docked + " mVrMode=" + this.vrMode + " mPersistVrMode="
                + this.persistVrMode + " mDeveloperMode=" + this.developerMode);
        return result;
    }

    private boolean isAnyModeActive() {
        return this.docked || this.vrMode || this.persistVrMode || this.developerMode;
    }

    /**
     * Only a real change is applied. Before ready, the new value stays in the field until
     * handleBootCompleted calls updateDeveloperMode.
     */
    private void setDeveloperMode(boolean developerMode) {
        Logger.verboseCaller("setDeveloperMode developerMode=" + developerMode + " mDeveloperMode=" + this.developerMode + " mReady=" + this.ready);
        if (this.developerMode != developerMode) {
            this.developerMode = developerMode;
            if (this.isReady()) {
                this.updateDeveloperMode();
            }
        } else {
            Logger.warn("setDeveloperMode not changed! ignored.");
        }
    }

    private boolean isReady() {
        return this.ready;
    }

    /**
     * Writing vrmode_developer_mode changes the very setting the observer from onCreate watches.
     * If that same value comes back through setDeveloperMode, its equality check ignores it.
     */
    private void updateDeveloperMode() {
        Logger.verbose("updateDeveloperMode mDeveloperMode=" + this.developerMode);
        Settings.Global.putInt(this.getContentResolver(), "vrmode_developer_mode", this.developerMode ? 1 : 0);
        if (this.developerMode) {
            // hmt_running is set when developer mode turns on but is not cleared here when it
            // turns off.
            GlobalSettings.putBoolean(this.getContentResolver(), "hmt_running", true);
            this.showDeveloperNotification();
        } else {
            this.cancelDeveloperNotification();
        }
        this.onDeveloperModeChanged(this.developerMode);
    }

    private void handleDeveloperModeIntent(boolean mode) {
        Logger.verbose("handleIntentDeveloperMode developerMode=" + mode);
        this.setDeveloperMode(mode);
    }

    /**
     * Any forced unmount or HDMI unplug is done first, while docked and dockState still hold the
     * old dock, so the active checks see the old dock. After the swap, HDMI, mount and power are
     * replayed under the new dock.
     */
    private void setDockState(boolean docked, int state) {
        Logger.verboseCaller("setDockState docked=" + docked + " mDocked=" + this.docked + " mDockCount="
                + this.dockCount + " state=" + Integer.toHexString(state) + " mPowerConnected="
                + this.powerConnected + " mReady=" + this.ready);
        if (this.docked != docked) {
            // Through setMountState this sends the normal unmount sequence, then the extra
            // force-unmount callback.
            if (this.isVrDockActive() && this.mounted) {
                this.setMountState(false);
                this.onForceUnMount();
            }
            if (this.isHdmiDockActive() && this.hdmiPlugged) {
                this.setHdmiPlugged(false);
            }
            // Both fields change before updateDockState, which persists dockState and docked from
            // the fields, not from the argument alone.
            this.dockState = state;
            this.docked = docked;

            // Before ready, only the fields change; handleBootCompleted later replays the dock
            // through updateDockState.
            if (isReadyForDockChange()) {
                this.updateDockState(state);
            }
            if (isHdmiDockActive() && hdmiPlugged) {
                updateHdmiPluggedState();
            }
            if (isVrDockActive() && mounted) {
                updateMountState();
            }
            // Power state is re-sent after a dock so that listeners of the new dock learn of a
            // charger already connected.
            if (isDockedReady() && this.powerConnected) {
                updatePowerConnectState();
            }
        } else {
            Logger.warn("setDockState not changed! ignored.");
        }
    }

    private boolean isReadyForDockChange() {
        return this.ready;
    }

    /**
     * A change is stored in any case, but it is persisted and announced only when the VR dock is
     * active. handleBootCompleted or setDockState replays it later.
     */
    private void setMountState(boolean mounted) {
        Logger.verboseCaller("setMountState mounted=" + mounted + " mMounted=" + this.mounted
                + " mMountCount=" + this.mountCount + " mDocked=" + this.docked
                + " mHdmiPlugged=" + this.hdmiPlugged);

        if (this.mounted != mounted) {
            this.mounted = mounted;

            if (this.isVrDockActive()) {
                this.updateMountState();
            }
        } else {
            Logger.warn("setMountState not changed! ignored.");
        }
    }

    // Docks flagged with 0x20 also need HDMI plugged to be active.
    private boolean isVrDockActive() {
        boolean hdmiDock;
        if ((this.dockState & 32) != 0) {
            hdmiDock = true;
        } else {
            hdmiDock = false;
        }

        boolean active;
        // Example: dockState 33 has bit 0x20 set, so the dock counts only with HDMI plugged. Dock
        // state 17 lacks the bit and needs only ready and docked.
        if (hdmiDock) {
            if (this.ready && this.docked && this.hdmiPlugged) {
                active = true;
            } else {
                active = false;
            }

            return active;
        } else {
            if (this.ready && this.docked) {
                active = true;
            } else {
                active = false;
            }

            return active;
        }
    }

    /**
     * A dock increments dockCount, while an undock blocks in onUnDock for up to about one second
     * before cleanup.
     */
    private void updateDockState(int state) {
        Logger.verboseCaller("updateDockState mDocked=" + this.docked + " state=" + Integer.toHexString(state));
        GlobalSettings.putInt(this.getContentResolver(), "hmt_dock_state", this.dockState);
        GlobalSettings.putBoolean(this.getContentResolver(), "hmt_dock", this.docked);
        // The mount count starts over for every dock and every undock.
        this.mountCount = 0;
        VrSettings.setInt(this.getContentResolver(), "hmt_mount_count", 0);
        if (this.docked) {
            this.dockCount++;
            VrSettings.setInt(this.getContentResolver(), "hmt_dock_count", this.dockCount);
        }

        if (this.docked) {
            GlobalSettings.putBoolean(this.getContentResolver(), "hmt_running", true);
            this.onDock(state);
        } else {
            this.onUnDock(state);
        }
    }

    /**
     * Only a mount increments mountCount. An unmount persists hmt_mount as false and leaves the
     * count unchanged.
     */
    private void updateMountState() {
        Logger.verboseCaller("updateMountState mDocked=" + this.docked);
        GlobalSettings.putBoolean(this.getContentResolver(), "hmt_mount", this.mounted);
        if (this.mounted) {
            this.mountCount++;
            VrSettings.setInt(this.getContentResolver(), "hmt_mount_count", this.mountCount);
        }

        if (this.mounted) {
            this.onMount();
        } else {
            this.onUnMount();
        }
    }

    /**
     * ready becomes true before anything else, so every isReady-style check below passes.
     */
    private void handleBootCompleted() {
        long currentTime = System.currentTimeMillis();
        // This timestamp is the last boot-completed time that isSystemReady compares against the
        // system server start.
        VrSettings.setLong(this.getContentResolver(), "last_boot_completed_time", currentTime);
        this.ready = true;
        this.vrStateController.notifyBoot();
        // These are the values persisted by the previous run, read before hmt_running is cleared
        // below.
        boolean wasDocked = this.readDockedSetting();
        boolean wasRunning = this.readRunningSetting();
        boolean vrAttached = VrHelper.isGearVrAttached(this);
        Logger.verbose(this, "vrAttached=" + vrAttached + " mDock=" + this.docked + " wasDock=" + wasDocked + " wasRunning=" + wasRunning + " mMounted=" + this.mounted);
        // hmt_running is cleared so that the flag reflects only activity after this boot.
        if (wasRunning) {
            GlobalSettings.putBoolean(this.getContentResolver(), "hmt_running", false);
        }

        // With the headset attached, state restored in onCreate is replayed. Without it, stale
        // dock and mount state is cleared.
        if (vrAttached) {
            if (this.isReady() && this.developerMode) {
                this.updateDeveloperMode();
            }
            if (this.isReadyForDockChange() && this.docked) {
                // A dock already restored is re-announced with state 1. The dockState field keeps
                // its restored value, which updateDockState persists.
                this.updateDockState(1);
                if (this.isDockedReady() && this.powerConnected) {
                    this.updatePowerConnectState();
                }
                if (this.isVrDockActive() && this.mounted) {
                    this.updateMountState();
                }
            } else {
                // Not yet docked, so a dock is recorded with state 1; 1 & 0x20 is 0, so no HDMI is
                // needed.
                this.setDockState(true, 1);
            }
            Logger.verbose("normal boot");
            VrSettings.setInt(this.getContentResolver(), "boot_complete", 0);
        } else {
            // ready was just set, so the developer setting is always rewritten here and the
            // notification is shown or cancelled.
            if (this.isReady()) {
                this.updateDeveloperMode();
            }
            if (this.mounted) {
                GlobalSettings.putBoolean(this.getContentResolver(), "hmt_mount", false);
                this.mounted = false;
            }
            // Any sign of a previous dock or run without the headset attached counts as abnormal.
            // The dock flag is cleared, boot_complete is set to 1 and listeners get a recovery
            // notification.
            if (!this.docked && !wasDocked && !wasRunning) {
                Logger.verbose("normal boot");
                VrSettings.setInt(this.getContentResolver(), "boot_complete", 0);
            } else {
                GlobalSettings.putBoolean(this.getContentResolver(), "hmt_dock", false);
                this.docked = false;
                VrSettings.setInt(this.getContentResolver(), "boot_complete", 1);
                Logger.verbose("abnormal boot");
                this.vrStateController.notifyRecovery();
            }
        }
    }

    private void handleTaState(int state) {
        Logger.debug("handleIntentTA state=" + state);
        this.vrStateController.notifyTaEvent(state);
    }

    private void handlePowerState(int state) {
        Logger.debug("handleIntentPower state=" + state + " mDocked=" + this.docked);
    }

    /**
     * Called from outside this class. The value is always stored, but it is forwarded only while
     * ready and docked.
     */
    public void setPowerConnected(boolean connected) {
        Logger.verboseCaller("setPowerConnected connected=" + connected + " mReady=" + this.ready + " mDocked=" + this.docked);
        if (this.powerConnected != connected) {
            this.powerConnected = connected;
            if (this.isDockedReady()) {
                this.updatePowerConnectState();
            }
        } else {
            Logger.warn("setPowerConnected not changed! ignored. mPowerConnected=" + this.powerConnected);
        }
    }

    private boolean isDockedReady() {
        return this.ready && this.docked;
    }

    /**
     * Listeners receive 16 when power is connected and 17 when it is disconnected.
     */
    private void updatePowerConnectState() {
        Logger.verboseCaller("updatePowerConnectState mPowerConnected=" + this.powerConnected);
        if (this.powerConnected) {
            this.vrStateController.notifyPowerEvent(16);
        } else {
            this.vrStateController.notifyPowerEvent(17);
        }
    }

    /**
     * Mirrors setDockState: an active mount is forced off under the old HDMI state, the flag
     * flips, and the HDMI state and mount are re-announced under the new one.
     */
    public void setHdmiPlugged(boolean plugged) {
        Logger.verboseCaller("setHdmiPlugged hdmPlugged=" + plugged + " mHdmiPlugged=" + this.hdmiPlugged + " mReady=" + this.ready + " mDocked=" + this.docked + " mMounted=" + this.mounted);
        if (this.hdmiPlugged != plugged) {
            if (this.isVrDockActive() && this.mounted) {
                this.setMountState(false);
                this.onForceUnMount();
            }
            this.hdmiPlugged = plugged;

            if (this.isHdmiDockActive()) {
                this.updateHdmiPluggedState();
            }
            if (this.isVrDockActive() && this.mounted) {
                this.updateMountState();
            }
        } else {
            Logger.warn("setHdmiPlugged not changed! ignored.");
        }
    }

    /**
     * True only for a ready dock whose dockState has bit 0x20, such as 33 but not 17.
     */
    private boolean isHdmiDockActive() {
        boolean hdmiDock;
        if ((this.dockState & 32) != 0) {
            hdmiDock = true;
        } else {
            hdmiDock = false;
        }

        return this.ready && this.docked && hdmiDock;
    }

    public void updateHdmiPluggedState() {
        Logger.verboseCaller("updateHdmiPluggedState mHdmiPlugged=" + this.hdmiPlugged);
        this.vrStateController.notifyHdmiPlugged(this.hdmiPlugged);
    }

    /**
     * The raw type is always forwarded before validation, so listeners see even a type that is
     * then rejected.
     */
    private void handleMountEvent(String type, boolean sensorEvent) {
        Logger.verbose("handleIntentMountEvent type=" + type + " sensorEvent=" + sensorEvent);
        this.vrStateController.notifyRawMount(type);
        // Only the strings "1" and "0" are accepted; null or any other value throws
        // IllegalStateException.
        if ("1".equals(type)) {
            this.setMountState(true);
        } else if ("0".equals(type)) {
            this.setMountState(false);
        } else {
            throw new IllegalStateException("unknown proximitySensor type! type=" + type);
        }
    }

    /**
     * The device must be non-null, because the log line reads its vendor and product IDs before
     * the state is checked.
     */
    private void handleUsbEvent(int usbState, UsbDevice device) {
        Logger.verbose("handleIntentUSB usbState=" + usbState + " vendorId=" + Integer.toHexString(device.getVendorId()) + " productId=" + Integer.toHexString(device.getProductId()));
        // Only states 0 and 1 reach the listeners; others are logged and dropped.
        if (usbState != 1 && usbState != 0) {
            Logger.warn("unknown usbState=" + usbState);
        } else {
            this.vrStateController.notifyUsbStateChanged(usbState, device);
        }
    }

    /**
     * Example: dockState 17 followed by an undock with value 0 gives 17 & 240 = 16, then 16 | 1 =
     * 17; the abnormal value gives 16 | 2 = 18. From 33 these become 33 and 34, keeping bit 0x20.
     */
    private void handleDockEvent(int receivedDockState) {
        Logger.verbose("handleIntentDockEvent dockState=" + receivedDockState);
        this.vrStateController.notifyRawDock(receivedDockState);
        if (receivedDockState == DockStateIntents.dockStateHmt) {
            this.setDockState(true, 17);
        } else if (receivedDockState == DockStateIntents.dockStateHmtTethered) {
            this.setDockState(true, 33);
        } else if (receivedDockState == 0) {
            this.setDockState(false, this.dockState & 240 | 1);
        } else if (receivedDockState == DockStateIntents.dockStateAbnormal) {
            this.setDockState(false, this.dockState & 240 | 2);
        } else {
            Logger.error(this, "ignore dock event state=" + receivedDockState);
            throw new IllegalStateException("unknown dockState! dockState=" + receivedDockState);
        }
        // last_dock_time is written only for recognised states, since an unknown state throws
        // before reaching here.
        long dockTime = System.currentTimeMillis();
        VrSettings.setLong(this.getContentResolver(), "last_dock_time", dockTime);
    }

    /**
     * Type 1 drives vrMode and type 2 drives persistVrMode. Any other type or state, including the
     * -1 defaults, is ignored.
     */
    private void handleVrModeEvent(int vrModeState, int vrModeType) {
        Logger.verbose("handleIntentVrModeEvent vrModeState=" + vrModeState);
        if (vrModeType == 1) {
            if (vrModeState == 1) {
                setVrState(true);
            }
            if (vrModeState == 0) {
                setVrState(false);
            }
        } else if (vrModeType == 2) {
            if (vrModeState == 1) {
                setPersistVrState(true);
            }
            if (vrModeState == 0) {
                setPersistVrState(false);
            }
        }
    }

    private void handleActivityFocusChanged(int vrActivityType, ComponentName requestedComponent, int userId, ComponentName callingComponent) {
        Logger.verbose("handleIntentActivityFocusChanged vrActivityType=" + vrActivityType);
        this.vrStateController.notifyVrActivityFocusChanged(vrActivityType, requestedComponent, userId, callingComponent);
    }

    /**
     * Unlike the other setters, an unchanged value is dropped silently, and a change before ready
     * is stored without notification.
     */
    private void setVrState(boolean vrMode) {
        Logger.verbose("setVrState vrMode=" + vrMode + " mDocked=" + this.docked + " mReady=" + this.ready);
        if (this.vrMode != vrMode) {
            this.vrMode = vrMode;
            if (this.isReadyForVrChange()) {
                this.notifyVrModeChanged();
            }
        }
    }

    private void setPersistVrState(boolean persistVrMode) {
        Logger.verbose("setVrState persistVrMode=" + persistVrMode + " mDocked=" + this.docked + " mReady=" + this.ready);
        if (this.persistVrMode != persistVrMode) {
            this.persistVrMode = persistVrMode;
            if (this.isReadyForVrChange()) {
                this.notifyPersistVrModeChanged();
            }
        }
    }

    private boolean isReadyForVrChange() {
        return this.ready;
    }

    private void notifyVrModeChanged() {
        this.onVrMode(this.vrMode);
    }

    private void notifyPersistVrModeChanged() {
        this.onPersistVrMode(this.persistVrMode);
    }

    /**
     * The service becomes a foreground service under the ID VrAppLists.levelThree, using the
     * stop-service notification.
     */
    private void startForegroundService() {
        Logger.verbose("startForegroundVRService()");
        Notification notification = this.notificationFactory.buildStopServiceNotification();
        this.startForeground(VrAppLists.levelThree, notification);
    }

    /**
     * Passing true also removes the foreground notification.
     */
    private void stopForegroundService() {
        Logger.verbose("stopForegroundVRService()");
        this.stopForeground(true);
    }

    private void showDeveloperNotification() {
        // This notification is shown and cancelled under the same ID, VrAppLists.rankTwo.
        Notification notification = this.notificationFactory.buildDeveloperModeNotification();
        ((NotificationManager) this.getSystemService("notification"))
                .notify(VrAppLists.rankTwo, notification);
    }

    /**
     * Uses the same ID as showDeveloperNotification, so only that notification is removed.
     */
    private void cancelDeveloperNotification() {
        ((NotificationManager) this.getSystemService("notification"))
                .cancel(VrAppLists.rankTwo);
    }
}
