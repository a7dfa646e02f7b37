/*
 * Resolves android.app.ActivityThread by name and calls its getPackageManager with a null target,
 * which makes it a static call, and returns whatever it yields as an untyped Object.
 */
package unnamed;

import java.lang.reflect.Method;

public class ActivityThreadAccess {
    private static final Class<?> activityThreadClass =
            ReflectUtil.findClass("android.app.ActivityThread");

    private static final Method getPackageManagerMethod =
            ReflectUtil.findMethod(activityThreadClass, "getPackageManager");

    public static Object getPackageManager() {
        return ReflectUtil.invokeMethod(null, null, getPackageManagerMethod);
    }
}
