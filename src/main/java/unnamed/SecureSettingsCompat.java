/*
 * Reaches the hidden per-user int accessors of Settings.Secure by reflection. Both static Method
 * handles are resolved at class load, and each call is forwarded with a null target.
 */
package unnamed;

import android.content.ContentResolver;
import android.provider.Settings;

import java.lang.reflect.Method;

public class SecureSettingsCompat {
	private static final Class<?> secureSettingsClass=Settings.Secure.class;

	private static final Method putIntForUserMethod=
			ReflectUtil.getMethod(secureSettingsClass, "putIntForUser", ContentResolver.class, String.class, Integer.TYPE,
					Integer.TYPE);
	private static final Method getIntForUserMethod=
			ReflectUtil.getMethod(secureSettingsClass, "getIntForUser", ContentResolver.class, String.class, Integer.TYPE,
					Integer.TYPE);
	
	public static boolean putIntForUser(ContentResolver cr, String name, int value, int userHandle) {
		return ReflectUtil.invokeMethod(null, false, putIntForUserMethod, cr, name, value, userHandle);
	}

	/**
	 * def is passed twice: once as the hidden method's own default argument and once as
	 * ReflectUtil's default value.
	 */
	public static int getIntForUser(ContentResolver cr, String name, int def, int userHandle) {
		return ReflectUtil.invokeMethod(null, def, getIntForUserMethod, cr, name, def, userHandle);
	}
}
