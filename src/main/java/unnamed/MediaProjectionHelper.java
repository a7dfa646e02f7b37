/*
 * Gets the IBinder behind a media projection object by reflectively calling its asBinder method,
 * which is looked up once when the class loads.
 */
package unnamed;

import android.os.IBinder;

import java.lang.reflect.Method;

public class MediaProjectionHelper {
    private static final Class<?> mediaProjectionClass = ReflectUtil.findClass("android.media.projection.IMediaProjection");

    private static final Method asBinderMethod = ReflectUtil.findMethod(mediaProjectionClass, "asBinder", new Class[0]);

    public static IBinder asBinder(Object obj) {
        return ReflectUtil.invoke(obj, null, asBinderMethod, new Object[0]);
    }
}
