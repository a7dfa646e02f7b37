/*
 * Reads string and boolean feature values through reflection from FloatingFeature or, when
 * BuildVersionCompat.semInt is zero or more, from SemFloatingFeature. The static initializer picks
 * the class and resolves the Method objects once. Each public getter then obtains the singleton
 * through getInstance and invokes the resolved method on it, fetching the singleton again on every
 * call.
 */
package unnamed;

import java.lang.reflect.Method;

public class FloatingFeatureHelper {

    private static Class<?> floatingFeatureClass;

    private static Method getBooleanWithDefaultMethod;
    private static Method getBooleanMethod;
    private static Method getIntWithDefaultMethod;
    private static Method getIntMethod;
    private static Method getInstanceMethod;
    private static Method getStringWithDefaultMethod;
    private static Method getStringMethod;

    static {
        // Without a Sem API version, use the legacy class and method names
        if (BuildVersionCompat.semInt < 0) {
            floatingFeatureClass = ReflectUtil.forName("com.samsung.android.feature.FloatingFeature");
            getBooleanWithDefaultMethod = ReflectUtil.getMethod(floatingFeatureClass, "getEnableStatus", String.class, boolean.class);
            getBooleanMethod = ReflectUtil.getMethod(floatingFeatureClass, "getEnableStatus", String.class);
            getIntWithDefaultMethod = ReflectUtil.getMethod(floatingFeatureClass, "getInteger", String.class, int.class);
            getIntMethod = ReflectUtil.getMethod(floatingFeatureClass, "getInteger", String.class);
        } else {
            floatingFeatureClass = ReflectUtil.forName("com.samsung.android.feature.SemFloatingFeature");
            getBooleanWithDefaultMethod = ReflectUtil.getMethod(floatingFeatureClass, "getBoolean", String.class, boolean.class);
            getBooleanMethod = ReflectUtil.getMethod(floatingFeatureClass, "getBoolean", String.class);
            getIntWithDefaultMethod = ReflectUtil.getMethod(floatingFeatureClass, "getInt", String.class, int.class);
            getIntMethod = ReflectUtil.getMethod(floatingFeatureClass, "getInt", String.class);
        }

        // These are resolved outside the branch because getInstance and getString keep the same
        // names in both classes, unlike the boolean and int accessors.
        getInstanceMethod = ReflectUtil.getMethod(floatingFeatureClass, "getInstance");
        getStringWithDefaultMethod = ReflectUtil.getMethod(floatingFeatureClass, "getString", String.class, String.class);
        getStringMethod = ReflectUtil.getMethod(floatingFeatureClass, "getString", String.class);
    }

    private static Object getInstance() {
        // Invoked with a null target since getInstance is static.
        return ReflectUtil.invoke(null, null, getInstanceMethod);
    }

    public static String getString(String key) {
        return ReflectUtil.invoke(getInstance(), null, getStringMethod, key);
    }

    public static String getStringWithDefault(String key, String defValue) {
        // defValue goes both to the platform getString and into invoke's second argument.
        return ReflectUtil.invoke(getInstance(), defValue, getStringWithDefaultMethod, key, defValue);
    }

    public static boolean getBooleanWithDefault(String key, boolean def) {
        // The boxed def fills invoke's second argument, so a call such as
        // getBooleanWithDefault(key, false) passes false in both places.
        return ReflectUtil.invoke(getInstance(), def, getBooleanWithDefaultMethod, key, def);
    }
}
