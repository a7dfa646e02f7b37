/*
 * Counts how often developer mode is enabled and reports each change under "DEVM", with an extra
 * record the first time it is turned on.
 */
package unnamed;

import android.content.Context;

public class DeveloperModeLogger extends VrEventReceiver {
    private final Context context;

    public DeveloperModeLogger(Context context) {
        this.context = context;
    }

    @Override
    public void onDeveloperModeChanged(boolean enabled) {
        if (enabled) {
            int count = VrSettings.getInt(context.getContentResolver(), "developer_count", 0);
            if (count == 0) {
                AppFeatureLogger.logFeature(context, "DEVM", "turn on at first time", null);
            }

            // The count persists in settings, so "turn on at first time" is sent only while the
            // stored counter is zero.
            VrSettings.setInt(context.getContentResolver(), "developer_count", ++count);
        }
        // The flag is sent as 1000 for on and 0 for off.
        AppFeatureLogger.logFeature(context, "DEVM", "enabled", enabled ? 1000L : 0L);
    }
}
