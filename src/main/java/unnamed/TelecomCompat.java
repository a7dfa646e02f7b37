/*
 * Calls TelecomManager.silenceRinger by reflection on the given manager; the Method is resolved
 * once at class load.
 */
package unnamed;

import android.telecom.TelecomManager;

import java.lang.reflect.Method;

public class TelecomCompat {
	private static Class<?> telecomManagerClass=ReflectUtil.forName("android.telecom.TelecomManager");
	
	private static Method silenceRingerMethod=ReflectUtil.getMethod(telecomManagerClass, "silenceRinger");
	
	public static void silenceRinger(TelecomManager telecomManager) {
		ReflectUtil.invokeMethod(telecomManager, null, silenceRingerMethod);
	}
}
