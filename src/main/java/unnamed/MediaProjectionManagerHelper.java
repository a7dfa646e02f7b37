/*
 * Calls two hidden media projection manager methods by reflection on an instance the caller
 * supplies: one checks whether a uid and package hold projection permission, and the other creates
 * a projection for them.
 */
package unnamed;

import java.lang.reflect.Method;

public class MediaProjectionManagerHelper {
    private static Class<?> mediaProjectionManagerClass = ReflectUtil.findClass("android.media.projection.IMediaProjectionManager");
    private static Method hasProjectionPermissionMethod = ReflectUtil.findMethod(mediaProjectionManagerClass, "hasProjectionPermission", new Class[]{Integer.TYPE, String.class});
    private static Method createProjectionMethod = ReflectUtil.findMethod(mediaProjectionManagerClass, "createProjection", new Class[]{Integer.TYPE, String.class, Integer.TYPE, Boolean.TYPE});

    /**
     * false is the default passed to ReflectUtil.invoke, and the Boolean result is unboxed.
     */
    public static boolean hasProjectionPermission(Object obj, int uid, String packageName) {
        return ReflectUtil.invoke(obj, Boolean.valueOf(false), hasProjectionPermissionMethod, new Object[]{Integer.valueOf(uid), packageName}).booleanValue();
    }

    /**
     * Returns the reflective result untyped as Object, with null as the default; permanentGrant is
     * forwarded as a boxed Boolean.
     */
    public static Object createProjection(Object obj, int uid, String packageName, int activityType, boolean permanentGrant) {
        return ReflectUtil.invoke(obj, null, createProjectionMethod, new Object[]{Integer.valueOf(uid), packageName, Integer.valueOf(activityType), Boolean.valueOf(permanentGrant)});
    }
}
