/*
 * Reaches the hidden per-user int and String accessors of Settings.System by reflection. All four
 * static Method handles are resolved at class load, and each wrapper forwards its arguments with a
 * null target.
 */
package unnamed;

import android.content.ContentResolver;
import android.provider.Settings;

import java.lang.reflect.Method;

public class SettingsCompat {
	private static final Class<?> systemSettingsClass=Settings.System.class;

	private static final Method putIntForUserMethod=
			ReflectUtil.getMethod(systemSettingsClass, "putIntForUser", ContentResolver.class, String.class,
					Integer.TYPE, Integer.TYPE);
	private static final Method getIntForUserMethod=
			ReflectUtil.getMethod(systemSettingsClass, "getIntForUser", ContentResolver.class, String.class,
					Integer.TYPE, Integer.TYPE);
	private static final Method putStringForUserMethod=
			ReflectUtil.getMethod(systemSettingsClass, "putStringForUser", ContentResolver.class, String.class,
					String.class, Integer.TYPE);
	private static final Method getStringForUserMethod=
			ReflectUtil.getMethod(systemSettingsClass, "getStringForUser", ContentResolver.class, String.class,
					String.class, Integer.TYPE);
	
	/**
	 * false is the default result for both put wrappers.
	 */
	public static boolean putStringForUser(ContentResolver cr, String name, String value, int userHandle) {
		return ReflectUtil.invokeMethod(null, false, putStringForUserMethod, cr, name, value, userHandle);
	}

	/**
	 * Unlike getIntForUser, def is not the default result here; null is. def is only passed on to
	 * the hidden method.
	 */
	public static String getStringForUser(ContentResolver cr, String name, String def, int userHandle) {
		return ReflectUtil.invokeMethod(null, null, getStringForUserMethod, cr, name, def, userHandle);
	}
	
	public static boolean putIntForUser(ContentResolver cr, String name, int value, int userHandle) {
		return ReflectUtil.invokeMethod(null, false, putIntForUserMethod, cr, name, value, userHandle);
	}

	/**
	 * def serves both as the hidden method's default argument and as ReflectUtil's default result.
	 */
	public static int getIntForUser(ContentResolver cr, String name, int def, int userHandle) {
		return ReflectUtil.invokeMethod(null, def, getIntForUserMethod, cr, name, def, userHandle);
	}
}
