/*
 * Calls hidden methods of the activity manager binder interface through reflection. The interface
 * classes and Method handles are looked up once, when the class is initialized, and kept in static
 * fields, and the static block picks the signature that matches the running API level. Each public
 * wrapper boxes its arguments and passes them to ReflectUtil.invoke with the receiver obj, which
 * must be an IActivityManager instance for Method.invoke to accept it. Two wrappers check for a
 * null handle and only log a warning when their method was not resolved for this API level.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.Method;

public class ActivityManagerHelper {
    /**
     * Static initializers run in textual order, so these class lookups must stay above the Method
     * lookups that use them.
     */
    private static final Class<?> activityManagerClass = ReflectUtil.findClass("android.app.IActivityManager");
    private static final Class<?> applicationThreadClass = ReflectUtil.findClass("android.app.IApplicationThread");
    private static final Class<?> intentReceiverClass = ReflectUtil.findClass("android.content.IIntentReceiver");

    private static final Method killApplicationProcessMethod = ReflectUtil.findMethod(activityManagerClass, "killApplicationProcess", new Class[]{String.class, int.class});
    private static final Method closeSystemDialogsMethod = ReflectUtil.findMethod(activityManagerClass, "closeSystemDialogs", new Class[]{String.class});
    private static final Method setActivityControllerMethod = ReflectUtil.findMethod(activityManagerClass, "setActivityController", new Class[]{ReflectUtil.findClass("android.app.IActivityController"), Boolean.TYPE});
    /**
     * These handles start null and are set by the static block below; which signature is looked up
     * depends on Build.VERSION.SDK_INT.
     */
    private static Method setProcessForegroundMethod = null;
    private static Method broadcastIntentMethod = null;
    private static Method moveTaskBackwardsMethod = null;
    private static Method removeTaskMethod = null;
    private static Method startActivityFromRecentsMethod = null;

    static {
        // From API 26 setProcessForeground is not looked up at all, so its wrapper only logs.
        if (Build.VERSION.SDK_INT >= 26) {
            setProcessForegroundMethod = null;
        } else {
            setProcessForegroundMethod = ReflectUtil.findMethod(activityManagerClass, "setProcessForeground", new Class[]{IBinder.class, Integer.TYPE, Boolean.TYPE});
        }

        // From API 23 the broadcastIntent signature takes a String[] of required permissions plus
        // an extra options Bundle, 13 parameters; older levels take a single permission String, 12
        // parameters.
        if (Build.VERSION.SDK_INT >= 23) {
            broadcastIntentMethod = ReflectUtil.findMethod(activityManagerClass, "broadcastIntent",
                    new Class[]{applicationThreadClass, Intent.class, String.class, intentReceiverClass, Integer.TYPE, String.class, Bundle.class, String[].class, Integer.TYPE, Bundle.class, Boolean.TYPE, Boolean.TYPE, Integer.TYPE});
            moveTaskBackwardsMethod = ReflectUtil.findMethod(activityManagerClass, "moveTaskBackwards", new Class[]{Integer.TYPE});
        } else {
            broadcastIntentMethod = ReflectUtil.findMethod(activityManagerClass, "broadcastIntent",
                    new Class[]{applicationThreadClass, Intent.class, String.class, intentReceiverClass, Integer.TYPE, String.class, Bundle.class, String.class, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE});
            moveTaskBackwardsMethod = ReflectUtil.findMethod(activityManagerClass, "moveTaskToBack", new Class[]{Integer.TYPE});
        }

        // removeTask takes only the task id from API 22; below that it takes a second int, and the
        // two removeTask overloads mirror these two shapes.
        if (Build.VERSION.SDK_INT >= 22) {
            removeTaskMethod = ReflectUtil.findMethod(activityManagerClass, "removeTask", new Class[]{Integer.TYPE});
        } else {
            removeTaskMethod = ReflectUtil.findMethod(activityManagerClass, "removeTask", new Class[]{Integer.TYPE, Integer.TYPE});
        }

        // startActivityFromRecents is only resolved from API 26; below that the handle stays null
        // and the wrapper returns -1.
        if (Build.VERSION.SDK_INT >= 26) {
            startActivityFromRecentsMethod = ReflectUtil.findMethod(activityManagerClass, "startActivityFromRecents", new Class[]{Integer.TYPE, Bundle.class});
        } else {
            startActivityFromRecentsMethod = null;
        }
    }

    /**
     * As in every wrapper here, the arguments must follow the order of the Class array used in the
     * lookup; the int is boxed for Method.invoke.
     */
    public static void killApplicationProcess(Object obj, String processName, int uid) {
        ReflectUtil.invoke(obj, null, killApplicationProcessMethod, new Object[]{processName, Integer.valueOf(uid)});
    }

    public static void closeSystemDialogs(Object obj, String reason) {
        ReflectUtil.invoke(obj, null, closeSystemDialogsMethod, new Object[]{reason});
    }

    /**
     * Has an effect only below API 26; on newer levels the call is dropped after a warning, so
     * callers cannot rely on the process state changing.
     */
    public static void setProcessForeground(Object obj, IBinder token, int pid, boolean isForeground) {
        if (setProcessForegroundMethod != null) {
            ReflectUtil.invoke(obj, null, setProcessForegroundMethod,
                    new Object[]{token, Integer.valueOf(pid), Boolean.valueOf(isForeground)});
            return;
        }
        Logger.warn("setProcessForeground ignored. pid=" + pid + " isForeground=" + isForeground);
    }

    /**
     * When the handle is resolved, returns the int result of the hidden call, with -1 passed as
     * the default to ReflectUtil.invoke; when the handle is null, it logs and returns -1 itself.
     */
    @TargetApi(26)
    public static int startActivityFromRecents(Object obj, int taskId, Bundle options) {
        if (startActivityFromRecentsMethod != null) {
            return  ReflectUtil.invoke(obj, Integer.valueOf(-1), startActivityFromRecentsMethod, new Object[]{Integer.valueOf(taskId), options}).intValue();
        }
        Logger.warn("startActivityFromRecents ignored taskId=" + taskId + " options=" + options);
        return -1;
    }

    /**
     * Precondition: call only below API 22, where removeTaskMethod was resolved with two int
     * parameters.
     */
    @TargetApi(21)
    public static void removeTask(Object obj, int taskId, int type) {
        ReflectUtil.invoke(obj, null, removeTaskMethod, new Object[]{Integer.valueOf(taskId), Integer.valueOf(type)});
    }

    /**
     * Precondition: call only from API 22 on, where removeTaskMethod takes just the task id.
     */
    @TargetApi(22)
    public static void removeTask(Object obj, int taskId) {
        ReflectUtil.invoke(obj, null, removeTaskMethod, new Object[]{Integer.valueOf(taskId)});
    }

    /**
     * For API 23 and up, the 13 arguments fill the 13-parameter signature chosen in the static
     * block. The result is cast to Integer and unboxed, so a null return from ReflectUtil.invoke
     * would raise a NullPointerException.
     */
    public static int broadcastIntent(Object obj, Object caller, Intent intent, String resolvedType, Object resultTo,
                     int resultCode, String resultData, Bundle map,String[] requiredPermissions, int appOp,
                     Bundle opions, boolean serialized, boolean sticky, int userId) {
        return ((Integer)ReflectUtil.invoke(obj, null, broadcastIntentMethod,
                new Object[]{caller, intent, resolvedType, resultTo, Integer.valueOf(resultCode), resultData, map, requiredPermissions, Integer.valueOf(appOp), opions, Boolean.valueOf(serialized), Boolean.valueOf(sticky), Integer.valueOf(userId)})).intValue();
    }

    /**
     * For levels below API 23, this passes one permission String and no options Bundle, matching
     * the 12-parameter signature; the result is unboxed as in the other overload.
     */
    public static int broadcastIntent(Object obj, Object caller, Intent intent, String resolvedType, Object resultTo,
                                      int resultCode, String resultData, Bundle map,String requiredPermission, int appOp,
                                      boolean serialized, boolean sticky, int userId) {
        return ((Integer)ReflectUtil.invoke(obj, null, broadcastIntentMethod,
                new Object[]{caller, intent, resolvedType, resultTo, Integer.valueOf(resultCode), resultData, map, requiredPermission, Integer.valueOf(appOp), Boolean.valueOf(serialized), Boolean.valueOf(sticky), Integer.valueOf(userId)})).intValue();
    }
}
