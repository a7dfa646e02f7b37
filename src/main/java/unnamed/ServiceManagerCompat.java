/*
 * Looks up system binder services by name through the hidden android.os.ServiceManager, resolving
 * getService and checkService once at class load.
 */
package unnamed;

import android.os.IBinder;

import java.lang.reflect.Method;

public class ServiceManagerCompat {
	private static final Class<?> serviceManagerClass=ReflectUtil.forName("android.os.ServiceManager");
	
	private static final Method getServiceMethod=ReflectUtil.getMethod(serviceManagerClass, "getService",
			String.class);
	private static final Method checkServiceMethod=ReflectUtil.getMethod(serviceManagerClass, "checkService",
			String.class);
	
	/**
	 * Both wrappers are static calls with a null target and a null default result.
	 */
	public static IBinder getService(String name) {
		return ReflectUtil.invokeMethod(null, null, getServiceMethod, name);
	}
	
	public static IBinder checkService(String name) {
		return ReflectUtil.invokeMethod(null, null, checkServiceMethod, name);
	}
}
