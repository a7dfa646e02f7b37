/*
 * Reads string and boolean feature values through reflection from the legacy CscFeature class or,
 * when BuildVersionCompat.semInt is zero or more, from SemCscFeature. The static initializer picks
 * the class once at load time and stores the resolved Method objects in static fields. Each public
 * getter fetches the singleton through getInstance and calls the matching method on it. The
 * singleton is not cached, so getInstance runs again on every lookup.
 */
package unnamed;

import java.lang.reflect.Method;

public class CscFeatureHelper {

    private static Class<?> cscFeatureClass;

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
            cscFeatureClass = ReflectUtil.forName("com.sec.android.app.CscFeature");
            getBooleanWithDefaultMethod = ReflectUtil.getMethod(cscFeatureClass, "getEnableStatus", String.class, boolean.class);
            getBooleanMethod = ReflectUtil.getMethod(cscFeatureClass, "getEnableStatus", String.class);
            getIntWithDefaultMethod = ReflectUtil.getMethod(cscFeatureClass, "getInteger", String.class, int.class);
            getIntMethod = ReflectUtil.getMethod(cscFeatureClass, "getInteger", String.class);
        } else {
            cscFeatureClass = ReflectUtil.forName("com.samsung.android.feature.SemCscFeature");
            getBooleanWithDefaultMethod = ReflectUtil.getMethod(cscFeatureClass, "getBoolean", String.class, boolean.class);
            getBooleanMethod = ReflectUtil.getMethod(cscFeatureClass, "getBoolean", String.class);
            getIntWithDefaultMethod = ReflectUtil.getMethod(cscFeatureClass, "getInt", String.class, int.class);
            getIntMethod = ReflectUtil.getMethod(cscFeatureClass, "getInt", String.class);
        }

        // These three lookups sit outside the branch because both classes expose getInstance and
        // getString under the same names and parameter types.
        getInstanceMethod = ReflectUtil.getMethod(cscFeatureClass, "getInstance");
        getStringWithDefaultMethod = ReflectUtil.getMethod(cscFeatureClass, "getString", String.class, String.class);
        getStringMethod = ReflectUtil.getMethod(cscFeatureClass, "getString", String.class);
    }

    private static Object getInstance() {
        // getInstance is static, so the target is null; the object it returns is the receiver for
        // every getter below.
        return ReflectUtil.invoke(null, null, getInstanceMethod);
    }

    public static String getString(String key) {
        return ReflectUtil.invoke(getInstance(), null, getStringMethod, key);
    }

    public static String getStringWithDefault(String key, String defValue) {
        // defValue is passed both to the platform getString and as invoke's second argument, the
        // slot other callers fill with null.
        return ReflectUtil.invoke(getInstance(), defValue, getStringWithDefaultMethod, key, defValue);
    }

    public static boolean getBoolean(String key) {
        // Unlike getBooleanWithDefault, this passes null as invoke's second argument yet unboxes
        // the result to boolean, so it relies on the call yielding a non-null Boolean.
        return (Boolean) ReflectUtil.invoke(getInstance(), null, getBooleanMethod, key);
    }

    public static boolean getBooleanWithDefault(String key, boolean def) {
        return ReflectUtil.invoke(getInstance(), def, getBooleanWithDefaultMethod, key, def);
    }
}
