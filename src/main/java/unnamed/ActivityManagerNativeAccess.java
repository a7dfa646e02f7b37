/*
 * Looks up the hidden ActivityManagerNative class and its getDefault method once by name, and
 * exposes a static call that returns the result as a plain Object.
 */
package unnamed;

import java.lang.reflect.Method;

public class ActivityManagerNativeAccess {
    private static final Class<?> activityManagerNativeClass =
        ReflectUtil.findClass("android.app.ActivityManagerNative");
    private static final Method getDefaultMethod =
        ReflectUtil.findMethod(activityManagerNativeClass, "getDefault");

    public static Object getDefaultService() {
        return ReflectUtil.invokeMethod(null, null, getDefaultMethod);
    }
}
