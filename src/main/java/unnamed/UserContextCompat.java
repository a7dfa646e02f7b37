/*
 * Calls user-scoped Context methods (registerReceiverAsUser, startServiceAsUser,
 * startActivityAsUser, startForegroundServiceAsUser, getUserId) through reflection on a Context
 * the caller supplies. Method handles are resolved once when the class loads. The API-gated ones
 * are looked up in the static block only on new enough SDK levels. The STATUS_BAR_SERVICE constant
 * is read into a public static string.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UserContextCompat {

    private static final Class<?> contextClass = Context.class;

    private static Field statusBarServiceField = ReflectUtil.getField(contextClass, "STATUS_BAR_SERVICE");
    /**
     * Read from a static field, so the target is null. This must stay below statusBarServiceField
     * because static fields initialize in textual order.
     */
    public static String statusBarService = ReflectUtil.getFieldValue(null, null, statusBarServiceField);

    private static final Method getUserIdMethod = ReflectUtil.getMethod(contextClass, "getUserId");
    private static final Method registerReceiverAsUserMethod = ReflectUtil.getMethod(contextClass, "registerReceiverAsUser",
            BroadcastReceiver.class, UserHandle.class, IntentFilter.class, String.class, Handler.class);
    private static final Method startServiceAsUserMethod = ReflectUtil.getMethod(contextClass, "startServiceAsUser",
            Intent.class, UserHandle.class);
    private static final Method startActivityAsUserMethod = ReflectUtil.getMethod(contextClass, "startActivityAsUser",
            Intent.class, UserHandle.class);
    private static final Method startActivityAsUserWithOptionsMethod = ReflectUtil.getMethod(contextClass, "startActivityAsUser",
            Intent.class, Bundle.class, UserHandle.class);
    /**
     * Left null unless the static block finds the device at API 26 (O) or later.
     */
    private static Method startForegroundServiceAsUserMethod = null;
    private static Method getDisplayMethod = null;

    static {
        // The lookup runs only from O onward; on older devices startForegroundServiceAsUserMethod
        // keeps its initial null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundServiceAsUserMethod = ReflectUtil.getMethod(contextClass, "startForegroundServiceAsUser", Intent.class, UserHandle.class);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getDisplayMethod = ReflectUtil.getMethod(contextClass, "getDisplay");
        }
    }

    public static Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user,
                                                IntentFilter filter, String permission, Handler scheduler) {
        return ReflectUtil.invoke(context, null, registerReceiverAsUserMethod, receiver, user, filter, permission, scheduler);
    }

    public static int getUserId(Context context) {
        // -1 fills invoke's second argument for this int result, and the caller's Context is the
        // receiver.
        return ReflectUtil.invoke(context, -1, getUserIdMethod);
    }

    public static ComponentName startServiceAsUser(Context context, Intent service, UserHandle user) {
        return ReflectUtil.invoke(context, null, startServiceAsUserMethod, service, user);
    }

    public static void startActivityAsUser(Context context, Intent intent, UserHandle user) {
        ReflectUtil.invoke(context, null, startActivityAsUserMethod, intent, user);
    }

    /**
     * Callers must check for API 26 or later, since on earlier levels the Method passed to invoke
     * is still null.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void startForegroundServiceAsUser(Context context, Intent service, UserHandle user) {
        ReflectUtil.invoke(context, null, startForegroundServiceAsUserMethod, service, user);
    }
}
