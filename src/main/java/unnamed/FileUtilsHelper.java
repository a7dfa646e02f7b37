/*
 * Calls the static android.os.FileUtils.setPermissions through a Method resolved once at class
 * load.
 */
package unnamed;

import java.io.File;
import java.lang.reflect.Method;

public class FileUtilsHelper {

    private static final Class<?> fileUtilsClass = ReflectUtil.forName("android.os.FileUtils");

    private static final Method setPermissionsMethod = ReflectUtil.getMethod(fileUtilsClass, "setPermissions",
            File.class, int.class, int.class, int.class);

    public static int setPermissions(File path, int mode, int uid, int gid) {
        // The target is null because the method is static; its int result is returned, with -1
        // filling invoke's second slot.
        return ReflectUtil.invoke(null, -1, setPermissionsMethod, path, mode, uid, gid);
    }
}
