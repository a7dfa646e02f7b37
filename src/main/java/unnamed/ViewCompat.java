/*
 * Calls hidden View methods by reflection on a given view; the Method handles are resolved once at
 * class load.
 */
package unnamed;

import android.view.View;

import java.lang.reflect.Method;

public class ViewCompat {
	private static Class<?> viewClass=View.class;
	
	private static Method getViewRootImplMethod=ReflectUtil.getMethod(viewClass, "getViewRootImpl");
	private static Method clearAccessibilityFocusMethod=ReflectUtil.getMethod(viewClass, "clearAccessibilityFocus");
	private static Method getWindowMethod=ReflectUtil.getMethod(viewClass, "getWindow");
	
	/**
	 * Both wrappers return the raw Object result, with null as the default.
	 */
	public static Object clearAccessibilityFocus(View view) {
		return ReflectUtil.invokeMethod(view, null, clearAccessibilityFocusMethod);
	}
	
	public static Object getWindow(View view) {
		return ReflectUtil.invokeMethod(view, null, getWindowMethod);
	}
}
