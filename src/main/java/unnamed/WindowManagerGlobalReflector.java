package unnamed;

import java.lang.reflect.Method;

/**
 * Statics of the hidden android.view.WindowManagerGlobal: the window manager service
 * (IWindowManager) and this process's window session (IWindowSession). Null where unavailable.
 */
public class WindowManagerGlobalReflector {
    private static final Class<?> windowManagerGlobalClass = ReflectUtil.findClass("android.view.WindowManagerGlobal");
    private static final Method getWindowManagerServiceMethod = ReflectUtil.findMethod(windowManagerGlobalClass, "getWindowManagerService");
    private static final Method getWindowSessionMethod = ReflectUtil.findMethod(windowManagerGlobalClass, "getWindowSession");

    public static Object getWindowManagerService() {
        return ReflectUtil.invoke(null, null, getWindowManagerServiceMethod);
    }

    public static Object getWindowSession() {
        return ReflectUtil.invoke(null, null, getWindowSessionMethod);
    }
}
