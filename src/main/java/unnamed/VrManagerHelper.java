/*
 * Reads the VR manager interface's version and capability constants by reflection at class load
 * and publishes them as static fields. It also offers wrappers that set system options, thread
 * affinity, VR mode and clocks on a caller-supplied instance. The static block must run its steps
 * in order: the major version gates the setAffinity lookup, the minor version gates which
 * SUPPORT_* flags are read, and all three version parts feed vrVersionCode. Each missing constant
 * leaves a fixed fallback value.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VrManagerHelper {
    private static final Class<?> vrManagerClass = ReflectUtil.findClass("android.app.IVRManager");

    private static Method setSystemOptionMethod = ReflectUtil.findMethod(vrManagerClass, "setSystemOption", new Class[]{String.class, String.class});
    private static Method getSystemOptionMethod = ReflectUtil.findMethod(vrManagerClass, "getSystemOption", new Class[]{String.class});
    private static Method setThreadSchedFifoMethod = ReflectUtil.findMethod(vrManagerClass, "setThreadSchedFifo", new Class[]{String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE});
    private static Method setVRModeMethod = ReflectUtil.findMethod(vrManagerClass, "setVRMode", new Class[]{Boolean.TYPE});
    private static Method setVrClocksMethod = ReflectUtil.findMethod(vrManagerClass, "SetVrClocks", new Class[]{String.class, Integer.TYPE, Integer.TYPE});
    /**
     * Handles to static constants; the static block checks each of them for null and uses a fixed
     * value in that case.
     */
    private static final Field vrApiVersionCodeField = ReflectUtil.findField(vrManagerClass, "VR_API_VERSION_CODE");
    private static final Field vrApiMinorVersionCodeField = ReflectUtil.findField(vrManagerClass, "VR_API_MINOR_VERSION_CODE");
    private static final Field vrApiPatchVersionCodeField = ReflectUtil.findField(vrManagerClass, "VR_API_PATCH_VERSION_CODE");
    private static final Field gearVrManagerServiceVersionCodeField = ReflectUtil.findField(vrManagerClass, "GEAR_VR_MANAGER_SERVICE_VERSION_CODE");
    private static final Field vrManagerServiceField = ReflectUtil.findField(vrManagerClass, "VR_MANAGER");
    private static Method setAffinityMethod = null;
    private static Method isDockMethod = null;
    private static Method isMountMethod = null;

    /**
     * Read from VR_MANAGER, or set to "vr" when that field is missing; "vr" is also the default
     * passed when reading it.
     */
    public static String vrManagerServiceName;

    /**
     * These initializers run before the static block, which then overwrites every one of them.
     */
    public static int vrApiVersion = -1;
    public static int vrApiMinorVersion = 0;
    public static int vrApiPatchVersion = 0;
    public static int gearVrManagerServiceVersion = 0;

    /**
     * Capability flags: when vrApiMinorVersion is too low to define them (below 2, or below 4 for
     * supportTethered), supportHmt is true and the others are false.
     */
    public static boolean supportHmt;
    public static boolean supportDaydream;
    public static boolean supportTethered;
    @Deprecated
    public static boolean supportSavr;

    /**
     * Set last in the static block from the three version parts; for example, version 6.2.1 gives
     * 60000 + 200 + 1 = 60201, and a missing version field gives -10000. The codes keep their
     * order only while minor and patch stay below 100.
     */
    public static final int vrVersionCode;

    static {
        if (vrManagerServiceField != null) {
            vrManagerServiceName = ReflectUtil.getFieldValue(null, "vr", vrManagerServiceField);
        } else {
            vrManagerServiceName = "vr";
        }

        if (vrApiVersionCodeField != null) {
            vrApiVersion = ReflectUtil.getFieldValue(null, Integer.valueOf(-1), vrApiVersionCodeField).intValue();
        } else {
            vrApiVersion = -1;
        }

        // setAffinity is looked up only from major version 6; below that, setAffinityMethod stays
        // null.
        if (vrApiVersion >= 6) {
            setAffinityMethod = ReflectUtil.findMethod(vrManagerClass, "setAffinity", new Class[]{Integer.TYPE, int[].class});
        }

        if (vrApiMinorVersionCodeField != null) {
            vrApiMinorVersion = ReflectUtil.getFieldValue(null, Integer.valueOf(0), vrApiMinorVersionCodeField).intValue();
        } else {
            vrApiMinorVersion = 0;
        }

        if (vrApiPatchVersionCodeField != null) {
            vrApiPatchVersion = ReflectUtil.getFieldValue(null, Integer.valueOf(0), vrApiPatchVersionCodeField).intValue();
        } else {
            vrApiPatchVersion = 0;
        }

        if (gearVrManagerServiceVersionCodeField != null) {
            gearVrManagerServiceVersion = ReflectUtil.getFieldValue(null, Integer.valueOf(0), gearVrManagerServiceVersionCodeField).intValue();
        } else {
            gearVrManagerServiceVersion = 0;
        }

        // isDock and isMount are looked up only from API 24.
        if (Build.VERSION.SDK_INT >= 24) {
            isDockMethod = ReflectUtil.findMethod(vrManagerClass, "isDock", new Class[0]);
            isMountMethod = ReflectUtil.findMethod(vrManagerClass, "isMount", new Class[0]);
        }

        // Depends on vrApiMinorVersion having been read just above; moved earlier, this check
        // would always see 0.
        if (vrApiMinorVersion >= 2) {
            Field supportHmtField = ReflectUtil.findField(vrManagerClass, "SUPPORT_HMT");
            Field supportDaydreamField = ReflectUtil.findField(vrManagerClass, "SUPPORT_DAYDREAM");
            Field supportSavrField = ReflectUtil.findField(vrManagerClass, "SUPPORT_SAVR");

            // true is the default for SUPPORT_HMT, matching the value used when the minor version
            // is below 2.
            supportHmt = ReflectUtil.getFieldValue(null, Boolean.valueOf(true), supportHmtField).booleanValue();
            supportDaydream = ReflectUtil.getFieldValue(null, Boolean.valueOf(false), supportDaydreamField).booleanValue();
            supportSavr = ReflectUtil.getFieldValue(null, Boolean.valueOf(false), supportSavrField).booleanValue();
        } else {
            supportHmt = true;
            supportDaydream = false;
            supportSavr = false;
        }

        if (vrApiMinorVersion >= 4) {
            Field supportTetheredField = ReflectUtil.findField(vrManagerClass, "SUPPORT_TETHERED");
            supportTethered = ReflectUtil.getFieldValue(null, Boolean.valueOf(false), supportTetheredField).booleanValue();
        } else {
            supportTethered = false;
        }

        // Combined version: major * 10000 + minor * 100 + patch
        vrVersionCode = (vrApiVersion * 10000) + (vrApiMinorVersion * 100) + vrApiPatchVersion;
    }

    /**
     * arg1 and arg2 fill the two String parameters in lookup order; nothing is returned.
     */
    public static void setSystemOption(Object obj, String arg1, String arg2) {
        ReflectUtil.invoke(obj, null, setSystemOptionMethod, new Object[]{arg1, arg2});
    }

    /**
     * -1 is passed as the default; setAffinityMethod is null when vrApiVersion is below 6, so
     * callers should check that version first.
     */
    public static int setAffinity(Object obj, int arg2, int[] arg3) {
        return ReflectUtil.invoke(obj, Integer.valueOf(-1), setAffinityMethod, new Object[]{Integer.valueOf(arg2), arg3}).intValue();
    }

    public static void setVRMode(Object obj, boolean isVRMode) {
        ReflectUtil.invoke(obj, null, setVRModeMethod, new Object[]{Boolean.valueOf(isVRMode)});
    }

    /**
     * Calls the interface method spelled SetVrClocks, with a capital S, forwarding clock, arg3 and
     * freq in that order.
     */
    public static void setVrClocks(Object obj, String clock, int arg3, int freq) {
        ReflectUtil.invoke(obj, null, setVrClocksMethod, new Object[]{clock, Integer.valueOf(arg3), Integer.valueOf(freq)});
    }
}
