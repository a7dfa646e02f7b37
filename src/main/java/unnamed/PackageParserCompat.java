package unnamed;

import java.lang.reflect.Field;

public class PackageParserCompat {
    private static final Class<?> packageParserClass = ReflectUtil.forName("android.content.pm.PackageParser");

    private static final Field splitPermissionsField = ReflectUtil.findField(packageParserClass, "SPLIT_PERMISSIONS");
    /**
     * Read once at class load. The field is gone from Q on, where the list is empty.
     */
    public static final Object[] splitPermissions = ReflectUtil.getFieldValue(null, new Object[0], splitPermissionsField);
}
