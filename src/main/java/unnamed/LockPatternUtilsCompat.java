/*
 * Builds LockPatternUtils instances by reflection from a Context and reads or writes their
 * power-button-instantly-locks setting. The static block chooses method signatures by API level.
 * From 23 on, both methods take an extra int user id, which the wrappers fill from
 * UserHandleCompat.myUserId(). Below 23 they take no user id. The getter and the setter test the
 * same level (>= 23) as the static block, so the argument list always matches the handle that was
 * looked up.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class LockPatternUtilsCompat {
    private static final Class<?> lockPatternUtilsClass = ReflectUtil.forName("com.android.internal.widget.LockPatternUtils");
    /**
     * Relies on lockPatternUtilsClass above being initialized first, since static fields
     * initialize in textual order.
     */
    private static final Constructor<?> lockPatternUtilsConstructor = ReflectUtil.findConstructor(lockPatternUtilsClass, Context.class);

    private static Method setPowerButtonInstantlyLocksMethod;
    private static Method getPowerButtonInstantlyLocksMethod;

    public static Object newLockPatternUtils(Context context) {
        return ReflectUtil.newInstance(lockPatternUtilsConstructor, context);
    }

    /**
     * lpu is expected to be an object created by newLockPatternUtils, because the method handles
     * were found on that class.
     */
    public static void setPowerButtonInstantlyLocks(Object lpu, boolean locks) {
        if(Build.VERSION.SDK_INT >= 23) {
            ReflectUtil.invoke(lpu, null, setPowerButtonInstantlyLocksMethod, locks, UserHandleCompat.myUserId());
        } else {
            ReflectUtil.invoke(lpu, null, setPowerButtonInstantlyLocksMethod, locks);
        }
    }

    public static boolean getPowerButtonInstantlyLocks(Object lpu) {
        if(Build.VERSION.SDK_INT >= 23) {
            // On API 23 and up, the setting is read for the user id that
            // UserHandleCompat.myUserId() returns.
            return ReflectUtil.invoke(lpu, false, getPowerButtonInstantlyLocksMethod, UserHandleCompat.myUserId());
        } else {
            return ReflectUtil.invoke(lpu, false, getPowerButtonInstantlyLocksMethod);
        }
    }

    static {
        if(Build.VERSION.SDK_INT >= 23) {
            setPowerButtonInstantlyLocksMethod = ReflectUtil.findMethod(lockPatternUtilsClass, "setPowerButtonInstantlyLocks", boolean.class, int.class);
            getPowerButtonInstantlyLocksMethod = ReflectUtil.findMethod(lockPatternUtilsClass, "getPowerButtonInstantlyLocks", int.class);
        } else {
            setPowerButtonInstantlyLocksMethod = ReflectUtil.findMethod(lockPatternUtilsClass, "setPowerButtonInstantlyLocks", boolean.class);
            getPowerButtonInstantlyLocksMethod = ReflectUtil.findMethod(lockPatternUtilsClass, "getPowerButtonInstantlyLocks");
        }
    }
}
