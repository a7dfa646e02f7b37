/*
 * Adds up elapsed time over start/end intervals for one key and reports the total to a subclass
 * through onTimeLogged. The start time and running total live in VrSettings under keys built from
 * key, not in fields, so trackers with the same key share them. Both values are read and written
 * through the resolver.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;

public abstract class LoggingTimeTracker implements TimeTracker {
    private final Context context;
    private final ContentResolver resolver;
    private final String key;

    public LoggingTimeTracker(Context context, String key) {
        this.context = context;
        this.resolver = context.getContentResolver();
        this.key = key;
    }

    /**
     * Closes any open interval first. It reports only when a total was saved, so if no interval
     * was ever closed onTimeLogged is not called, but both keys are still cleared.
     */
    public void stopLogging() {
        endLogging();
        if (hasTotal()) {
            onTimeLogged(loadTotal());
        }
        clearStartTime();
        clearTotal();
    }

    public void finishLogging() {
        endLogging();
        if (hasTotal()) {
            onTimeLogged(loadTotal());
        }
        clearStartTime();
        clearTotal();
    }

    public void startLogging() {
        long time = currentTime();
        Logger.verbose("startLogging key=" + this.key + " time=" + time);
        saveStartTime(time);
    }

    public void endLogging() {
        if (hasStartTime()) {
            long time = currentTime();
            // Example: a stored start of 1000, a current time of 1600 and a stored total of 300
            // give elapsedTime 600 and total 900. Without a stored start time the call does
            // nothing.
            long elapsedTime = time - loadStartTime();
            long total = loadTotal() + elapsedTime;
            Logger.verbose("endLogging key=" + this.key + " time=" + time + " elapsedTime=" + elapsedTime + " total=" + total);
            saveTotal(total);
            clearStartTime();
        }
    }

    private String startKey() {
        return "logging_time_" + this.key;
    }

    private String totalKey() {
        return "logging_total_" + this.key;
    }

    protected boolean hasStartTime() {
        return VrSettings.hasKey(this.resolver, startKey());
    }

    protected void clearStartTime() {
        VrSettings.deleteKey(this.resolver, startKey());
    }

    protected void saveStartTime(long time) {
        VrSettings.setLong(this.resolver, startKey(), time);
    }

    protected long loadStartTime() {
        return VrSettings.getLong(this.resolver, startKey(), 0L);
    }

    protected boolean hasTotal() {
        return VrSettings.hasKey(this.resolver, totalKey());
    }

    protected void clearTotal() {
        VrSettings.deleteKey(this.resolver, totalKey());
    }

    protected void saveTotal(long total) {
        VrSettings.setLong(this.resolver, totalKey(), total);
    }

    protected long loadTotal() {
        return VrSettings.getLong(this.resolver, totalKey(), 0L);
    }

    public void close() {
    }
}
