/*
 * Decides several VR device modes from global settings, system properties, feature flags and files
 * on external storage. The demo and sideload checks each first scan a directory for file name
 * prefixes, and only then ask VrHelper to confirm a marker file against a fixed hex string. Each
 * method stands alone and can be called in any order.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.util.Locale;

public class VrModeChecker {
    public static boolean isVrDeveloperMode(Context context) {
        // An absent setting reads as 0, so only an explicit 1 counts as developer mode.
        return Settings.Global.getInt(context.getContentResolver(), "vrmode_developer_mode", 0) == 1;
    }

    public static boolean isRobolectricBuild() {
        // Compares against the whole build fingerprint, exactly and case-sensitively.
        return "robolectric".equals(Build.FINGERPRINT);
    }

    public static boolean isDemoMode() {
        boolean isLiveDemoUnitBinary;
        String demoPackageSha256 = "8ff035cbfbbb90d7395642c79f78c1da5bd57901484fef5d2af7bd3071dce579";
        String demoIgnoreSha256 = "53e1c38d5015132594faadea454ba2b7c6d1eb0e34cc7501af7ac0431824f3f6";
        boolean isDemoModePackageExists = false;
        boolean isDemoIgnore = false;

        isLiveDemoUnitBinary = false;
        // Treated as a live-demo binary if the feature value equals "TRUE" ignoring case, or if
        // the ro.build.PDA property contains "LLK"; a missing feature defaults to "FALSE".
        if (CscFeatureHelper.getStringWithDefault("CscFeature_Common_EnableLiveDemo", "FALSE").equalsIgnoreCase("TRUE")
                || SystemPropertiesCompat.get("ro.build.PDA").contains("LLK")) {
            isLiveDemoUnitBinary = true;
        }

        File demoDir = new File(Environment.getExternalStorageDirectory(), "RetailMedia/GearVR/");
        // When the directory is absent, nothing is logged and false is returned.
        if (demoDir.exists()) {
            boolean isDemoDeployed = false;
            File[] filesInDemoPath = demoDir.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory, hence
            // the check.
            if (filesInDemoPath != null) {
                for (File file : filesInDemoPath) {
                    //Iterating through the files to try to find a file whose name starts with vr.demo
                    if (file.getName().toLowerCase(Locale.ENGLISH).startsWith("vr.demo")) {
                        isDemoDeployed = true;
                    }
                }
            }
            if (isDemoDeployed) {
                isDemoModePackageExists = VrHelper.hasSdcardFileIn("demo_packages", demoPackageSha256, demoDir);
                isDemoIgnore = VrHelper.hasSdcardFileIn("demo_ignore", demoIgnoreSha256, demoDir);
                Logger.info("isDemoModePackageExists=" + (isDemoModePackageExists) +
                        " isLiveDemoUnitBinary=" + isLiveDemoUnitBinary + " isDemoIgnore=" + isDemoIgnore);

                // demo_ignore overrides everything else. For example, package present true, live
                // demo false and ignore false gives true; any combination with ignore true gives
                // false.
                return (isDemoModePackageExists || isLiveDemoUnitBinary) && !isDemoIgnore;
            }

            // Reached only when the directory exists but holds no file whose name starts with
            // vr.demo.
            Logger.error("checkDemoMode failed");
        }
        return false;
    }

    public static boolean isSideloadMode() {
        // Scans only the top level of external storage, not its subdirectories.
        File[] filesInSideloadPath = Environment.getExternalStorageDirectory().listFiles();
        boolean foundVrPackage = false;

        if (filesInSideloadPath != null) {
            for (File file : filesInSideloadPath) {
                //Iterating through the files to try to find a file whose name starts with vr.
                if (file.getName().toLowerCase(Locale.ENGLISH).startsWith("vr.")) {
                    foundVrPackage = true;
                }
            }
        }

        // The marker file check runs only if some top-level name starts with "vr."; for example,
        // "VR.apk" lowercases to "vr.apk" and qualifies.
        if (foundVrPackage) {
            boolean sideload_mode = VrHelper.hasSdcardFile("sideload_package",
                    "302f1749767fe91f7814794089de5205aeb5096b26f824e103c5cd25e69076fe");
            Logger.verbose("checkSideloadMode=" + sideload_mode);
            return sideload_mode;
        }
        else {
            Logger.verbose("checkSideloadMode failed");
            return false;
        }
    }

    /**
     * A missing floating feature reads as false.
     */
    public static boolean isHmtStandalone() {
        if (FloatingFeatureHelper.getBooleanWithDefault("SEC_FLOATING_FEATURE_HMT_STANDALONE", false)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isVrTestServerEnabled(Context context) {
        // Reads through VrSettings rather than Settings.Global; only a stored 1 enables it, and
        // the default is 0.
        return VrSettings.getInt(context.getContentResolver(), "vr_test_server", 0) == 1;
    }
}
