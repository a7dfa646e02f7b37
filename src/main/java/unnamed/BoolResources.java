/*
 * Resolves the allow_stacked_button_bar id from the internal boolean resource class by reflection
 * at class load, with -1 given as the default.
 */
package unnamed;

import java.lang.reflect.Field;

public class BoolResources {
	private static final Class<?> boolResourceClass=ReflectUtil.forName("com.android.internal.R$bool");

	private static final Field allowStackedButtonBarField=
			ReflectUtil.getField(boolResourceClass, "allow_stacked_button_bar");

	public static int allowStackedButtonBar=
			ReflectUtil.getFieldValue(null, -1, allowStackedButtonBarField);
}
