/*
 * Wraps the vendor SemDvfsManager class by reflection. During class initialization it resolves the
 * static factory, eight TYPE_ constant Fields and five instance methods. The public ints are read
 * from those Fields, each with its own hard-coded default. createInstance returns the manager as a
 * plain Object, and acquire, release, clearDvfsValue and setDvfsValue each take such an Object as
 * their call target.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

//SemDvfsManager
public class SemDvfsManagerCompat {
	private static final Class<?> semDvfsManagerClass=
			ReflectUtil.forName("com.samsung.android.os.SemDvfsManager");
	
	/**
	 * The factory takes a Context, a String and an int. It is resolved with int.class, which is
	 * the same Class as the Integer.TYPE used elsewhere.
	 */
	private static final Method createInstanceMethod=ReflectUtil.getMethod(semDvfsManagerClass,
			"createInstance", Context.class, String.class, int.class);
	
	private static Field cpuMinField=
			ReflectUtil.getField(semDvfsManagerClass, "TYPE_CPU_MIN");
	private static Field cpuMaxField=
			ReflectUtil.getField(semDvfsManagerClass, "TYPE_CPU_MAX");
	private static Field gpuMinField=
			ReflectUtil.getField(semDvfsManagerClass, "TYPE_GPU_MIN");
	private static Field gpuMaxField=
			ReflectUtil.getField(semDvfsManagerClass, "TYPE_GPU_MAX");
	private static Field busMinField=
			ReflectUtil.getField(semDvfsManagerClass, "TYPE_BUS_MIN");
	private static Field busMaxField=
			ReflectUtil.getField(semDvfsManagerClass, "TYPE_BUS_MAX");
	private static Field cpuPowerCollapseDisableField=
			ReflectUtil.getField(semDvfsManagerClass, "TYPE_CPU_POWER_COLLAPSE_DISABLE");
	private static Field cpuCoreNumMinField=
			ReflectUtil.getField(semDvfsManagerClass, "TYPE_CPU_CORE_NUM_MIN");
	
	/**
	 * These Field reads come after the Field declarations above because static initializers
	 * execute in textual order. Each constant has its own default.
	 */
	public static final int cpuMin=
			ReflectUtil.getFieldValue(null, 12, cpuMinField);
	public static final int cpuMax=
			ReflectUtil.getFieldValue(null, 13, cpuMaxField);
	public static final int gpuMin=
			ReflectUtil.getFieldValue(null, 16, gpuMinField);
	public static final int gpuMax=
			ReflectUtil.getFieldValue(null, 17, gpuMaxField);
	public static final int busMin=
			ReflectUtil.getFieldValue(null, 19, busMinField);
	public static final int busMax=
			ReflectUtil.getFieldValue(null, 20, busMaxField);
	public static final int cpuPowerCollapseDisable=
			ReflectUtil.getFieldValue(null, 23, cpuPowerCollapseDisableField);
	public static final int cpuCoreNumMin=
			ReflectUtil.getFieldValue(null, 14, cpuCoreNumMinField);
	
	/**
	 * These instance methods take no parameters, except setDvfsValue, which takes one int.
	 */
	private static final Method acquireMethod=
			ReflectUtil.getMethod(semDvfsManagerClass, "acquire");
	private static final Method releaseMethod=
			ReflectUtil.getMethod(semDvfsManagerClass, "release");
	private static final Method clearDvfsValueMethod=
			ReflectUtil.getMethod(semDvfsManagerClass, "clearDvfsValue");
	private static final Method setDvfsValueMethod=
			ReflectUtil.getMethod(semDvfsManagerClass, "setDvfsValue", Integer.TYPE);
	private static final Method getSupportedFrequencyMethod=
			ReflectUtil.getMethod(semDvfsManagerClass, "getSupportedFrequency");
	
	/**
	 * This is a static factory, so the target is null; null is also the default result.
	 */
	public static Object createInstance(Context context, String name, int type) {
		return ReflectUtil.invokeMethod(null, null, createInstanceMethod, context, name, type);
	}
	
	/**
	 * The target is the Object returned by createInstance, and null is the default.
	 */
	public static void acquire(Object semDvfsManager) {
		ReflectUtil.invokeMethod(semDvfsManager, null, acquireMethod);
	}
	
	public static void release(Object semDvfsManager) {
		ReflectUtil.invokeMethod(semDvfsManager, null, releaseMethod);
	}
	
	public static void clearDvfsValue(Object semDvfsManager) {
		ReflectUtil.invokeMethod(semDvfsManager, null, clearDvfsValueMethod);
	}
	
	/**
	 * value is boxed to an Integer and matched against the int parameter by reflection.
	 */
	public static void setDvfsValue(Object semDvfsManager, int value) {
		ReflectUtil.invokeMethod(semDvfsManager, null, setDvfsValueMethod, value);
	}
}
