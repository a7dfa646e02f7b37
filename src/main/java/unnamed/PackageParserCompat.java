package unnamed;

import java.lang.reflect.Field;

public class PackageParserCompat {
    private static final Class<?> packageParserClass = ReflectUtil.forName("android.content.pm.PackageParser");

    private static final Field splitPermissionsField = ReflectUtil.findField(packageParserClass, "SPLIT_PERMISSIONS");
    /**
     * Read once at class load, with null as the default.
     */
    public static final Object[] splitPermissions = ReflectUtil.getFieldValue(null, null, splitPermissionsField);
}
