/*
 * Converts an IBinder into a media projection manager interface object by reflectively calling the
 * Stub's static asInterface, passing null as the receiver because the method is static.
 */
package unnamed;

import android.os.IBinder;

import java.lang.reflect.Method;

public class MediaProjectionManagerStub {
    private static Class<?> mediaProjectionManagerStubClass = ReflectUtil.findClass("android.media.projection.IMediaProjectionManager$Stub");
    private static Method asInterfaceMethod = ReflectUtil.findMethod(mediaProjectionManagerStubClass, "asInterface", new Class[]{IBinder.class});

    public static Object asInterface(IBinder binder) {
        return ReflectUtil.invoke(null, null, asInterfaceMethod, new Object[]{binder});
    }
}
