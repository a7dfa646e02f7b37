package unnamed;

import android.view.WindowManager;

/**
 * Vendor window types of WindowManager.LayoutParams, read by reflection. Where the platform lacks
 * one, the popup and transition types fall back to standard types and the background type to -1.
 */
public class LayoutParamsReflector {
    public static final int typeVrPopup = type("TYPE_VR_POPUP", 2008);
    public static final int typeVrModeTransition = type("TYPE_VR_MODE_TRANSITION",
            WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY);
    public static final int typeVrBackground = type("TYPE_VR_BACKGROUND", -1);

    private static int type(String name, int def) {
        return ReflectUtil.getFieldValue(null, def,
                ReflectUtil.findField(WindowManager.LayoutParams.class, name));
    }
}
