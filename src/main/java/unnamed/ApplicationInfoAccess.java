/*
 * Asks an ApplicationInfo whether it is a system app or an instant app by invoking those hidden
 * methods reflectively. Both handles are resolved once at class load, and both calls pass false as
 * the default argument.
 */
package unnamed;

import android.content.pm.ApplicationInfo;

import java.lang.reflect.Method;

public class ApplicationInfoAccess {
    private static final Class<?> applicationInfoClass = ApplicationInfo.class;
    private static final Method isSystemAppMethod =
        ReflectUtil.findMethod(applicationInfoClass, "isSystemApp");
    private static final Method isInstantAppMethod =
        ReflectUtil.findMethod(applicationInfoClass, "isInstantApp");

    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        return ReflectUtil.invokeMethod(applicationInfo, false, isSystemAppMethod);
    }

    public static boolean isInstantApp(ApplicationInfo applicationInfo) {
        return ReflectUtil.invokeMethod(applicationInfo, false, isInstantAppMethod);
    }
}
