package unnamed;

import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * The vendor WifiManager.isAllowWifiWarning(): whether the Wi-Fi warning popup may be shown. False
 * where the platform lacks it or the manager is null.
 */
public class WifiWarningReflector {
    private static final Method isAllowWifiWarningMethod = ReflectUtil.findMethod(WifiManager.class, "isAllowWifiWarning");

    public static boolean isAllowWifiWarning(WifiManager wifiManager) {
        if (wifiManager == null) {
            return false;
        }
        return ReflectUtil.invoke(wifiManager, Boolean.FALSE, isAllowWifiWarningMethod).booleanValue();
    }
}
