/*
 * Controls Wi-Fi displays on DisplayManager through reflection: connecting, disconnecting,
 * scanning and reading status. It also exposes the names of the status-changed action and its
 * extra. Field and Method handles are resolved once at class load. For last-connected display,
 * scan start and stop, and status, the static block tries the sem-prefixed name first and falls
 * back to the plain name only when that lookup left the field null. Each public method then
 * invokes the resolved handle on the DisplayManager the caller passes in.
 */
package unnamed;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static unnamed.ReflectUtil.getField;
import static unnamed.ReflectUtil.getFieldValue;
import static unnamed.ReflectUtil.getMethod;
import static unnamed.ReflectUtil.invoke;

public class WifiDisplayHelper {

    private static Class<?> displayManagerClass = DisplayManager.class;

    /**
     * These two Field handles must stay above the string constants further down that read them, as
     * static fields initialize in textual order.
     */
    private static Field actionWifiDisplayStatusChangedField = getField(displayManagerClass, "ACTION_WIFI_DISPLAY_STATUS_CHANGED");
    private static Field extraWifiDisplayStatusField = getField(displayManagerClass, "EXTRA_WIFI_DISPLAY_STATUS");
    /**
     * Connect and disconnect have no sem-prefixed alternative and are resolved directly in the
     * field initializers.
     */
    private static Method connectWifiDisplayMethod = getMethod(displayManagerClass, "connectWifiDisplay", String.class);
    private static Method disconnectWifiDisplayMethod = getMethod(displayManagerClass, "disconnectWifiDisplay");

    private static Method getLastConnectedDisplayMethod;
    private static Method startScanWifiDisplaysMethod;
    private static Method getWifiDisplayStatusMethod;
    private static Method stopWifiDisplayScanMethod;

    /**
     * Both constants are static fields read with a null target, with an empty string in the second
     * argument slot.
     */
    public static String actionWifiDisplayStatusChanged = getFieldValue(null, "", actionWifiDisplayStatusChangedField);
    public static String extraWifiDisplayStatus = getFieldValue(null, "", extraWifiDisplayStatusField);

    private static Method createVirtualDisplayMethod;

    static {
        // Prefer the "sem" variants, falling back to the plain method names
        getLastConnectedDisplayMethod = getMethod(displayManagerClass, "semGetLastConnectedDisplay", boolean.class);
        if (getLastConnectedDisplayMethod == null) {
            getLastConnectedDisplayMethod = getMethod(displayManagerClass, "getLastConnectedDisplay", boolean.class);
        }

        startScanWifiDisplaysMethod = getMethod(displayManagerClass, "semStartScanWifiDisplays");
        if (startScanWifiDisplaysMethod == null) {
            // The plain name is scanWifiDisplays on API 17 and startWifiDisplayScan from API 18.
            startScanWifiDisplaysMethod = getMethod(displayManagerClass, "scanWifiDisplays");
        }
        // The field is still null here only when neither semStartScanWifiDisplays nor
        // scanWifiDisplays was found; if all three lookups fail, the field stays null.
        if (startScanWifiDisplaysMethod == null) {
            startScanWifiDisplaysMethod = getMethod(displayManagerClass, "startWifiDisplayScan");
        }

        getWifiDisplayStatusMethod = getMethod(displayManagerClass, "semGetWifiDisplayStatus");
        if (getWifiDisplayStatusMethod == null) {
            getWifiDisplayStatusMethod = getMethod(displayManagerClass, "getWifiDisplayStatus");
        }

        stopWifiDisplayScanMethod = getMethod(displayManagerClass, "semStopScanWifiDisplays");
        if (stopWifiDisplayScanMethod == null) {
            stopWifiDisplayScanMethod = getMethod(displayManagerClass, "stopWifiDisplayScan");
        }

        // createVirtualDisplayMethod is looked up only from API 26 (O) and otherwise stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createVirtualDisplayMethod = getMethod(displayManagerClass, "createVirtualDisplay",
                    MediaProjection.class, String.class, int.class, int.class, int.class, Surface.class, int.class,
                    VirtualDisplay.Callback.class, Handler.class, String.class);
        }

    }

    public static Object getLastConnectedDisplay(DisplayManager instance, boolean defaultAnswerEnabled) {
        // The result comes back as Object, so callers cast it to the platform type they expect.
        return invoke(instance, null, getLastConnectedDisplayMethod, defaultAnswerEnabled);
    }

    public static Object getWifiDisplayStatus(DisplayManager instance) {
        return invoke(instance, null, getWifiDisplayStatusMethod);
    }

    public static void connectWifiDisplay(DisplayManager instance, String deviceName) {
        invoke(instance, null, connectWifiDisplayMethod, deviceName);
    }

    public static void disconnectWifiDisplay(DisplayManager instance) {
        invoke(instance, null, disconnectWifiDisplayMethod);
    }

    public static void startScanWifiDisplays(DisplayManager instance) {
        // Calls whichever of the three scan-start names the static block resolved, with no
        // arguments.
        invoke(instance, null, startScanWifiDisplaysMethod);
    }

    public static void stopWifiDisplayScan(DisplayManager instance) {
        invoke(instance, null, stopWifiDisplayScanMethod);
    }
}
