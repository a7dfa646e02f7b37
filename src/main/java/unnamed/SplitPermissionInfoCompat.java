/*
 * Reads the targetSdk, rootPerm and newPerms fields of a hidden PackageParser$SplitPermissionInfo
 * object, which callers pass as a plain Object. The three field handles are found once, when the
 * class loads.
 */
package unnamed;

import java.lang.reflect.Field;

public class SplitPermissionInfoCompat {
    private static final Class<?> splitPermissionInfoClass = ReflectUtil.forName("android.content.pm.PackageParser$SplitPermissionInfo");

    private static final Field targetSdkField = ReflectUtil.findField(splitPermissionInfoClass, "targetSdk");
    private static final Field rootPermField = ReflectUtil.findField(splitPermissionInfoClass, "rootPerm");
    private static final Field newPermsField = ReflectUtil.findField(splitPermissionInfoClass, "newPerms");

    /**
     * The field value is cast to Integer and unboxed to int.
     */
    public static int getTargetSdk(Object splitPermissionInfo) {
        return (Integer) ReflectUtil.getFieldValue(splitPermissionInfo, null, targetSdkField);
    }

    public static String getRootPerm(Object splitPermissionInfo) {
        return ReflectUtil.getFieldValue(splitPermissionInfo, null, rootPermField);
    }

    public static String[] getNewPerms(Object splitPermissionInfo) {
        return ReflectUtil.getFieldValue(splitPermissionInfo, null, newPermsField);
    }
}
