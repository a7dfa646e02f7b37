/*
 * Grants, revokes or queries a package's permission to bind app widgets by calling hidden
 * AppWidgetManager methods through handles looked up once at class load.
 */
package unnamed;

import android.appwidget.AppWidgetManager;

import java.lang.reflect.Method;

public class AppWidgetPermissions {
    private static final Class<?> appWidgetManagerClass = AppWidgetManager.class;
    private static final Method setBindAppWidgetPermissionMethod =
        ReflectUtil.findMethod(appWidgetManagerClass, "setBindAppWidgetPermission", String.class, boolean.class);
    private static final Method hasBindAppWidgetPermissionMethod =
        ReflectUtil.findMethod(appWidgetManagerClass, "hasBindAppWidgetPermission", String.class);

    public static void setBindAppWidgetPermission(AppWidgetManager appWidgetManager, String pkg, boolean granted) {
        ReflectUtil.invokeMethod(appWidgetManager, null, setBindAppWidgetPermissionMethod, pkg, granted);
    }

    public static boolean hasBindAppWidgetPermission(AppWidgetManager appWidgetManager, String pkg) {
        // false is passed to ReflectUtil as the default argument, and the result is unboxed into a
        // primitive boolean.
        return ReflectUtil.invokeMethod(appWidgetManager, false, hasBindAppWidgetPermissionMethod, pkg);
    }
}
