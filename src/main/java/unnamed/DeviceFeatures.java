package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Arrays;
import java.util.List;

/**
 * Device, firmware and region checks derived from the DeviceModel and from vendor properties.
 */
public class DeviceFeatures {
    private static final List<String> chinaSalesCodes = Arrays.asList("CHC", "CHM", "CHN", "CHU", "CTC");

    private static boolean isAnyOf(DeviceModel... models) {
        DeviceModel current = DeviceModels.current();
        for (DeviceModel model : models) {
            if (model == current) {
                return true;
            }
        }
        return false;
    }

    /**
     * First-generation Gear VR phones (Note4, S6 family, Note5), which charge through the
     * headset's TA and support wireless charging control.
     */
    public static boolean isLegacyVrDevice() {
        return isAnyOf(DeviceModel.Note4, DeviceModel.S6Flat, DeviceModel.S6Edge, DeviceModel.S6Plus, DeviceModel.Note5);
    }

    public static boolean isNotNote4() {
        return !DeviceModels.isModelOf(DeviceModel.Note4);
    }

    /**
     * False on the S6 family and Note5, which have no SD card slot.
     */
    public static boolean isNotLegacyS6() {
        return !isAnyOf(DeviceModel.S6Flat, DeviceModel.S6Edge, DeviceModel.S6Plus, DeviceModel.Note5);
    }

    /**
     * S8 and every model released after it (the wide 18.5:9 screens).
     */
    public static boolean isS8OrLater() {
        DeviceModel current = DeviceModels.current();
        return current != null && current.ordinal() >= DeviceModel.S8.ordinal();
    }

    /**
     * Regions where the brand is shown as "Galaxy" instead of "Samsung".
     */
    public static boolean isSecBrandAsGalaxy() {
        return CscFeatureHelper.getBooleanWithDefault("CscFeature_Common_ReplaceSecBrandAsGalaxy", false);
    }

    public static boolean isNotGalaxyA() {
        return !isAnyOf(DeviceModel.A5_2018, DeviceModel.A7_2018, DeviceModel.A8_STAR, DeviceModel.A9Y_2018);
    }

    /**
     * The S10 family, whose top resolution is WQHD+.
     */
    public static boolean isBeyondSupported() {
        return isAnyOf(DeviceModel.BEYOND0, DeviceModel.BEYOND1, DeviceModel.BEYOND2, DeviceModel.BEYONDX);
    }

    /**
     * An Android N firmware without the VR framework: VR needs a firmware update first.
     */
    public static boolean isOldNougatBuild() {
        return (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) && VrManagerHelper.vrApiVersion < 0;
    }

    public static boolean isVerizonN910V() {
        return "SM-N910V".equals(Build.MODEL);
    }

    public static boolean isCarrierVariant() {
        return isVerizonN910V();
    }

    public static boolean isChinaSalesCode() {
        String salesCode = SystemPropertiesCompat.get("ro.csc.sales_code");
        return salesCode != null && chinaSalesCodes.contains(salesCode.trim().toUpperCase());
    }

    public static boolean isKnownDevice() {
        return DeviceModels.current() != null;
    }

    /**
     * Always On Display exists where the system settings hold its "aod_mode" row.
     */
    public static boolean hasAodSupport(Context context) {
        try {
            return Settings.System.getString(context.getContentResolver(), "aod_mode") != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Edge screen features exist where the edge panel service package is installed.
     */
    public static boolean hasEdgeFeature(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.samsung.android.app.cocktailbarservice", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * How a non-default screen resolution is handled when docking: 0 shows an indication screen
     * (S7 family, Note7, NoteFE), 1 asks to reset it with a guide and a notification (S8 and
     * later), -1 where the resolution cannot be changed.
     */
    public static int getFeatureResolutionType(Context context) {
        if (isAnyOf(DeviceModel.S7Flat, DeviceModel.S7Edge, DeviceModel.Note7, DeviceModel.NoteFE)) {
            return 0;
        }
        if (isNotGalaxyA() && isS8OrLater()) {
            return 1;
        }
        return -1;
    }
}
