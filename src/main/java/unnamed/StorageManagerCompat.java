/*
 * Calls StorageManager.getVolumeList by reflection; the Method is resolved once at class load.
 */
package unnamed;

import java.lang.reflect.Method;

public class StorageManagerCompat {
	private static Class<?> storageManagerClass=ReflectUtil.forName("android.os.storage.StorageManager");
	
	private static Method getVolumeListMethod=ReflectUtil.getMethod(storageManagerClass, "getVolumeList");
	
	/**
	 * The result comes back as an Object[], with null as the default.
	 */
	public static Object[] getVolumeList(Object storageManager) {
		return ReflectUtil.invokeMethod(storageManager, null, getVolumeListMethod);
	}
}
