/*
 * Creates a vendor SemMultiWindowManager through its no-argument constructor and calls
 * setMultiWindowEnabled on it, all by reflection. The static initializer resolves the constructor
 * and method only when the class was found. Both wrappers check their handle and, when it is null,
 * log an error instead of calling.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SemMultiWindowCompat {
	private static Class<?> semMultiWindowManagerClass=ReflectUtil.forName("com.samsung.android.app.SemMultiWindowManager");
	private static Constructor<?> managerConstructor;
	
	private static Method setMultiWindowEnabledMethod;
	
	static {
		if(semMultiWindowManagerClass!=null) {
			managerConstructor=ReflectUtil.getConstructor(semMultiWindowManagerClass);
			
			setMultiWindowEnabledMethod=ReflectUtil.getMethod(semMultiWindowManagerClass,
					"setMultiWindowEnabled", String.class, Boolean.TYPE);
		} else {
			managerConstructor=null;
			
			setMultiWindowEnabledMethod=null;
		}
	}
	
	public static Object createManager() {
		if(managerConstructor!=null) {
			return ReflectUtil.newInstance(managerConstructor);
		} else {
			Logger.error("SemMultiWindowManager not created!");
			
			return null;
		}
	}
	
	/**
	 * manager is the Object returned by createManager.
	 */
	public static void setMultiWindowEnabled(Object manager, String titleName, boolean enabled) {
		if(setMultiWindowEnabledMethod!=null) {
			ReflectUtil.invokeMethod(manager, null, setMultiWindowEnabledMethod, titleName, enabled);
		}
		
		else {
			Logger.error("setMultiWindowEnabled not found!");
		}
	}
}
