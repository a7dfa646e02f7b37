/*
 * Adapts LoggingTimeTracker to the survey logger: measured times are reported under a fixed
 * category and event name, and the clock is wall-clock milliseconds.
 */
package unnamed;

import android.content.Context;

public class UsageTimeLogger extends LoggingTimeTracker {
    private final Context context2;
    private final String category;
    private final String eventName;

    public UsageTimeLogger(Context context, String key, String category, String eventName) {
        super(context, key);
        this.context2 = context;
        this.category = category;
        this.eventName = eventName;
    }

    @Override
    public void onTimeLogged(long time) {
        // Times beyond twelve hours are dropped by logFeature's range check.
        AppFeatureLogger.logFeature(context2, category, eventName, time);
    }

    @Override
    public long currentTime() {
        return System.currentTimeMillis();
    }
}
