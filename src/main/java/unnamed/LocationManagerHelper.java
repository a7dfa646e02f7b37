/*
 * Reads the network location provider's package name by reflectively calling a no-argument method
 * on a caller-supplied location manager instance, with null as the default.
 */
package unnamed;

import java.lang.reflect.Method;

public class LocationManagerHelper {
    private static Class<?> locationManagerClass = ReflectUtil.findClass("android.location.ILocationManager");
    private static Method getNetworkProviderPackageMethod = ReflectUtil.findMethod(locationManagerClass, "getNetworkProviderPackage", new Class[0]);

    public static String getNetworkProviderPackage(Object obj) {
        return (String)ReflectUtil.invoke(obj, null, getNetworkProviderPackageMethod, new Object[0]);
    }
}
