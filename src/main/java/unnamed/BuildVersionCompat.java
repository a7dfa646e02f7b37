/*
 * Reads two optional build constants at class load: SEM_INT from Build.VERSION, and, from SDK 24,
 * Build.PERMISSIONS_REVIEW_REQUIRED. Each ends up with a fixed value when its field is absent.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.Field;

public class BuildVersionCompat {
    private static Class<?> buildVersionClass =
            ReflectUtil.findClass("android.os.Build$VERSION");
    private static Class<?> buildClass = Build.class;
    private static Field semIntField;
    public static final int semInt;
    private static Field permissionsReviewRequiredField;
    public static boolean permissionsReviewRequired;

    static {
        // Starts at -1 so that semInt stays -1 when SEM_INT does not exist. That case is caught
        // silently, while any other exception is logged.
        int result = -1;
        try {
            // Uses getDeclaredField directly rather than ReflectUtil.findField, so a missing field
            // throws NoSuchFieldException here.
            semIntField = buildVersionClass.getDeclaredField("SEM_INT");
            result = ReflectUtil.getFieldValue(null, -1, semIntField);
        } catch (NoSuchFieldException ignored) {
        } catch (Exception e) {
            Logger.error(e);
        }
        semInt = result;

        if (Build.VERSION.SDK_INT >= 24) {
            permissionsReviewRequiredField =
                    ReflectUtil.findField(buildClass, "PERMISSIONS_REVIEW_REQUIRED");
            permissionsReviewRequired =
                    ReflectUtil.getFieldValue(null, false, permissionsReviewRequiredField);
        } else {
            permissionsReviewRequired = false;
            permissionsReviewRequiredField = null;
        }
    }
}
