/*
 * Wraps a local VR manager interface reached through reflection, covering VR mode, overlay
 * restriction, thread affinity, scheduling and grouping, system node reads and writes, path
 * permissions and system mouse settings. At class initialization it resolves the interface class
 * and reads its VR_LOCAL_API_VERSION_CODE constant. It uses that version together with
 * SdkVersionChecks to decide which method signatures and match-type constants to look up. Each
 * wrapper passes a caller-supplied interface instance and its boxed arguments to
 * ReflectUtil.invoke, and the wrappers for optional methods log a warning instead when their
 * handle is null. All state is static.
 */
package unnamed;

import android.annotation.TargetApi;
import android.view.Surface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@TargetApi(24)
public class GearVrManagerLocal {
    /**
     * Everything below depends on this lookup, and static initializers run top to bottom, so it
     * must precede the field and method lookups.
     */
    private static final Class<?> gearVrManagerClass = ReflectUtil.findClass("com.samsung.android.vr.IGearVrManagerLocal");

    private static final Field vrLocalApiVersionCodeField = ReflectUtil.findField(gearVrManagerClass, "VR_LOCAL_API_VERSION_CODE");
    /**
     * Read once from the interface's static constant, with -1 passed as the default; the static
     * block and getThreadId both branch on whether it is at least 2.
     */
    public static final int vrLocalApiVersion = ReflectUtil.getFieldValue(null, Integer.valueOf(-1), vrLocalApiVersionCodeField).intValue();

    private static final Method setVrModeMethod = ReflectUtil.findMethod(gearVrManagerClass, "setVrMode", new Class[]{Boolean.TYPE});
    private static final Method setOverlayRestrictionMethod = ReflectUtil.findMethod(gearVrManagerClass, "setOverlayRestriction", new Class[]{Boolean.TYPE, String[].class, Integer.TYPE});
    private static final Method setReadyForVrModeMethod = ReflectUtil.findMethod(gearVrManagerClass, "setReadyForVrMode", new Class[]{Boolean.TYPE});
    private static final Method setThreadAffinityMethod = ReflectUtil.findMethod(gearVrManagerClass, "setThreadAffinity", new Class[]{Integer.TYPE, int[].class});
    /**
     * Resolved in the static block with three parameters when vrLocalApiVersion is at least 2, and
     * with two parameters otherwise.
     */
    private static Method getThreadIdMethod = null;

    /**
     * Handles to the interface's TYPE_GET_THREAD_* constants; all five are null when
     * vrLocalApiVersion is below 2.
     */
    private static Field typeGetThreadEqualsField;
    private static Field typeGetThreadEqualsIgnoreCaseField;
    private static Field typeGetThreadStartsWithField;
    private static Field typeGetThreadEndsWithField;
    private static Field typeGetThreadContainsField;

    /**
     * Match-type values read from those constants, meant as the last argument of getThreadId; each
     * is -1 when the version is below 2, and -1 is also the default given when reading them.
     */
    public static int typeGetThreadEquals;
    public static int typeGetThreadEqualsIgnoreCase;
    public static int typeGetThreadStartsWith;
    public static int typeGetThreadEndsWith;
    public static int typeGetThreadContains;

    /**
     * Optional methods, each looked up only when its SdkVersionChecks test passes; a null handle
     * makes its wrapper log instead of calling.
     */
    private static Method setHomeKeyBlockedMethod = null;
    private static Method notifyDeviceEventChangedMethod = null;
    private static Method setPersistentVrModeMethod = null;
    private static Method isPersistentVrModeMethod = null;
    private static Method setVr2dSurfaceMethod = null;
    
    /**
     * Blank finals: Java requires each of them to be assigned exactly once in the static block, so
     * any new one needs an assignment there too.
     */
    private static final Method readSysNodeMethod;
    private static final Method writeSysNodeMethod;
    private static final Method removeSysNodeMethod;
    private static final Method setPermissionsMethod;
    private static final Method setThreadGroupMethod;
    private static final Method setThreadSchedulerMethod;
    private static final Method setSystemMouseControlTypeMethod;
    private static final Method setSystemMouseShowMouseEnabledMethod;

