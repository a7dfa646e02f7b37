/*
 * Times how long accessibility and magnifier features stay enabled across dock sessions. Each
 * feature has its own UsageTimeLogger, and both report under the "ACCE" category. onCreate must
 * run before any other callback, because it builds both loggers. On pre-dock each logger is closed
 * and restarted only if its feature is on; on pre-undock both end and stop, and on recovery both
 * finish.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

public class AccessibilityUsageTracker extends VrEventReceiver {
    private final Context context;
    private String accessibilityKey = "accessibility_user_usage";
    private String magnifierKey = "magnifier_window_user_usage";

    private UsageTimeLogger accessibilityUsage;
    private UsageTimeLogger magnifierUsage;

    public AccessibilityUsageTracker(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The last argument becomes the event name that the logged time is reported under.
        accessibilityUsage = new UsageTimeLogger(context, accessibilityKey, "ACCE", Settings.Secure.ACCESSIBILITY_ENABLED);
        magnifierUsage = new UsageTimeLogger(context, magnifierKey, "ACCE", "magnifier_window_enabled");
    }

    @Override
    public void onPreDock(int density) {
        final int enabledAccessible = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        final int enabledFingerMagnifier =
                Settings.System.getInt(context.getContentResolver(), "finger_magnifier", 0);
        final int fmMagnifier =
                Settings.System.getInt(context.getContentResolver(), "FmMagnifier", 0);
        // The magnifier counts as on if either of the two system settings is nonzero.
        final int enabledMagnifier = (enabledFingerMagnifier != 0 || fmMagnifier != 0) ? 1 : 0;

        // Closing first makes a restart begin a fresh session even if the previous one was left
        // open.
        accessibilityUsage.close();
        if (enabledAccessible != 0) {
            accessibilityUsage.startLogging();
        }

        magnifierUsage.close();
        if (enabledMagnifier != 0) {
            magnifierUsage.startLogging();
        }
    }

    @Override
    public void onPreUnDock(int density) {
        accessibilityUsage.endLogging();
        accessibilityUsage.stopLogging();

        magnifierUsage.endLogging();
        magnifierUsage.stopLogging();
    }

    @Override
    public void onRecovery() {
        accessibilityUsage.finishLogging();
        magnifierUsage.finishLogging();
    }
}
