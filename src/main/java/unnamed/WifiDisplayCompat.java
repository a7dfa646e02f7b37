/*
 * Wraps a display class by reflection, preferring SemWifiDisplay and falling back to WifiDisplay
 * when it is not found. The static initializer then reads EMPTY_ARRAY and resolves isAvailable and
 * getDeviceAddress from whichever class was chosen.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WifiDisplayCompat {
	private static Class<?> wifiDisplayClass;
	
	private static Field emptyArrayField;
	
	private static Method isAvailableMethod;
	private static Method getDeviceAddressMethod;
	
	public static Object[] emptyArray;
	
	static {
		wifiDisplayClass=ReflectUtil.forName("android.hardware.display.SemWifiDisplay");
		
		if(wifiDisplayClass==null) {
			wifiDisplayClass=ReflectUtil.forName("android.hardware.display.WifiDisplay");
		}
		
		emptyArrayField=
				ReflectUtil.getField(wifiDisplayClass, "EMPTY_ARRAY");
		
		isAvailableMethod=
				ReflectUtil.getMethod(wifiDisplayClass, "isAvailable");
		getDeviceAddressMethod=
				ReflectUtil.getMethod(wifiDisplayClass, "getDeviceAddress");
		
		// The default given is a new one-element Object array.
		emptyArray=
				ReflectUtil.getFieldValue(null, new Object[1], emptyArrayField);
	}
	
	/**
	 * The result is cast to Boolean and unboxed to the primitive return type.
	 */
	public static boolean isAvailable(Object wifiDisplay) {
		return (Boolean)ReflectUtil.invokeMethod(wifiDisplay, null, isAvailableMethod);
	}
	
	public static String getDeviceAddress(Object wifiDisplay) {
		return ReflectUtil.invokeMethod(wifiDisplay, null, getDeviceAddressMethod);
	}
}
