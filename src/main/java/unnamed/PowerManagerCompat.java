/*
 * Exposes PowerManager's wakeUp, goToSleep and shutdown through Method handles found by reflection
 * at class load. Each wrapper passes the PowerManager instance as the call target and null as the
 * default.
 */
package unnamed;

import android.os.Build;
import android.os.PowerManager;

import java.lang.reflect.Method;

public class PowerManagerCompat {
	private static final Class<?> powerManagerClass=PowerManager.class;

	private static final Method wakeUpMethod=
			ReflectUtil.getMethod(powerManagerClass, "wakeUp", Long.TYPE);
	private static final Method goToSleepMethod=
			ReflectUtil.getMethod(powerManagerClass, "goToSleep", Long.TYPE);
	private static Method shutdownMethod;

	static {
		// From N on, the three-parameter shutdown (boolean, String, boolean) is looked up; earlier
		// SDKs use the two-boolean form. Only one shutdown handle exists either way.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
			shutdownMethod=ReflectUtil.getMethod(powerManagerClass, "shutdown", Boolean.TYPE, String.class, Boolean.TYPE);
		} else {
			shutdownMethod=ReflectUtil.getMethod(powerManagerClass, "shutdown", Boolean.TYPE, Boolean.TYPE);
		}
	}
	
	public static void wakeUp(PowerManager pm, long time) {
		ReflectUtil.invokeMethod(pm, null, wakeUpMethod, time);
	}
	
	public static void goToSleep(PowerManager pm, long time) {
		ReflectUtil.invokeMethod(pm, null, goToSleepMethod, time);
	}
	
	/**
	 * Both overloads share that single handle. Callers must use this two-argument form only below
	 * N, and the next one only on N or later.
	 */
	public static void shutdown(PowerManager pm, boolean confirm, boolean wait) {
		ReflectUtil.invokeMethod(pm, null, shutdownMethod, confirm, wait);
	}

	public static void shutdown(PowerManager pm, boolean confirm, String reason, boolean wait) {
		ReflectUtil.invokeMethod(pm, null, shutdownMethod, confirm, reason, wait);
	}
}
