/*
 * Wraps IWindowManager display-size and display-density methods by reflection, taking the window
 * manager as a plain Object. Three handles are found unconditionally at class load. The static
 * block then looks up dontOverrideDisplayInfo only above API 27, and chooses between two
 * setForcedDisplaySizeDensity overloads by level. The six-argument form with two booleans is used
 * from 26 on, the four-int form on 24 and 25, and neither below 24. The wrappers do not check
 * which handle is set, so callers must pick the setter that matches the running level.
 */
package unnamed;

import android.graphics.Point;
import android.os.Build;

import java.lang.reflect.Method;

public class WindowManagerDisplayCompat {
    private static Class<?> windowManagerClass = ReflectUtil.forName("android.view.IWindowManager");

    private static Method getInitialDisplaySizeMethod = ReflectUtil.findMethod(windowManagerClass, "getInitialDisplaySize", int.class, Point.class);

    private static Method getInitialDisplayDensityMethod = ReflectUtil.findMethod(windowManagerClass, "getInitialDisplayDensity", int.class);

    private static Method clearForcedDisplaySizeDensityMethod = ReflectUtil.findMethod(windowManagerClass, "clearForcedDisplaySizeDensity", int.class);;

    private static Method dontOverrideDisplayInfoMethod;

    private static Method setForcedDisplaySizeDensityLegacyMethod;

    private static Method setForcedDisplaySizeDensityMethod;

    /**
     * Invokes getInitialDisplaySize(int, Point) with the caller's Point and returns nothing, so
     * any output comes through that Point object.
     */
    public static void setInitialDisplaySize(Object iWindowManager, int displayId, Point point) {
        ReflectUtil.invoke(iWindowManager, null, getInitialDisplaySizeMethod, displayId, point);
    }

    public static int getInitialDisplayDensity(Object iWindowManager, int displayId) {
        return ReflectUtil.invoke(iWindowManager, null, getInitialDisplayDensityMethod, displayId);
    }

    /**
     * This handle is set only on API 24 and 25.
     */
    public static void setForcedDisplaySizeDensityLegacy(Object iWindowManager, int displayId, int width, int height, int density) {
        ReflectUtil.invoke(iWindowManager, null, setForcedDisplaySizeDensityLegacyMethod, displayId, width, height, density);
    }

    /**
     * This handle is set only on API 26 and up. The two booleans follow density, landscape first
     * and then the counter-clockwise rotation flag.
     */
    public static void setForcedDisplaySizeDensity(Object iWindowManager, int displayId, int width, int height, int density, boolean landscapeOrienation, boolean rotateCCW) {
        ReflectUtil.invoke(iWindowManager, null, setForcedDisplaySizeDensityMethod, displayId, width, height, density, landscapeOrienation, rotateCCW);
    }

    public static void clearForcedDisplaySizeDensity(Object iWindowManager, int displayId) {
        ReflectUtil.invoke(iWindowManager, null, clearForcedDisplaySizeDensityMethod, displayId);
    }

    /**
     * This handle is set only above API 27, that is, on 28 and up.
     */
    public static void dontOverrideDisplayInfo(Object iWindowManager, int displayId) {
        ReflectUtil.invoke(iWindowManager, null, dontOverrideDisplayInfoMethod, displayId);
    }
    
    static {
        // The test is strictly greater than 27, so API 27 leaves the handle null.
        if(Build.VERSION.SDK_INT > 27) {
            dontOverrideDisplayInfoMethod = ReflectUtil.findMethod(windowManagerClass, "dontOverrideDisplayInfo", int.class);
        } else {
            dontOverrideDisplayInfoMethod = null;
        }
        // Both overloads share one name, so only the parameter list tells them apart. For example,
        // API 25 resolves the four-int form.
        if(Build.VERSION.SDK_INT >= 26) {
            setForcedDisplaySizeDensityLegacyMethod = null;
            setForcedDisplaySizeDensityMethod = ReflectUtil.findMethod(windowManagerClass, "setForcedDisplaySizeDensity", int.class, int.class, int.class, int.class, boolean.class, boolean.class);
        } else if(Build.VERSION.SDK_INT >= 24) {
            setForcedDisplaySizeDensityLegacyMethod = ReflectUtil.findMethod(windowManagerClass, "setForcedDisplaySizeDensity", int.class, int.class, int.class, int.class);
            setForcedDisplaySizeDensityMethod = null;
        } else {
            setForcedDisplaySizeDensityLegacyMethod = null;
            setForcedDisplaySizeDensityMethod = null;
        }
    }

}
