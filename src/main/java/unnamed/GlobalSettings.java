/*
 * Stores string settings as key/value rows in the provider's global table, with boolean and int
 * wrappers that convert to and from text. Every call turns the key into its own URI by appending
 * it to the directory URI, so the key selects the row and no selection arguments are passed.
 * Writes update first and insert only when nothing changed. Reads take the newest row and fall
 * back to the caller's default when the row is missing or its text does not parse.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.text.TextUtils;

public final class GlobalSettings extends SettingsColumns {
    public static final Uri GLOBAL_URI = Uri.parse("content://com.samsung.android.hmt.vrsvc.vr/global");
    public static final Uri GLOBAL_DIR_URI = Uri.parse("content://com.samsung.android.hmt.vrsvc.vr/global/");
    public static final Uri GLOBAL_ID_URI = Uri.parse("content://com.samsung.android.hmt.vrsvc.vr/global//#");

    public static void putBoolean(ContentResolver cr, String key, boolean value) {
        putString(cr, key, Boolean.toString(value));
    }

    /**
     * Only the exact strings true and false count; other text such as TRUE or 1 is logged and
     * yields defaultValue. A missing key returns the default's own text, which parses back to it.
     */
    public static boolean getBoolean(ContentResolver cr, String key, boolean defaultValue) {
        String value = getString(cr, key, Boolean.toString(defaultValue));
        if(TextUtils.isEmpty(value)) {
            return defaultValue;
        } else if(!value.equals("true") && !value.equals("false")) {
            Logger.error("IllegalState!! result=" + value);
            return defaultValue;
        } else {
            return Boolean.parseBoolean(value);
        }
    }

    public static void putInt(ContentResolver cr, String key, int value) {
        putString(cr, key, Integer.toString(value));
    }

    /**
     * Text that Integer.parseInt rejects, such as 1.5 or 3000000000 beyond the int range, is
     * logged with the key and yields defaultValue; an empty value also returns it.
     */
    public static int getInt(ContentResolver cr, String key, int defaultValue) {
        String value = getString(cr, key, Integer.toString(defaultValue));
        if(TextUtils.isEmpty(value)) {
            return defaultValue;
        } else {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Logger.errorCaller("key:" + key + " defaultValue:" + defaultValue + " message:" + e.getMessage());
                return defaultValue;
            }
        }
    }

    /**
     * An update row count of zero means the key has no row yet, so insert creates it. Only a full
     * database is caught, and then the value is not stored.
     */
    public static void putString(ContentResolver cr, String key, String value) {
        try {
            Uri uri = buildUri(key);
            ContentValues contentValue = new ContentValues();
            contentValue.put("value", value);
            int updatedRows = cr.update(uri, contentValue, null, null);
            if(updatedRows <= 0) {
                cr.insert(uri, contentValue);
            }
        } catch (SQLiteFullException e) {
            Logger.info(e.getMessage(), e);
        }

    }

    public static String getString(ContentResolver cr, String key, String defaultValue) {
        Cursor cursor = null;

        try {
            // The LIMIT rides in the sort order, so when several rows share a key only the most
            // recently updated one is read.
            cursor = cr.query(buildUri(key), new String[]{"key", "value"}, null, null, "last_updated DESC LIMIT 1");
            if(cursor != null && cursor.moveToFirst()) {
                // A stored null comes back as null, not as defaultValue; the typed getters treat
                // it as empty.
                String value = cursor.getString(cursor.getColumnIndex("value"));
                return value;
            }

            return defaultValue;
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Same query as getString: true when it yields a row, false for a null cursor or no rows.
     */
    public static boolean hasKey(ContentResolver cr, String key) {
        Cursor cursor = null;

        try {
            cursor = cr.query(buildUri(key), new String[]{"key", "value"}, null, null, "last_updated DESC LIMIT 1");
            boolean findSize = false;
            if(cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                if(count >= 1) {
                    findSize = true;
                }

                return findSize;
            }

            return false;
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }
    }

    public static int remove(ContentResolver cr, String key) {
        int rowsDeleted = cr.delete(buildUri(key), null, null);
        return rowsDeleted;
    }

    /**
     * Example: key volume becomes the global directory URI with volume appended as its last path
     * segment.
     */
    public static Uri buildUri(String key) {
        return appendPath(GLOBAL_DIR_URI, key);
    }

    public static Uri appendPath(Uri contentUri, String key) {
        return Uri.withAppendedPath(contentUri, key);
    }

}
