/*
 * Stores one log line as a row in a content provider's log table, using the column names listed in
 * PROJECTION. Logger.writeLog calls it for the Context overloads when writeToProvider is set.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.provider.BaseColumns;

public class LogWriter implements BaseColumns {
    public static final String[] PROJECTION = {"_id", "created_date", "pid", "tid", "level", "log"};
    public static final Uri LOG_URI = Uri.parse("content://com.samsung.android.hmt.vrsvc.vr/log");
    public static final Uri INSERT_URI = Uri.parse("content://com.samsung.android.hmt.vrsvc.vr/log");
    public static final Uri LOG_ID_URI = Uri.parse("content://com.samsung.android.hmt.vrsvc.vr/log//#");

    public static void insertLog(ContentResolver resolver, int pid, int tid, String level, String log) {
        try {
            // Only level, pid, tid and log are put here; _id and created_date from PROJECTION are
            // not set.
            ContentValues contentValues = new ContentValues();
            contentValues.put("level", level);
            contentValues.put("pid", Integer.valueOf(pid));
            contentValues.put("tid", Integer.valueOf(tid));
            contentValues.put("log", log);
            resolver.insert(INSERT_URI, contentValues);
        } catch (SQLiteFullException e) {
            Logger.error(e.getMessage(), e);
        } catch (IllegalArgumentException e) {
        }
    }
}
