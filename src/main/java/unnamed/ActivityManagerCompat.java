/*
 * Reaches hidden ActivityManager members through reflection, looking up each Method or Field once
 * in the static initializer so later calls only invoke the cached handle. Which members are looked
 * up depends on the running SDK level: killUid only from 23, and the task-kill flag only below 22.
 * Callers pass the manager instance themselves, except for getCurrentUser, which is invoked with a
 * null target as a static call.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityManagerCompat {
    private static final Class<?> activityManagerClass = ActivityManager.class;
    private static final Method getServiceMethod =
            ReflectUtil.findMethod(activityManagerClass, "getService");
    private static final Method forceStopPackageMethod =
            ReflectUtil.findMethod(activityManagerClass, "forceStopPackage", String.class);
    private static Method killUidMethod;
    private static final Method getCurrentUserMethod;
    private static Field removeTaskKillProcessField;
    /**
     * Public and non-final; it holds the reflected REMOVE_TASK_KILL_PROCESS value below SDK 22 and
     * -1 from SDK 22 on.
     */
    public static int removeTaskKillProcessFlag;

    static {
        if (Build.VERSION.SDK_INT >= 23) {
            killUidMethod = ReflectUtil.findMethod(activityManagerClass, "killUid",
                    int.class, String.class);
        } else {
            killUidMethod = null;
        }

        if (Build.VERSION.SDK_INT < 22) {
            removeTaskKillProcessField =
                    ReflectUtil.findField(activityManagerClass, "REMOVE_TASK_KILL_PROCESS");
            // Read with a null target, so the field is treated as static; 0 is passed as the
            // default argument.
            removeTaskKillProcessFlag = ReflectUtil.getFieldValue(null, 0, removeTaskKillProcessField);
        } else {
            removeTaskKillProcessField = null;
            removeTaskKillProcessFlag = -1;
        }

        getCurrentUserMethod = ReflectUtil.findMethod(activityManagerClass, "getCurrentUser");
    }

    public static void forceStopPackage(Object manager, String pkg) {
        ReflectUtil.invokeMethod(manager, null, forceStopPackageMethod, pkg);
    }

    /**
     * killUidMethod stays null below SDK 23, so this is only meant for M and later.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void killUid(Object manager, int appId, String reason) {
        ReflectUtil.invokeMethod(manager, null, killUidMethod, appId, reason);
    }

    public static int getCurrentUser() {
        // The null target makes this a static invocation; -10000 is passed to ReflectUtil as the
        // default argument.
        return ReflectUtil.invokeMethod(null, -10000, getCurrentUserMethod);
    }
}
