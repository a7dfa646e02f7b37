/*
 * Reads and writes android.os.SystemProperties through six static Method handles resolved by
 * reflection at class load. The typed getters pass the caller's default both to the hidden method
 * and as ReflectUtil's default result.
 */
package unnamed;

import java.lang.reflect.Method;

public class SystemPropertiesCompat {
	private static Class<?> systemPropertiesClass=ReflectUtil.forName("android.os.SystemProperties");
	
	private static Method getWithDefaultMethod=
			ReflectUtil.getMethod(systemPropertiesClass, "get", String.class, String.class);
	private static Method getMethod=
			ReflectUtil.getMethod(systemPropertiesClass, "get", String.class);
	private static Method getBooleanMethod=
			ReflectUtil.getMethod(systemPropertiesClass, "getBoolean", String.class, Boolean.TYPE);
	private static Method getIntMethod=
			ReflectUtil.getMethod(systemPropertiesClass, "getInt", String.class, Integer.TYPE);
	private static Method getLongMethod=
			ReflectUtil.getMethod(systemPropertiesClass, "getLong", String.class, Long.TYPE);
	private static Method setMethod=
			ReflectUtil.getMethod(systemPropertiesClass, "set", String.class, String.class);
	
	/**
	 * Uses the one-argument get overload, with null as the default result.
	 */
	public static String get(String key) {
		return ReflectUtil.invokeMethod(null, null, getMethod, key);
	}
	
	/**
	 * def is boxed into a Boolean and matched to the boolean parameter.
	 */
	public static boolean getBoolean(String key, boolean def) {
		return ReflectUtil.invokeMethod(null, def, getBooleanMethod, key, def);
	}
	
	public static int getInt(String key, int def) {
		return ReflectUtil.invokeMethod(null, def, getIntMethod, key, def);
	}
	
	/**
	 * set returns nothing, so null is the default.
	 */
	public static void set(String key, String val) {
		ReflectUtil.invokeMethod(null, null, setMethod, key, val);
	}
}
