/*
 * Calls PackageItemInfo.loadSafeLabel(PackageManager) by reflection through a handle found once at
 * class load.
 */
package unnamed;

import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.lang.reflect.Method;

public class PackageItemInfoCompat {
    private static final Class<?> packageItemInfoClass = PackageItemInfo.class;

    private static final Method loadSafeLabelMethod = ReflectUtil.findMethod(packageItemInfoClass, "loadSafeLabel", PackageManager.class);

    @NonNull
    public static CharSequence loadSafeLabel(PackageItemInfo info, @NonNull PackageManager pm) {
        return ReflectUtil.invoke(info, null, loadSafeLabelMethod, pm);
    }
}
