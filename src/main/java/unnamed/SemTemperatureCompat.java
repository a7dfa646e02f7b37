/*
 * Reads surface temperature prediction and head-mount theater level from the vendor
 * SemTemperatureManager by reflection. From N on, the static initializer resolves the class, two
 * static methods and four int constants; below N every handle is null and every constant is -1.
 * The unsupported value is also the default result of both wrappers, so callers can compare a
 * result with it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SemTemperatureCompat {
	private static Class<?> semTemperatureManagerClass;
	
	private static Method getPredictedSurfaceTemperatureMethod;
	private static Method getHeadMountTheaterLevelMethod;
	
	private static Field hmtLevelNormalField;
	private static Field hmtLevelWarningField;
	private static Field hmtLevelDangerousField;
	private static Field unsupportedField;
	
	public static int hmtLevelNormal;
	public static int hmtLevelWarning;
	public static int hmtLevelDangerous;
	public static int unsupported;
	
	static {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
			semTemperatureManagerClass=
					ReflectUtil.forName("com.samsung.android.os.SemTemperatureManager");
			
			getPredictedSurfaceTemperatureMethod=
					ReflectUtil.getMethod(semTemperatureManagerClass, "getPredictedSurfaceTemperature",
							Context.class);
			getHeadMountTheaterLevelMethod=
					ReflectUtil.getMethod(semTemperatureManagerClass, "getHeadMountTheaterLevel",
							Context.class);
			
			hmtLevelNormalField=ReflectUtil.getField(semTemperatureManagerClass, "HMT_LEVEL_NORMAL");
			hmtLevelWarningField=ReflectUtil.getField(semTemperatureManagerClass, "HMT_LEVEL_WARNING");
			hmtLevelDangerousField=ReflectUtil.getField(semTemperatureManagerClass, "HMT_LEVEL_DANGEROUS");
			unsupportedField=ReflectUtil.getField(semTemperatureManagerClass, "UNSUPPORTED");
			
			// UNSUPPORTED may be absent, in which case ERROR_UNSUPPORTED is tried next. If both
			// are missing, the Field stays null.
			if(unsupportedField==null) {
				unsupportedField=ReflectUtil.getField(semTemperatureManagerClass, "ERROR_UNSUPPORTED");
			}
			
			// -1 is the default for every level and for unsupported, so two missing constants end
			// up with the same value.
			hmtLevelNormal=ReflectUtil.getFieldValue(null, -1, hmtLevelNormalField);
			hmtLevelWarning=ReflectUtil.getFieldValue(null, -1, hmtLevelWarningField);
			hmtLevelDangerous=ReflectUtil.getFieldValue(null, -1, hmtLevelDangerousField);
			unsupported=ReflectUtil.getFieldValue(null, -1, unsupportedField);
		} else {
			semTemperatureManagerClass=null;
			
			getPredictedSurfaceTemperatureMethod=null;
			getHeadMountTheaterLevelMethod=null;
			
			hmtLevelNormalField=null;
			hmtLevelWarningField=null;
			hmtLevelDangerousField=null;
			unsupportedField=null;
			
			hmtLevelNormal=-1;
			hmtLevelWarning=-1;
			hmtLevelDangerous=-1;
			unsupported=-1;
		}
	}
	
	/**
	 * This is a static call, so the target is null. The int comes back through ReflectUtil's
	 * generic return, with unsupported as the default.
	 */
	public static int getPredictedSurfaceTemperature(Context context) {
		return ReflectUtil.invokeMethod(null, unsupported,
				getPredictedSurfaceTemperatureMethod, context);
	}
	
	public static int getHeadMountTheaterLevel(Context context) {
		return ReflectUtil.invokeMethod(null, unsupported,
				getHeadMountTheaterLevelMethod, context);
	}
}
