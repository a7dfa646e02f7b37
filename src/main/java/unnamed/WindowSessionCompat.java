/*
 * Calls IWindowSession.updateTapExcludeRegion by reflection. Both the session and the window
 * interface classes are resolved by name at class load, so the lookup can use IWindow as its first
 * parameter type.
 */
package unnamed;

import java.lang.reflect.Method;

public class WindowSessionCompat {
    private static final Class<?> windowSessionClass = ReflectUtil.forName("android.view.IWindowSession");
    private static final Class<?> windowClass = ReflectUtil.forName("android.view.IWindow");

    private static Method updateTapExcludeRegionMethod = ReflectUtil.findMethod(windowSessionClass, "updateTapExcludeRegion", windowClass, int.class, int.class, int.class, int.class, int.class);

    /**
     * Arguments are passed as window, inputDeviceId, left, top, right, bottom, matching the
     * IWindow parameter and the five int parameters of the lookup.
     */
    public static void updateTapExcludeRegion(Object session, Object window, int inputDeviceId, int left, int top, int right, int bottom) {
        ReflectUtil.invoke(session, null, updateTapExcludeRegionMethod, window, inputDeviceId, left, top, right, bottom);
    }

}
