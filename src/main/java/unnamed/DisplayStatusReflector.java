package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Reads the hidden android.hardware.display.WifiDisplayStatus. The getters are looked up on the
 * status object's own class, so a vendor status class with the same getters works too. A null
 * status gives -1 states and null displays.
 */
public class DisplayStatusReflector {
    private static final Class<?> statusClass = ReflectUtil.findClass("android.hardware.display.WifiDisplayStatus");

    public static final int notConnectedState = constant("DISPLAY_STATE_NOT_CONNECTED", 0);
    public static final int connectingState = constant("DISPLAY_STATE_CONNECTING", 1);
    public static final int connectedState = constant("DISPLAY_STATE_CONNECTED", 2);
    /** Vendor state; -2 (never reported) where the platform has none. */
    public static final int disconnectingState = constant("DISPLAY_STATE_DISCONNECTING", -2);
    public static final int scanScanningState = constant("SCAN_STATE_SCANNING", 1);

    private static int constant(String name, int def) {
        Field field = ReflectUtil.findField(statusClass, name);
        return ReflectUtil.getFieldValue(null, Integer.valueOf(def), field).intValue();
    }

    private static <T> T call(Object status, T def, String name) {
        if (status == null) {
            return def;
        }
        return ReflectUtil.invoke(status, def, ReflectUtil.findMethod(status.getClass(), name));
    }

    public static int getActiveDisplayState(Object status) {
        return call(status, Integer.valueOf(-1), "getActiveDisplayState").intValue();
    }

    public static int getScanState(Object status) {
        return call(status, Integer.valueOf(-1), "getScanState").intValue();
    }

    /**
     * The known displays (WifiDisplay objects), or null.
     */
    public static Object[] getDisplays(Object status) {
        Object displays = call(status, null, "getDisplays");
        if (displays == null || !displays.getClass().isArray()) {
            return null;
        }
        Object[] result = new Object[Array.getLength(displays)];
        for (int i = 0; i < result.length; i++) {
            result[i] = Array.get(displays, i);
        }
        return result;
    }
}
