/*
 * Classifies how recently the user was last active and reports it under "ACU2" and "LACU", on
 * undock and on recovery. recordActiveTime reads two stored timestamps, asks activityLabel for a
 * bucket and daysSinceLastUse for a day count. It then always stores the current time as the new
 * last active time.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

public class ActiveUserLogger extends VrEventReceiver {
    private final Context context;
    private final ContentResolver resolver;

    public ActiveUserLogger(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    @Override
    public void onUnDock(int density) {
        long current = System.currentTimeMillis();
        recordActiveTime(current);
    }

    @Override
    public void onRecovery() {
        long current = System.currentTimeMillis();
        recordActiveTime(current);
    }

    protected void recordActiveTime(long current) {
        // -1 marks a timestamp that was never stored.
        long lastActiveTime = VrSettings.getLong(resolver, "active_user_time", -1L);
        long lastActiveTimeSent = VrSettings.getLong(resolver, "active_user_time_sent", -1L);

        String logString = activityLabel(current, lastActiveTime, lastActiveTimeSent);

        // A null label means the one-minute send limit applied. Nothing is reported then, but the
        // last active time is still updated below.
        if(!TextUtils.isEmpty(logString)) {
            AppFeatureLogger.logFeature(context, "ACU2", logString, null);
            VrSettings.setLong(resolver, "active_user_time_sent", current);

            long lastUseAgo = daysSinceLastUse(current, lastActiveTime);
            // Example: last active 36 hours ago gives 1, logged as "last active 1 days ago". A
            // result of -1 means there was no prior time or the clock moved back a day or more,
            // and falls to "n/a".
            if (0 <= lastUseAgo && lastUseAgo <= 62) {
                AppFeatureLogger.logFeature(context, "LACU", "last active " + Long.toString(lastUseAgo) + " days ago", null);
            } else if (lastUseAgo > 62) {
                AppFeatureLogger.logFeature(context, "LACU", "last active >" + 62 + " days ago", null);
            } else {
                AppFeatureLogger.logFeature(context, "LACU", "last active n/a days ago", null);
            }
        }

        Logger.verbose("current=" + current);
        //update
        VrSettings.setLong(resolver, "active_user_time", current);
    }

    /**
     * Buckets the gap since the last active time, checking the narrowest window first. Example: a
     * gap of 3 hours is not below 1 hour but is below 24 hours, so it gives "Daily Active Users".
     * A lastActiveTime of -1 makes the gap roughly the full epoch time, so it lands in "New
     * Users".
     */
    public String activityLabel(long current, long lastActiveTime, long lastActiveTimeSent) {
        String logString = null;

        // check sending limit
        if ((current - lastActiveTimeSent) < 1 * 60 * 1000) {
            Logger.debug("already active!");
            return null;
        }

        long diff = current - lastActiveTime;
        if (diff < 60 * 60 * 1000) {//1h
            logString = "Hourly Active Users";
            Logger.verbose("hourly active user!");
        } else if (diff < 24 * 60 * 60 * 1000) {//24h
            logString = "Daily Active Users";
            Logger.verbose("daily active user!");
        } else if (diff < 7 * 24 * 60 * 60 * 1000) {//7d
            logString = "Weekly Active Users";
            Logger.verbose("weekly active user!");
        } else if (diff < 1 * 31 * 24 * 60 * 60 * 1000L) {//1M
            logString = "Monthly Active Users";
            Logger.verbose("monthly active user!");
        } else if (diff < 1 * 365 * 24 * 60 * 60 * 1000L) {//1Y
            logString = "Yearly Active Users";
            Logger.verbose("yearly active user!");
        } else {
            logString = "New Users";
            Logger.verbose("new user!");
        }
        return logString;
    }

    public long daysSinceLastUse(long current, long lastActiveTime) {
        if (lastActiveTime == -1) {
            Logger.verbose("lastUseAgo=-1");
            return -1;
        }
        long lastUseAgo;
        long diff = current - lastActiveTime;
        // Integer division truncates: 47 hours yields 1 day.
        lastUseAgo = diff / DateUtils.DAY_IN_MILLIS;
        Logger.verbose("lastUseAgo=" + lastUseAgo);
        return lastUseAgo;
    }
}
