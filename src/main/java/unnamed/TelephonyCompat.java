/*
 * Resolves four TelephonyManager methods by reflection at class load, and endCall invokes one of
 * them on the given manager.
 */
package unnamed;

import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class TelephonyCompat {
	private static Class<?> telephonyManagerClass=ReflectUtil.forName("android.telephony.TelephonyManager");
	
	private static Method answerRingingCallMethod=ReflectUtil.getMethod(telephonyManagerClass, "answerRingingCall");
	private static Method endCallMethod=ReflectUtil.getMethod(telephonyManagerClass, "endCall");
	private static Method silenceRingerMethod=ReflectUtil.getMethod(telephonyManagerClass, "silenceRinger");
	private static Method getITelephonyMethod=ReflectUtil.getMethod(telephonyManagerClass, "getITelephony");
	
	/**
	 * The manager is the call target, no arguments are passed, and null is the default result.
	 */
	public static void endCall(TelephonyManager telephonyManager) {
		ReflectUtil.invokeMethod(telephonyManager, null, endCallMethod);
	}
}
