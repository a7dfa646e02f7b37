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
        try {
            serial = Build.getSerial();
        } catch (Exception e) {
            // Needs a phone-state permission from API 26; the property is read instead.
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
