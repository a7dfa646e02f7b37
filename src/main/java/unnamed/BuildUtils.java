package unnamed;

import android.os.Build;
import android.text.TextUtils;

/**
 * Device identity from the build: the serial number that ADB shows, which also names the per-device
 * signature file (Oculus/oculussig_<serial>).
 */
public class BuildUtils {
    public static String getBuildId() {
        String serial = null;
        // Build.getSerial exists from API 26, and needs a phone-state permission there; else the
        // property is read instead.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                serial = Build.getSerial();
            } catch (Exception e) {
            }
        }
        if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) {
            serial = SystemPropertiesCompat.get("ro.serialno");
        }
        if (TextUtils.isEmpty(serial)) {
            serial = Build.SERIAL;
        }
        return serial == null ? Build.UNKNOWN : serial;
    }

    /**
     * Appended to Build.MODEL to make a per-device id where no IMEI is stored.
     */
    public static String getBuildSuffix() {
        return getBuildId();
    }
}
