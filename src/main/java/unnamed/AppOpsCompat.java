/*
 * Wraps hidden AppOpsManager methods and op constants through reflection, resolving each handle
 * once in the static initializer. Most handles depend on the SDK level; the internal window op
 * depends on VrManagerHelper.vrApiVersion instead. Handles left null on older levels pair with
 * @TargetApi on their wrappers. Op constants not available at the current level are set to -1, the
 * same value passed as the default for opNone, so callers should compare against -1 before using a
 * code. Instance wrappers take the AppOpsManager from the caller, while permissionToOpCode is
 * invoked statically.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.os.Build;
import android.os.IBinder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppOpsCompat {
    private static final Class<?> appOpsManagerClass = AppOpsManager.class;
    private static final Method checkOpMethod = ReflectUtil.findMethod(appOpsManagerClass, "checkOp", int.class, int.class, String.class);
    private static Method setUserRestrictionMethod;
    private static Method permissionToOpCodeMethod;
    private static Method setUidModeMethod;
    private static Method setUidModeByPackageMethod;
    private static Method setModeMethod;
    private static final Field opNoneField = ReflectUtil.findField(appOpsManagerClass, "OP_NONE");
    /**
     * Read once at class load; -1 is passed as the default argument, the same value assigned below
     * to ops that are absent on older SDKs.
     */
    public static final int opNone = ReflectUtil.getFieldValue(null, -1, opNoneField);
    private static Field opSystemInternalWindowField;
    public static int opSystemInternalWindow;
    private static Field opSystemAlertWindowField;
    private static Field opToastWindowField;
    public static int opSystemAlertWindow;
    public static int opToastWindow;

    static {
        if (Build.VERSION.SDK_INT >= 24) {
            setUserRestrictionMethod = ReflectUtil.findMethod(appOpsManagerClass, "setUserRestriction", int.class, boolean.class, IBinder.class);
        } else {
            setUserRestrictionMethod = null;
        }

        // setUidMode has two overloads. This (String, int, int) one is cached separately from the
        // (int, int, int) one, which is found below for SDK 23 and later.
        if (Build.VERSION.SDK_INT >= 24) {
            setUidModeByPackageMethod = ReflectUtil.findMethod(appOpsManagerClass, "setUidMode", String.class, int.class, int.class);
        } else {
            setUidModeByPackageMethod = null;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            setModeMethod = ReflectUtil.findMethod(appOpsManagerClass, "setMode", int.class, int.class, String.class, int.class);
        } else {
            setModeMethod = null;
        }

        // Chooses the field by VR API level: 16 and above reads OP_SYSTEM_INTERNAL_WINDOW, 15
        // reads OP_VR_OVERLAY_WINDOW under the same public name, and anything lower leaves -1. For
        // example, with vrApiVersion 15, opSystemInternalWindow holds the OP_VR_OVERLAY_WINDOW
        // value.
        if (VrManagerHelper.vrApiVersion >= 16) {
            opSystemInternalWindowField =
                    ReflectUtil.findField(appOpsManagerClass, "OP_SYSTEM_INTERNAL_WINDOW");
            opSystemInternalWindow = ReflectUtil.getFieldValue(null, -1, opSystemInternalWindowField);
        } else if (VrManagerHelper.vrApiVersion >= 15) {
            opSystemInternalWindowField =
                    ReflectUtil.findField(appOpsManagerClass, "OP_VR_OVERLAY_WINDOW");
            opSystemInternalWindow = ReflectUtil.getFieldValue(null, -1, opSystemInternalWindowField);
        } else {
            opSystemInternalWindowField = null;
            opSystemInternalWindow = -1;
        }

        // Both window op fields are read only from SDK 23; below that, each is -1.
        if (Build.VERSION.SDK_INT >= 23) {
            opSystemAlertWindowField =
                    ReflectUtil.findField(appOpsManagerClass, "OP_SYSTEM_ALERT_WINDOW");
            opToastWindowField =
                    ReflectUtil.findField(appOpsManagerClass, "OP_TOAST_WINDOW");
            opSystemAlertWindow = ReflectUtil.getFieldValue(null, -1, opSystemAlertWindowField);
            opToastWindow = ReflectUtil.getFieldValue(null, -1, opToastWindowField);
        } else {
            opSystemAlertWindowField = null;
            opToastWindowField = null;
            opSystemAlertWindow = -1;
            opToastWindow = -1;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            permissionToOpCodeMethod = ReflectUtil.findMethod(appOpsManagerClass, "permissionToOpCode", String.class);
            setUidModeMethod = ReflectUtil.findMethod(appOpsManagerClass, "setUidMode", int.class, int.class, int.class);
        } else {
            permissionToOpCodeMethod = null;
            setUidModeMethod = null;
        }
    }

    /**
     * Needs SDK 24; below that the cached method is null.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static void setUserRestriction(AppOpsManager appOpsManager, int code, boolean restricted, IBinder token) {
        ReflectUtil.invokeMethod(appOpsManager, null, setUserRestrictionMethod, code, restricted, token);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static int permissionToOpCode(String permission) {
        // Static invocation with a null target; -1 is passed as the default argument.
        return ReflectUtil.invokeMethod(null, -1, permissionToOpCodeMethod, permission);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void setUidMode(AppOpsManager appOpsManager, int code, int uid, int mode) {
        ReflectUtil.invokeMethod(appOpsManager, null, setUidModeMethod, code, uid, mode);
    }

    /**
     * Uses the (String, int, int) overload, which is looked up only from SDK 24.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static void setUidModeByPackage(AppOpsManager appOpsManager, String pkgName, int uid, int mode) {
        ReflectUtil.invokeMethod(appOpsManager, null, setUidModeByPackageMethod, pkgName, uid, mode);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void setMode(AppOpsManager appOpsManager, int op, int uid, String pkgName, int mode) {
        ReflectUtil.invokeMethod(appOpsManager, null, setModeMethod, op, uid, pkgName, mode);
    }

    /**
     * Unlike the mode setters, checkOp is looked up at every SDK level; -1 is passed as the
     * default argument.
     */
    public static int checkOp(AppOpsManager appOpsManager, int op, int uid, String pkgName) {
        return ReflectUtil.invokeMethod(appOpsManager, -1, checkOpMethod, op, uid, pkgName);
    }
}
