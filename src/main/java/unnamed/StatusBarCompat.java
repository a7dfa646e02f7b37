/*
 * Calls the hidden StatusBarManager.disable(int) by reflection and exposes its DISABLE_NONE
 * constant, with both resolved at class load.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarCompat {
	private static final Class<?> statusBarManagerClass=ReflectUtil.forName("android.app.StatusBarManager");

	private static final Method disableMethod=ReflectUtil.getMethod(statusBarManagerClass, "disable",
			Integer.TYPE);

	private static Field disableNoneField=ReflectUtil.getField(statusBarManagerClass, "DISABLE_NONE");

	/**
	 * -1 is given as the default.
	 */
	public static int disableNone=ReflectUtil.getFieldValue(null, -1, disableNoneField);

	/**
	 * statusBarManager is the call target, and what is boxed and passed as the single int
	 * argument.
	 */
	public static void disable(Object statusBarManager, int what) {
		ReflectUtil.invokeMethod(statusBarManager, null, disableMethod, what);
	}
}
