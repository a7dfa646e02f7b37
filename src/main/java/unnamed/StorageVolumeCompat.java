/*
 * Reads the state, subsystem and path of a StorageVolume passed as a plain Object. It uses three
 * no-argument methods resolved by reflection at class load.
 */
package unnamed;

import java.lang.reflect.Method;

public class StorageVolumeCompat {
	private static Class<?> storageVolumeClass=ReflectUtil.forName("android.os.storage.StorageVolume");
	
	private static Method getStateMethod=ReflectUtil.getMethod(storageVolumeClass, "getState");
	private static Method getSubSystemMethod=ReflectUtil.getMethod(storageVolumeClass, "getSubSystem");
	private static Method getPathMethod=ReflectUtil.getMethod(storageVolumeClass, "getPath");
	
	/**
	 * Each getter uses the volume as the call target and null as the default String result.
	 */
	public static String getState(Object storageVolume) {
		return ReflectUtil.invokeMethod(storageVolume, null, getStateMethod);
	}
	
	public static String getSubSystem(Object storageVolume) {
		return ReflectUtil.invokeMethod(storageVolume, null, getSubSystemMethod);
	}
	
	public static String getPath(Object storageVolume) {
		return ReflectUtil.invokeMethod(storageVolume, null, getPathMethod);
	}
}
