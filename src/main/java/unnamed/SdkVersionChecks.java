package unnamed;

/**
 * Gates on the VR framework version, as VrManagerHelper.vrVersionCode combines it
 * (major * 10000 + minor * 100 + patch). Without the framework the code is negative, so every
 * check fails.
 */
public class SdkVersionChecks {
    /**
     * Master switch for features that need both this flag and a version check.
     */
    public static boolean enabled = true;

    private static boolean isAtLeast(int code) {
        return VrManagerHelper.vrVersionCode >= code;
    }

    public static boolean isAtLeastSdk150000() {
        return isAtLeast(150000);
    }

    public static boolean isAtLeastSdk160500() {
        return isAtLeast(160500);
    }

    public static boolean isAtLeastSdk180000() {
        return isAtLeast(180000);
    }

    public static boolean isAtLeastSdk190000() {
        return isAtLeast(190000);
    }

    public static boolean isAtLeastSdk210000() {
        return isAtLeast(210000);
    }

    public static boolean isAtLeastSdk220000() {
        return isAtLeast(220000);
    }
}
