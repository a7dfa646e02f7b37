/*
 * Queries package, application and activity metadata through hidden package manager methods
 * resolved by reflection when the class loads. Each wrapper forwards a package name or component,
 * flags and a user id to the interface instance it is given, and returns the typed result.
 */
package unnamed;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.lang.reflect.Method;

public class PackageManagerHelper {
    private static final Class<?> packageManagerClass = ReflectUtil.findClass("android.content.pm.IPackageManager");

    private static Method getPackageInfoMethod = ReflectUtil.findMethod(packageManagerClass, "getPackageInfo", new Class[]{String.class, Integer.TYPE, Integer.TYPE});
    private static Method getApplicationInfoMethod = ReflectUtil.findMethod(packageManagerClass, "getApplicationInfo", new Class[]{String.class, Integer.TYPE, Integer.TYPE});
    private static Method getActivityInfoMethod = ReflectUtil.findMethod(packageManagerClass, "getActivityInfo", new Class[]{ComponentName.class, Integer.TYPE, Integer.TYPE});

    /**
     * flags and userId are boxed and sent after packageName, in the order of the lookup's Class
     * array, with null as the default.
     */
    public static PackageInfo getPackageInfo(Object obj, String packageName, int flags, int userId) {
        return ReflectUtil.invoke(obj, (PackageInfo) null, getPackageInfoMethod, new Object[]{packageName, Integer.valueOf(flags), Integer.valueOf(userId)});
    }

    /**
     * Same argument order and null default as getPackageInfo, but the call goes to the application
     * info method.
     */
    public static ApplicationInfo getApplicationInfo(Object obj, String packageName, int flags, int userId) {
        return ReflectUtil.invoke(obj, (ApplicationInfo) null, getApplicationInfoMethod, new Object[]{packageName, Integer.valueOf(flags), Integer.valueOf(userId)});
    }

    /**
     * Looks up by ComponentName rather than by package name, with the same handling of flags and
     * userId.
     */
    public static ActivityInfo getActivityInfo(Object obj, ComponentName comp, int flags, int userId) {
        return ReflectUtil.invoke(obj, (ActivityInfo) null, getActivityInfoMethod, new Object[]{comp, Integer.valueOf(flags), Integer.valueOf(userId)});
    }
}
