package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * Finds the display that an HDMI (external, wired) connection provides.
 */
public class HdmiDisplayUtils {
    /**
     * The name of the first external display, or null when there is none, so the default display
     * is used.
     */
    public static String getHdmiDisplayName(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager == null) return null;
        for (Display display : displayManager.getDisplays()) {
            if (display.getType() == Display.TYPE_EXTERNAL) {
                return display.getName();
            }
        }
        return null;
    }
}