    static {
        // Version 2 adds a match-type parameter to getThreadId and the constants that name its
        // values.
        if (vrLocalApiVersion >= 2) {
            // vrLocalApiVersion >= 2
            getThreadIdMethod = ReflectUtil.findMethod(gearVrManagerClass, "getThreadId", new Class[]{Integer.TYPE, String.class, Integer.TYPE});

            typeGetThreadEqualsField = ReflectUtil.findField(gearVrManagerClass, "TYPE_GET_THREAD_EQUALS");
            typeGetThreadEqualsIgnoreCaseField = ReflectUtil.findField(gearVrManagerClass, "TYPE_GET_THREAD_EQUALS_IGNORE_CASE");
            typeGetThreadStartsWithField = ReflectUtil.findField(gearVrManagerClass, "TYPE_GET_THREAD_STARTS_WITH");
            typeGetThreadEndsWithField = ReflectUtil.findField(gearVrManagerClass, "TYPE_GET_THREAD_ENDS_WITH");
            typeGetThreadContainsField = ReflectUtil.findField(gearVrManagerClass, "TYPE_GET_THREAD_CONTAINS");

            // These are static field reads, so null is passed as the instance, and -1 is the
            // default value given to getFieldValue.
            typeGetThreadEquals = ReflectUtil.getFieldValue(null, Integer.valueOf(-1), typeGetThreadEqualsField).intValue();
            typeGetThreadEqualsIgnoreCase = ReflectUtil.getFieldValue(null, Integer.valueOf(-1), typeGetThreadEqualsIgnoreCaseField).intValue();
            typeGetThreadStartsWith = ReflectUtil.getFieldValue(null, Integer.valueOf(-1), typeGetThreadStartsWithField).intValue();
            typeGetThreadEndsWith = ReflectUtil.getFieldValue(null, Integer.valueOf(-1), typeGetThreadEndsWithField).intValue();
            typeGetThreadContains = ReflectUtil.getFieldValue(null, Integer.valueOf(-1), typeGetThreadContainsField).intValue();
        } else {
            // vrLocalApiVersion < 2
            getThreadIdMethod = ReflectUtil.findMethod(gearVrManagerClass, "getThreadId", new Class[]{Integer.TYPE, String.class});

            typeGetThreadEqualsField = null;
            typeGetThreadEqualsIgnoreCaseField = null;
            typeGetThreadStartsWithField = null;
            typeGetThreadEndsWithField = null;
            typeGetThreadContainsField = null;

            // Keeps the public match types at -1 so callers on older versions still see a defined
            // value; getThreadId does not send the match type on these versions.
            typeGetThreadEquals = -1;
            typeGetThreadEqualsIgnoreCase = -1;
            typeGetThreadStartsWith = -1;
            typeGetThreadEndsWith = -1;
            typeGetThreadContains = -1;
        }

        if (SdkVersionChecks.isAtLeastSdk150000()) {
            setHomeKeyBlockedMethod = ReflectUtil.findMethod(gearVrManagerClass, "setHomeKeyBlocked", new Class[]{Boolean.TYPE});
        } else {
            setHomeKeyBlockedMethod = null;
        }

        if (SdkVersionChecks.isAtLeastSdk190000()) {
            notifyDeviceEventChangedMethod = ReflectUtil.findMethod(gearVrManagerClass, "notifyDeviceEventChanged", new Class[]{Integer.TYPE});
        } else {
            notifyDeviceEventChangedMethod = null;
        }

        // setPersistentVrMode and isPersistentVrMode share one check, so they are either both
        // resolved or both null.
        if (SdkVersionChecks.isAtLeastSdk210000()) {
            setPersistentVrModeMethod = ReflectUtil.findMethod(gearVrManagerClass, "setPersistentVrMode", new Class[]{Boolean.TYPE});
            isPersistentVrModeMethod = ReflectUtil.findMethod(gearVrManagerClass, "isPersistentVrMode", new Class[0]);
        } else {
            setPersistentVrModeMethod = null;
            isPersistentVrModeMethod = null;
        }

        if (SdkVersionChecks.isAtLeastSdk220000()) {
            setVr2dSurfaceMethod = ReflectUtil.findMethod(gearVrManagerClass, "setVr2dSurface", new Class[]{Surface.class});
        } else {
            setVr2dSurfaceMethod = null;
        }

        // These eight lookups do not depend on any version check.
        readSysNodeMethod = ReflectUtil.findMethod(gearVrManagerClass, "readSysNode", new Class[]{String.class});
        writeSysNodeMethod = ReflectUtil.findMethod(gearVrManagerClass, "writeSysNode", new Class[]{String.class, String.class, Boolean.TYPE});
        removeSysNodeMethod = ReflectUtil.findMethod(gearVrManagerClass, "removeSysNode", new Class[]{String.class});
        setPermissionsMethod = ReflectUtil.findMethod(gearVrManagerClass, "setPermissions", new Class[]{String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE});
        setThreadGroupMethod = ReflectUtil.findMethod(gearVrManagerClass, "setThreadGroup", new Class[]{Integer.TYPE, Integer.TYPE});
        setThreadSchedulerMethod = ReflectUtil.findMethod(gearVrManagerClass, "setThreadScheduler", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
        setSystemMouseControlTypeMethod = ReflectUtil.findMethod(gearVrManagerClass, "setSystemMouseControlType", new Class[]{Integer.TYPE});
        setSystemMouseShowMouseEnabledMethod = ReflectUtil.findMethod(gearVrManagerClass, "setSystemMouseShowMouseEnabled", new Class[]{Boolean.TYPE});
    }

    public static void setVrMode(Object obj, boolean enabled) {
        ReflectUtil.invoke(obj, null, setVrModeMethod, new Object[]{Boolean.valueOf(enabled)});
    }

    public static void setOverlayRestriction(Object obj, boolean enabled, String[] packages, int doNotExcludeVrUiPackage) {
        ReflectUtil.invoke(obj, null, setOverlayRestrictionMethod, new Object[]{Boolean.valueOf(enabled), packages, Integer.valueOf(doNotExcludeVrUiPackage)});
    }

    public static void setReadyForVrMode(Object obj, boolean ready) {
        ReflectUtil.invoke(obj, null, setReadyForVrModeMethod, new Object[]{Boolean.valueOf(ready)});
    }

    /**
     * Returns the int result of the hidden call; because of the cast and unboxing, a null result
     * from ReflectUtil.invoke throws a NullPointerException.
     */
    public static int setThreadAffinity(Object obj, int tid, int[] cpuAffinitys) {
        return ((Integer)ReflectUtil.invoke(obj, null, setThreadAffinityMethod, new Object[]{Integer.valueOf(tid), cpuAffinitys})).intValue();
    }

    /**
     * The parameter typeGetThreadEquals shadows the static field of the same name, so the caller's
     * value is what gets sent, for example typeGetThreadStartsWith for a prefix match. Below
     * version 2 the match type is dropped and only pid and threadName are sent.
     */
    public static int[] getThreadId(Object obj, int pid, String threadName, int typeGetThreadEquals) {
        if (vrLocalApiVersion >= 2) {
            return ReflectUtil.invoke(obj, null, getThreadIdMethod, Integer.valueOf(pid), threadName, Integer.valueOf(typeGetThreadEquals));
        }
        return ReflectUtil.invoke(obj, null, getThreadIdMethod, new Object[]{Integer.valueOf(pid), threadName});
    }

    /**
     * Returns the String result as it comes, with null passed as the default.
     */
    public static String readSysNode(Object obj, String nodePath) {
        return ReflectUtil.invoke(obj, null, readSysNodeMethod, new Object[]{nodePath});
    }

    /**
     * false is passed as the default, but a null result counts as success and returns true; any
     * non-null Boolean is returned unchanged.
     */
    public static boolean writeSysNode(Object obj, String nodePath, String value, boolean doChecks) {
        Boolean ret = ReflectUtil.invoke(obj, Boolean.valueOf(false), writeSysNodeMethod, new Object[]{nodePath, value, Boolean.valueOf(doChecks)});
        if (ret == null) {
            return true;
        }
        return ret.booleanValue();
    }

    /**
     * Unboxes the Boolean result directly, with null as the default, so a null return would throw
     * a NullPointerException.
     */
    public static boolean removeSysNode(Object obj, String nodePath) {
        return ((Boolean)ReflectUtil.invoke(obj, null, removeSysNodeMethod, new Object[]{nodePath})).booleanValue();
    }

    /**
     * path and the three ints are forwarded in the order of the lookup's Class array, and the
     * Integer result is unboxed.
     */
    public static int setPermissions(Object obj, String path, int arg2, int arg3, int arg4) {
        return ((Integer)ReflectUtil.invoke(obj, null, setPermissionsMethod, new Object[]{path, Integer.valueOf(arg2), Integer.valueOf(arg3), Integer.valueOf(arg4)})).intValue();
    }

    /**
     * Returns the boolean from the hidden call; pid and arg3 are forwarded as boxed ints.
     */
    public static boolean setThreadGroup(Object obj, int pid, int arg3) {
        return ((Boolean)ReflectUtil.invoke(obj, null, setThreadGroupMethod, new Object[]{Integer.valueOf(pid), Integer.valueOf(arg3)})).booleanValue();
    }

    /**
     * Forwards three ints in lookup order and unboxes the Boolean result.
     */
    public static boolean setThreadScheduler(Object obj, int pid, int arg3, int arg4) {
        return ((Boolean)ReflectUtil.invoke(obj, null, setThreadSchedulerMethod, new Object[]{Integer.valueOf(pid), Integer.valueOf(arg3), Integer.valueOf(arg4)})).booleanValue();
    }

    public static void setSystemMouseControlType(Object obj, int arg2) {
        ReflectUtil.invoke(obj, null, setSystemMouseControlTypeMethod, new Object[]{Integer.valueOf(arg2)});
    }

    public static void setSystemMouseShowMouseEnabled(Object obj, boolean arg2) {
        ReflectUtil.invoke(obj, null, setSystemMouseShowMouseEnabledMethod, new Object[]{Boolean.valueOf(arg2)});
    }

    /**
     * Acts only when setHomeKeyBlocked was resolved for this SDK; otherwise the request is logged
     * and dropped.
     */
    public static void setHomeKeyBlocked(Object obj, boolean enabled) {
        if (setHomeKeyBlockedMethod != null) {
            ReflectUtil.invoke(obj, null, setHomeKeyBlockedMethod, new Object[]{Boolean.valueOf(enabled)});
            return;
        }
        Logger.warn("setHomeKeyBlocked ignored. enabled=" + enabled);
    }

    /**
     * arg2 is forwarded as the event code without change; when there is no resolved handle, only a
     * warning is logged.
     */
    public static void notifyDeviceEventChanged(Object obj, int arg2) {
        if (notifyDeviceEventChangedMethod != null) {
            ReflectUtil.invoke(obj, null, notifyDeviceEventChangedMethod, new Object[]{Integer.valueOf(arg2)});
            return;
        }
        Logger.warn("notifyDeviceEventChanged ignored. event=" + arg2);
    }

    /**
     * Only logs when setPersistentVrMode was not resolved on this SDK.
     */
    public static void setPersistentVrMode(Object obj, boolean enabled) {
        if (setPersistentVrModeMethod != null) {
            ReflectUtil.invoke(obj, null, setPersistentVrModeMethod, new Object[]{Boolean.valueOf(enabled)});
            return;
        }
        Logger.warn("setPersistentVrMode ignored. enabled=" + enabled);
    }

    /**
     * Depends on the SdkVersionChecks.isAtLeastSdk220000() branch having resolved setVr2dSurface;
     * otherwise it logs and returns without passing on the surface.
     */
    public static void setVr2dSurface(Object obj, Surface surface) {
        if (setVr2dSurfaceMethod != null) {
            ReflectUtil.invoke(obj, null, setVr2dSurfaceMethod, new Object[]{surface});
            return;
        }
        Logger.warn("setPersistentVrMode ignored. surface=" + surface);
    }
}
