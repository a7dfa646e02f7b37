/*
 * Resolves the ic_perm_device_info id from the internal drawable resource class by reflection at
 * class load, with -1 given as the default.
 */
package unnamed;

import java.lang.reflect.Field;

public class DrawableResources {
	private static final Class<?> drawableResourceClass=ReflectUtil.forName("com.android.internal.R$drawable");

	private static final Field deviceInfoIconField=
			ReflectUtil.getField(drawableResourceClass, "ic_perm_device_info");
	
	public static int deviceInfoIcon=
			ReflectUtil.getFieldValue(null, -1, deviceInfoIconField);
}
