/*
 * Decides whether the VR setup wizard must be marked incomplete, and stores supporting values in
 * VR-specific settings. checkSetup stores a device id and syncs test flags from marker files. It
 * then branches on the stored platform mode: mode 0 resets the setup state to 0, mode 1 runs the
 * full package, version, OS-upgrade and scenario check, and modes 2 and 3 only log their state.
 * The full check compares the persisted "last_sdk_int" and "last_mcc" with current values and
 * rewrites them, so later calls see an upgrade or SIM change only once. One lazily created
 * instance is shared through getInstance.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;

public class SetupChecker {
    /**
     * Packages that must all be installed for the mode-1 check, whatever the scenario; filled in
     * by the static initializer.
     */
    public static final String[] systemPackages;
    /**
     * Packages required in addition when the default scenario is 1.
     */
    public static final String[] scenarioOnePackages;
    /**
     * Packages required in addition when the default scenario is 2.
     */
    public static final String[] serviceOnlyPackages;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile SetupChecker instance;

    private SetupChecker() {
    }

    /**
     * The unsynchronized check skips the lock after the first call, and the second check inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    public static SetupChecker getInstance() {
        if (instance == null) {
            synchronized (SetupChecker.class) {
                if (instance == null) {
                    instance = new SetupChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: demo mode sets platform mode 1 before the branch reads it, so a demo device
     * always takes the mode-1 path, where demo mode then yields setup state 1.
     */
    public void checkSetup(Context context) {
        Logger.verbose("checkSetupWizard...");
        boolean demoMode = VrModeChecker.isDemoMode();
        boolean sideload = VrModeChecker.isSideloadMode();

        // The device id is rewritten on every call, before any mode check.
        VrSettings.setString(context.getContentResolver(), "deviceId", getDeviceId2(context));

        syncTestFlags(context);

        if (demoMode) {
            VrSetupSettings.setVrPlatformMode(context, 1);
        }

        if (VrSetupSettings.isVrPlatformMode0(context)) {
            resetSetupState(context);
        } else if (VrSetupSettings.isVrPlatformMode1(context)) {
            checkOculusSetup(context, demoMode, sideload);
        } else if (VrSetupSettings.isVrPlatformMode2(context)) {
            checkDaydreamSetup(context);
        } else if (VrSetupSettings.isVrPlatformMode3(context)) {
            checkSxrSetup(context);
        } else {
            Logger.debug("setup check ignored. do nothing");
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String getDeviceId2(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * Writes state 0 unconditionally, even when it is already 0; the log shows the previous value.
     */
    private void resetSetupState(Context context) {
        Logger.verbose("setupwizard state changed! " + VrSetupSettings.getVrSetupState(context) + " => " + 0);
        VrSetupSettings.setVrSetupState(context, 0);
    }

    /**
     * Derives a new setup state and writes it only if it differs from the stored one. Demo or
     * sideload mode yields 1, all eight conditions passing keeps the stored state, and any failed
     * condition yields 0. Outside demo and sideload this method therefore never raises the state
     * from 0 to 1.
     */
    private void checkOculusSetup(Context context, boolean demoMode, boolean sideload) {
        boolean defaultPackageInstalled;
        boolean vrSystemInstalled;
        boolean osUpgraded;
        boolean isSystemDriverCompatable;
        boolean isVrSystemCompatable;

        int oculusState = VrSetupSettings.getVrSetupState(context);
        Logger.verbose("checkOculusSetup oculusState=" + oculusState);

        long startTime = System.currentTimeMillis();
        int lastSdkInt = VrSettings.getInt(context.getContentResolver(), "last_sdk_int", -1);
        // With no stored SDK level, the current level is stored and used, so no upgrade is
        // reported. Example: stored -1, SDK 28, so 28 is stored and osUpgraded stays false.
        if (lastSdkInt == -1) {
            Logger.verbose("first setup! os upgrade check ignored.");
            VrSettings.setInt(context.getContentResolver(), "last_sdk_int", Build.VERSION.SDK_INT);
            lastSdkInt = Build.VERSION.SDK_INT;
        }

        // Storing the new level here reports an upgrade only once. Example: stored 27, now 28, so
        // 28 is stored, osUpgraded is true and the state becomes 0; the next call finds 28 equal
        // to 28.
        if (lastSdkInt != Build.VERSION.SDK_INT) {
            VrSettings.setInt(context.getContentResolver(), "last_sdk_int", Build.VERSION.SDK_INT);
            Logger.verbose("OS upgraded! lastSDK=" + lastSdkInt);
            osUpgraded = true;
        } else {
            osUpgraded = false;
        }

        // Stops at the first missing package.
        boolean defaultPackageInstalled2 = true;
        for (String pkgName : systemPackages) {
            if (!isPackageInstalled(context, pkgName)) {
                defaultPackageInstalled2 = false;
                break;
            }
        }
        defaultPackageInstalled = defaultPackageInstalled2;

        // A failed signature check counts as the VR system not being installed.
        if (VrHelper.isVrSystemSigned(context, UserHandleCompat.myUserId())) {
            vrSystemInstalled = true;
        } else {
            Logger.error("vrsystem signature mismatch");
            vrSystemInstalled = false;
        }

        // isScenarioChanged may store the new MCC, so a given SIM change is reported on one call
        // only.
        boolean scenarioChanged = isScenarioChanged(context);
        int scenario = VrHelper.getDefaultScenario(context);
        ComponentName defaultLauncher = HybridVrResolver.resolveHomeComponent(context);

        // An unknown scenario leaves this list empty, so the loop below leaves
        // scenarioDefaultPackageInstalled true and only the log records the case.
        String[] pkgNames = new String[0];
        if (scenario == 1) {
            pkgNames = scenarioOnePackages;
        } else if (scenario == 2) {
            pkgNames = serviceOnlyPackages;
        } else {
            Logger.error("unknown scenario. scenario=" + scenario);
        }

        boolean scenarioDefaultPackageInstalled = true;
        for (String pkgName : pkgNames) {
            if (!isPackageInstalled(context, pkgName)) {
                scenarioDefaultPackageInstalled = false;
                break;
            }
        }

        // The package of the resolved home component must also be installed.
        boolean defaultLauncherInstalled = isPackageInstalled(context, defaultLauncher.getPackageName());

        long systemDriverVersion = VrHelper.getPackageVersionCode(context, "com.oculus.systemdriver");
        long vrSystemVersion = VrHelper.getPackageVersionCode(context, "com.samsung.android.hmt.vrsystem");

        // The driver's version code is compared with lowMemoryLimit and the VR system's with
        // highMemoryLimit; each must be at least its threshold.
        if (systemDriverVersion >= MemoryLimits.lowMemoryLimit) {
            isSystemDriverCompatable = true;
        } else {
            isSystemDriverCompatable = false;
        }

        if (vrSystemVersion >= MemoryLimits.highMemoryLimit) {
            isVrSystemCompatable = true;
        } else {
            isVrSystemCompatable = false;
        }

        int newOculusState;
        // Demo mode is tested first, then sideload, and only then the conditions, so either mode
        // marks setup complete even when packages are missing.
        if (demoMode) {
            Logger.verbose(context, "set vr_setupwizard_completed=1 demoMode=" + demoMode);
            newOculusState = 1;
        } else if (sideload) {
            Logger.verbose(context, "set vr_setupwizard_completed=1 sideload=" + sideload);
            newOculusState = 1;
        } else if (!osUpgraded && defaultPackageInstalled && vrSystemInstalled && isSystemDriverCompatable && isVrSystemCompatable && !scenarioChanged && scenarioDefaultPackageInstalled && defaultLauncherInstalled) {
            newOculusState = oculusState;
        } else {
            Logger.info(context, "set vr_setupwizard_completed=0 (onCreate) osUpgraded=" + osUpgraded + " defaultPackageInstalled=" + defaultPackageInstalled + " vrSystemInstalled=" + vrSystemInstalled + " isScenarioChanged=" + scenarioChanged + " scenarioDefaultPackageInstalled=" + scenarioDefaultPackageInstalled + " defaultLauncherInstalled=" + defaultLauncherInstalled + " scenario=" + scenario);
            Logger.info(context, "set vr_setupwizard_completed=0 (onCreate) isSystemDriverCompatable=" + isSystemDriverCompatable + " isVrSystemCompatable=" + isVrSystemCompatable + " systemDriverVersion=" + systemDriverVersion + " vrSystemVersion=" + vrSystemVersion);
            newOculusState = 0;
        }

        Logger.verbose("newOculusState=" + newOculusState + " oculusState=" + oculusState + " elapsedTime=" + (System.currentTimeMillis() - startTime));

        // Writing only on change avoids a redundant settings write and logs each real transition.
        if (oculusState != newOculusState) {
            Logger.verbose("setupwizard state changed! " + oculusState + " => " + newOculusState);
            VrSetupSettings.setVrSetupState(context, newOculusState);
        }
    }

    /**
     * Only logs the two states; the setup state is never changed here.
     */
    private void checkDaydreamSetup(Context context) {
        Logger.verbose("checkDaydreamSetup samsungDaydreamState=" + VrSetupSettings.getVendorDaydreamOobeState(context) + " googleDaydreamState=" + VrSetupSettings.getGoogleDaydreamOobeState(context));
    }

    /**
     * Only logs the state; the setup state is never changed here.
     */
    private void checkSxrSetup(Context context) {
        Logger.verbose("checkSXRSetup sxrState=" + VrSetupSettings.getSxrOobeState(context));
    }

    /**
     * Checks run in order: force bit, unrecognized MCC, changed MCC (which is stored), then two
     * scenario-bit rules against MCC 460.
     */
    protected static boolean isScenarioChanged(Context context) {
        int scenario = GlobalSettings.getInt(context.getContentResolver(), "default_scenario", 0);
        Logger.verbose("scenario=" + scenario + "(" + Integer.toHexString(scenario) + ")");

        // Bit 0x100 forces the scenario and skips the SIM country check
        boolean isForce = (scenario & 256) == 256;
        if (isForce) {
            Logger.info("ignore sim check! isForce=" + isForce);
            return false;
        }

        String currentMCC = VrHelper.getMccFromSim(context);
        // With no stored MCC the default is the current one, so the first call sees no change and
        // stores nothing.
        String prevMCC = VrSettings.getString(context.getContentResolver(), "last_mcc", currentMCC);

        Logger.verbose(context, "isScenarioChanged prevMCC=" + prevMCC + " currentMCC=" + currentMCC + " isForce=" + isForce);

        // The log treats these codes as unrecognized; returning early also leaves "last_mcc"
        // untouched.
        if ("000".equals(currentMCC) || "999".equals(currentMCC)) {
            Logger.info(context, "sim unrecognized. scenario not changed currentMCC=" + currentMCC);
            return false;
        }

        // Example: stored "450", current "460", so "460" is stored and true is returned; the next
        // call with "460" reaches the bit rules.
        if (!prevMCC.equals(currentMCC)) {
            Logger.info(context, "scenario changed, prev=" + prevMCC + " current=" + currentMCC);
            VrSettings.setString(context.getContentResolver(), "last_mcc", currentMCC);
            return true;
        }

        // Bit 0x1 is rejected with MCC 460 and bit 0x2 with any other MCC. Example: scenario 0x2
        // and MCC 460 pass both rules and return false.
        if ("460".equals(currentMCC) && (scenario & 1) == 1) {
            Logger.info(context, "g case not accepted");
            return true;
        }

        if (!"460".equals(currentMCC) && (scenario & 2) == 2) {
            Logger.info(context, "c case not accepted");
            return true;
        }

        Logger.info(context, "scenario not changed");
        return false;
    }

    /**
     * A missing package and a null result both return false and log the caller; flag 0 requests no
     * extra package details.
     */
    public boolean isPackageInstalled(Context context, String pkgName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            if (packageInfo != null) {
                return true;
            }
            Logger.errorCaller(pkgName + " packageInfo null!");
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.errorCaller(pkgName + " package not found");
            return false;
        }
    }

    /**
     * From API 23 up the flag is kept in VR settings, on exactly 23 it is also mirrored to
     * Settings.Global, and below 23 only Settings.Global is used. The two nested returns have the
     * same effect.
     */
    public void syncTestFlags(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            syncFileFlag(context, "vr_hello_world", "vr_test_server", 0);
            if (Build.VERSION.SDK_INT == 23) {
                syncGlobalFlag(context, "vr_hello_world", "vr_test_server", 0);
                return;
            }
            return;
        }
        syncGlobalFlag(context, "vr_hello_world", "vr_test_server", 0);
    }

    /**
     * Sets the setting to 1 when the marker file exists and the value is 0, and back to 0 when the
     * file is gone and the value is 1. Other combinations, such as an existing file with value 1
     * or any value of 2, are left as they are.
     */
    private void syncFileFlag(Context context, String fileName, String settingKey, int defaultValue) {
        boolean exists = new File("/data/local/tmp", fileName).exists();
        int currentValue = VrSettings.getInt(context.getContentResolver(), settingKey, defaultValue);
        if (!exists || currentValue != 0) {
            if (!exists && currentValue == 1) {
                VrSettings.setInt(context.getContentResolver(), settingKey, 0);
                Logger.verbose("file=" + fileName + " exists=" + exists + " prev=1 current=0");
                return;
            }
            return;
        }
        VrSettings.setInt(context.getContentResolver(), settingKey, 1);
        Logger.verbose("file=" + fileName + " exists=" + exists + " prev=0 current=1");
    }

    /**
     * Same rule as syncFileFlag, applied to Settings.Global instead of VR settings.
     */
    private void syncGlobalFlag(Context context, String fileName, String settingKey, int defaultValue) {
        boolean exists = new File("/data/local/tmp", fileName).exists();
        int currentValue = Settings.Global.getInt(context.getContentResolver(), settingKey, defaultValue);
        if (!exists || currentValue != 0) {
            if (!exists && currentValue == 1) {
                Settings.Global.putInt(context.getContentResolver(), settingKey, 0);
                Logger.verbose("file=" + fileName + " exists=" + exists + " prev=1 current=0");
                return;
            }
            return;
        }
        Settings.Global.putInt(context.getContentResolver(), settingKey, 1);
        Logger.verbose("file=" + fileName + " exists=" + exists + " prev=0 current=1");
    }

    /**
     * True only when the marker on external storage exists and the marker in /data/local/tmp does
     * not; no setting is read.
     */
    public static boolean isTestServerPresent() {
        boolean testServerExists = new File(Environment.getExternalStorageDirectory(), "vr_test_server.test").exists();
        boolean helloWorldExists = new File("/data/local/tmp", "vr_hello_world").exists();
        return testServerExists && !helloWorldExists;
    }

    static {
        // Runs once when the class loads, so all three lists are set before any check uses them.
        systemPackages = new String[]{"com.oculus.systemactivities", "com.oculus.systemdriver", "com.samsung.android.app.vr.input.service", "com.samsung.android.hmt.vrsystem", "com.samsung.android.app.vrsetupwizard"};
        scenarioOnePackages = new String[]{"com.oculus.horizon", "com.facebook.appmanager", "com.oculus.home", "com.oculus.vrshell.home", "com.oculus.vrshell", "com.oculus.mediaplayer", "com.facebook.system", "com.oculus.browser"};
        serviceOnlyPackages = new String[]{"com.oculus.systemservices"};
    }
}
