/*
 * Runs the VR manager service. It builds a VR model chosen by device model and chip, sends
 * lifecycle, clock and developer-mode events to a DeviceEventDispatcher, and forwards privileged
 * requests to the model once the caller passes a permission check. onVrEnter starts the model and
 * the dispatcher workers, registers two observers on the developer-mode global setting and starts
 * a periodic tick; onVrExit undoes these steps. The tick is message 0 on tickHandler, which
 * re-posts itself every second; developer mode and HMT event bits start or cancel it. The
 * observers and TickHandler reach into the service through package-visible fields and
 * applyDeveloperMode.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.provider.Settings;

import com.samsung.android.hmt.vrsvc.service.HmtService;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Locale;

public class GearVrManagerService extends VrServiceBase implements VrModeListener {
    /**
     * The chip name is upper-cased with Locale.ENGLISH so the derived key does not change with the
     * device locale, for example under Turkish casing rules for i.
     */
    private static final String productName = VrHelper.getChipName().toUpperCase(Locale.ENGLISH);
    /**
     * Joins model and chip with an underscore, e.g. model "X" and chip "abc" give "X_ABC";
     * VrModelFactory uses it to pick the model implementation.
     */
    private static final String serviceKey = DeviceModels.getDeviceModelName() + "_" + productName;
    /**
     * Holds the last developer-mode value, read in onVrEnter or pushed by setDeveloperMode; apart
     * from that it only shows up in event logs.
     */
    private boolean developerMode;
    private DeveloperModeObserver2 developerModeObserver;
    private DevModeSettingsObserver devModeSettingsObserver;
    /**
     * Package-visible so that both observers and TickHandler can send developer-mode and tick
     * notifications without going through the service.
     */
    final DeviceEventDispatcher hmtManager;
    private HmtEventDispatcher eventDispatcher;
    Context context;
    private BaseVrModel vrApi;
    private SignatureVerifier2 permissionChecker;
    /**
     * Carries the repeating tick (message 0) and also delivers both observers' callbacks, so those
     * run on its looper.
     */
    private Handler tickHandler;

    // Lets the developer mode observer update the private state.
    static void applyDeveloperMode(GearVrManagerService service, boolean enabled) {
        service.setDeveloperMode(enabled);
    }

    /**
     * The order matters: tickHandler is created first and vrApi second because both are handed to
     * the event listeners, and eventDispatcher wraps hmtManager, so it must come after it.
     */
    public GearVrManagerService(Context context) {
        tickHandler = new TickHandler(this);
        Logger.verbose("GearVrManagerService created");
        this.context = context;
        vrApi = createVrApi(context);
        hmtManager = new DeviceEventDispatcher(DeviceEventFactory.createSystemEventListeners(this.context, productName, tickHandler, vrApi));
        eventDispatcher = new HmtEventDispatcher(this.context, hmtManager);
        permissionChecker = new SignatureVerifier2(context);
    }

    private static BaseVrModel createVrApi(Context context) {
        return VrModelFactory.create(context, serviceKey);
    }

    /**
     * Starts the model and package receiver, then the dispatcher workers, and sends notifyCreate
     * before any developer-mode notification so listeners see create first.
     */
    @Override
    public void onVrEnter() {
        Logger.verbose(
                "VRManagerService systemReady VR_API_VERSION=" + VrManagerHelper.vrApiVersion +
                        " VRAPI_MINOR=" + VrManagerHelper.vrApiMinorVersion +
                        " VRAPI_PATCH=" + VrManagerHelper.vrApiPatchVersion +
                        " VR_LOCAL_API_VERSION=" + GearVrManagerLocal.vrLocalApiVersion
        );
        vrApi.onVrEnter();
        permissionChecker.registerPackageReceiver();
        Logger.verbose("storedBright=" + VrSettings.getInt(this.context.getContentResolver(), "hmt_brightness", 180));
        hmtManager.startWorkers();
        hmtManager.notifyCreate();
        // The null check keeps a second onVrEnter before onVrExit from registering another
        // observer; the observer below is guarded the same way, just without the warning.
        if (developerModeObserver == null) {
            developerModeObserver = new DeveloperModeObserver2(this, tickHandler);
            // notifyForDescendants is true here, so changes reported on URIs below the setting
            // also fire, while the second observer only takes the exact URI.
            context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("vrmode_developer_mode"), true, developerModeObserver);
        } else {
            Logger.warn("already registered!");
        }
        // Observers report only later changes, so the current value is read once here; nothing is
        // sent when it is off.
        developerMode = VrModeChecker.isVrDeveloperMode(context);
        if (developerMode) {
            Logger.verbose("developer mode on!");
            hmtManager.notifyDeveloperMode(true);
        }
        if (devModeSettingsObserver == null) {
            devModeSettingsObserver = new DevModeSettingsObserver(this, tickHandler);
            this.context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("vrmode_developer_mode"), false, devModeSettingsObserver);
        }
        // Removing before sending keeps at most one tick queued; TickHandler then re-posts it
        // every 1000 ms.
        this.tickHandler.removeMessages(0);
        this.tickHandler.sendEmptyMessage(0);
    }

    @Override
    public void onVrExit() {
        Logger.verbose(
                "VRManagerService systemShutdown VR_API_VERSION=" + VrManagerHelper.vrApiVersion +
                        " VRAPI_MINOR=" + VrManagerHelper.vrApiMinorVersion +
                        " VRAPI_PATCH=" + VrManagerHelper.vrApiPatchVersion +
                        " VR_LOCAL_API_VERSION=" + GearVrManagerLocal.vrLocalApiVersion
        );
        // Clearing the fields after unregistering lets a later onVrEnter register fresh observers.
        if (developerModeObserver != null) {
            context.getContentResolver().unregisterContentObserver(developerModeObserver);
            developerModeObserver = null;
        } else {
            Logger.warn("already unregistered!");
        }
        if (devModeSettingsObserver != null) {
            context.getContentResolver().unregisterContentObserver(devModeSettingsObserver);
            devModeSettingsObserver = null;
        }
        // Drops any queued tick before the model, receiver and workers are shut down.
        this.tickHandler.removeMessages(0);
        vrApi.onVrExit();
        permissionChecker.unregisterPackageReceiver();
        hmtManager.notifyDestroy();
        hmtManager.stopWorkers();
    }

    /**
     * checkCallingPermission throws SecurityException before the model is touched; listeners are
     * told the requested levels after the model call, and the model's array is returned unchanged.
     */
    @Override
    public int[] acquireVrClocks(IBinder b, String pkg, int cpuLevel, int gpuLevel, int busLevel) {
        checkCallingPermission("acquireVrClocks");
        int[] ret = vrApi.acquireVrClocks(b, pkg, cpuLevel, gpuLevel, busLevel);
        hmtManager.notifyAcquireVrClocks(b, pkg, cpuLevel, gpuLevel, busLevel);
        return ret;
    }

    @Override
    public boolean releaseVrClocks(IBinder b, String pkg) {
        checkCallingPermission("releaseVrClocks");
        // Listeners hear of the release before the model performs it, the reverse of the order in
        // acquireVrClocks.
        hmtManager.notifyReleaseVrClocks(b, pkg);
        return vrApi.releaseVrClocks(b, pkg);
    }

    @Override
    public void setSystemOption(String option, String value) {
        // Like every model call below, the check runs first, so a refused caller is neither logged
        // nor forwarded.
        checkCallingPermission("setSystemOption");
        Logger.verbose("setSystemOption option=" + option);
        vrApi.setSystemOption(option, value);
    }

    @Override
    public String getSystemOption(String option) {
        checkCallingPermission("getSystemOption");
        Logger.verbose("getSystemOption option=" + option);
        return vrApi.getSystemOption(option);
    }

    @Override
    public int[] retrieveEnableFrequencyLevels() {
        checkCallingPermission("retrieveEnableFrequencyLevels");
        return vrApi.retrieveEnableFrequencyLevels();
    }

    @Override
    public int getPowerLevelState() {
        checkCallingPermission("getPowerLevelState");
        return vrApi.getPowerLevelState();
    }

    @Override
    public boolean setThreadSchedFifo(String pkg, int priority, int tid, int scope) {
        checkCallingPermission("setThreadSchedFifo");
        return vrApi.setThreadSchedFifo(pkg, priority, tid, scope);
    }

    @Override
    @Deprecated
    public void setVrMode(boolean on) {
        checkCallingPermission("setVrMode");
        vrApi.setVrMode(on);
    }

    /**
     * The caller passes at once if it is this process, has the system UID 1000, or the build type
     * is eng or userdebug. Otherwise each package of the UID is tried in turn: it passes if it is
     * the named VR system package and VrHelper confirms its signature, if the permission checker
     * accepts its name, or if the UID's signatures match this app's. If nothing passes, it logs
     * and throws SecurityException.
     */
    @Override
    public void checkCallerPermission(int callingPid, int callingUid, String what) {
        if (callingPid != Process.myPid()) {
            if (callingUid != 1000) {
                if (!(Build.TYPE.equals("eng") || Build.TYPE.equals("userdebug"))) {
                    boolean permitted = false;
                    PackageManager pm = context.getPackageManager();
                    String[] packageNames = pm.getPackagesForUid(callingUid);
                    // A null array means the UID has no packages; permitted stays false and the
                    // call is refused.
                    if (packageNames != null) {
                        for (String packageName : packageNames) {
                            if ("com.samsung.android.hmt.vrsystem".equals(packageName) && VrHelper.isVrSystemSigned(this.context, callingUid)) {
                                permitted = true;
                                break;
                            } else if (this.permissionChecker.isTrustedPackage(packageName)) {
                                permitted = true;
                                break;
                            } else if (pm.checkSignatures(callingUid, Process.myUid()) == 0) {
                                permitted = true;
                                break;
                            }
                        }
                    }
                    if (!permitted) {
                        Logger.error("Permission denied:" + what + " uid=" + callingUid + " packageNames=" + Arrays.toString(packageNames) + ", you have neither samsung nor oculus signature.");
                        throw new SecurityException("Permission denied:" + what + " uid=" + callingUid + " packageNames=" + Arrays.toString(packageNames) + ", you have neither samsung nor oculus signature.");
                    }
                }
            }
        }
    }

    @Override
    public void checkCallingPermission(String what) {
        checkCallerPermission(Binder.getCallingPid(), Binder.getCallingUid(), what);
    }

    @Override
    @Deprecated
    public void notifyDeviceEventChanged(int events) {
        Logger.verbose("notifyDeviceEventChanged event=" + events + "(" + Integer.toHexString(events) + ") developerMode=" + developerMode);
        dispatchHmtEvent(events, 0);
    }

    @Override
    public void notifyHmtEventChanged(int events, int type) {
        Logger.verbose("notifyHmtEventChanged event=" + events + "(" + Integer.toHexString(events) + ") type=" + type + " developerMode=" + developerMode);
        dispatchHmtEvent(events, type);
    }

    /**
     * Bit 1 starts the tick, and bits 2 and 4 each cancel it, tested in that order: events 5 (bits
     * 1 and 4) sends a tick and then removes it, leaving none queued. The full value always goes
     * on to eventDispatcher with its type.
     */
    private void dispatchHmtEvent(int events, int type) {
        if ((events & 1) != 0) {
            Logger.verbose("send tick message!");
            this.tickHandler.removeMessages(0);
            this.tickHandler.sendEmptyMessage(0);
        }
        if ((events & 2) != 0) {
            Logger.verbose("remove tick message!");
            this.tickHandler.removeMessages(0);
        }
        if ((events & 4) != 0) {
            Logger.verbose("remove tick message!");
            this.tickHandler.removeMessages(0);
        }
        this.eventDispatcher.applyFlags(events, type);
    }

    @Override
    @Deprecated
    public void startVrHome() {
        Logger.verbose("startVrHome");
    }

    /**
     * Handles only the pending-launch action. It runs the setup check, then needs extras holding a
     * PendingIntent under restart_intent; HybridVrResolver maps the reason to a wizard intent,
     * which is started for userId. Every failure path logs and returns without throwing, including
     * an exception from starting the activity.
     */
    @Override
    public void startWaitActivity(Intent intent, int userId) {
        Logger.verbose("startWaitActivity intent=" + intent + " userId=" + userId);
        String action = intent.getAction();
        if ("com.samsung.intent.action.HMT_PENDING_LAUNCH".equals(action)) {
            SetupChecker.getInstance().checkSetup(this.context);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String reason = extras.getString("reason");
                Object mi = extras.get("restart_intent");
                if (mi == null || !(mi instanceof PendingIntent)) {
                    Logger.warn("unkwown restart_intent! ignored! restart_intent=" + mi);
                    return;
                }
                PendingIntent pendingIntent = (PendingIntent) mi;
                // A null result means no wizard matches the reason, and the request is only
                // logged.
                Intent startActivityIntent = HybridVrResolver.wizardIntentForReason(this.context, reason, pendingIntent);
                if (startActivityIntent != null) {
                    try {
                        UserContextCompat.startActivityAsUser(this.context, startActivityIntent, UserHandleCompat.create(userId));
                        return;
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                        return;
                    }
                }
                Logger.warn("startWaitActivity ignored. reason=" + reason);
                return;
            }
            Logger.error("extras is null! ignore cancel launching!");
            return;
        }
        Logger.error("unknown action!! ignore cancel launching! action=" + action);
    }

    @Override
    public void setRelayMode(int mode) {
        // Writes only when the relay feature is enabled and mode is 0 to 3, e.g. 2 writes "2"; -1
        // or 4 is dropped without a log.
        if (VrHelper.isRmodeEnabled()) {
            Logger.verbose("mode=" + mode);
            if (mode >= 0 && mode <= 3) {
                SysfsWriter.writeValue(this.context, "/sys/devices/virtual/relay_on", Integer.toString(mode).trim(), false);
            }
        }
    }

    @Override
    @Deprecated
    public void startVrRecents() {
        Logger.verbose("startVrRecents");
    }

    @Override
    public void notifyVrActivityFocusChanged(int type, ComponentName requestedVrComponent, int userId, ComponentName callingPackage) {
        Logger.verbose("notifyVrActivityFocusChanged vrActivityType=" + type + " requestedVrComponent=" + requestedVrComponent + " userId=" + userId + " callingPackage=" + callingPackage);
        // The focus change is packed into intent extras and handled later by HmtService; this
        // method returns as soon as the service is started.
        Intent intent = new Intent(this.context, HmtService.class);
        intent.setAction("com.samsung.intent.action.HMT_ACTIVITY_FOCUS_CHANGE_EVENT");
        intent.putExtra("com.samsung.intent.extra.HMT_VR_ACTIVITY_TYPE", type);
        intent.putExtra("com.samsung.intent.extra.HMT_REQUEST_VR_COMPONENT", requestedVrComponent);
        intent.putExtra("com.samsung.intent.extra.HMT_USER_ID", userId);
        intent.putExtra("com.samsung.intent.extra.HMT_CALLING_PACKAGE", callingPackage);
        this.context.startService(intent);
    }

    /**
     * Stores the value and notifies hmtManager. When on, it restarts the tick with
     * remove-then-send so only one is queued; when off, it cancels the tick. Reached from
     * DeveloperModeObserver2 through applyDeveloperMode.
     */
    private void setDeveloperMode(boolean enabled) {
        this.developerMode = enabled;
        this.hmtManager.notifyDeveloperMode(this.developerMode);
        if (this.developerMode) {
            this.tickHandler.removeMessages(0);
            this.tickHandler.sendEmptyMessage(0);
            return;
        }
        this.tickHandler.removeMessages(0);
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // 0 is PackageManager.PERMISSION_GRANTED; any other result prints the denial with the
        // caller's pid and uid and stops.
        if (this.context.checkCallingOrSelfPermission("android.permission.DUMP") != 0) {
            writer.println("Permission Denial: can't dump VRManagerService(VRService) from from pid=" + Binder.getCallingPid() + ", uid=" + Binder.getCallingUid());
            writer.flush();
            return;
        }
        writer.println("GEAR VR SERVICE APPLICATION");
        writer.println();
        writer.println("  # VR Manager Service member variables");
        writer.println();
        writer.println("  # VR Properties");
        writer.println();
        writer.println("  # VR Global Settings");
        // Only this setting is printed, with "unknown" when it is absent; the other headers have
        // no entries under them.
        writer.println("  hmt_device_model=" + GlobalSettings.getString(this.context.getContentResolver(), "hmt_device_model", "unknown"));
        writer.flush();
    }
}
