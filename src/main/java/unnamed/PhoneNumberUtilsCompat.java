/*
 * Wraps the hidden two-argument PhoneNumberUtils.formatNumber, whose Method is resolved once by
 * reflection at class load.
 */
package unnamed;

import java.lang.reflect.Method;

public class PhoneNumberUtilsCompat {
	private static Class<?> phoneNumberUtilsClass=ReflectUtil.forName("android.telephony.PhoneNumberUtils");
	
	private static final Method formatNumberMethod=
			ReflectUtil.getMethod(phoneNumberUtilsClass, "formatNumber", String.class, String.class);
	
	/**
	 * This is a static call, so the target is null, and null is also the default result.
	 */
	public static String formatNumber(String source, String phoneFormat) {
		return ReflectUtil.invokeMethod(null, null, formatNumberMethod, source, phoneFormat);
	}
}
