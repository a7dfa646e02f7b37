/*
 * Turns a raw IBinder into a location manager interface object through the Stub's static
 * asInterface, found by reflection; null is passed as the receiver because the method is static.
 */
package unnamed;

import android.os.IBinder;

import java.lang.reflect.Method;

public class LocationManagerStub {
    private static Class<?> locationManagerStubClass = ReflectUtil.findClass("android.location.ILocationManager$Stub");
    private static Method asInterfaceMethod = ReflectUtil.findMethod(locationManagerStubClass, "asInterface", new Class[]{IBinder.class});

    public static Object asInterface(IBinder binder) {
        return ReflectUtil.invoke(null, null, asInterfaceMethod, new Object[]{binder});
    }
}
