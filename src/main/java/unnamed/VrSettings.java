/*
 * Reads and writes string settings through a content provider as rows of its secure path, each
 * addressed by appending the key to SECURE_DIR_URI. The typed setters turn values into text and
 * call setString, which updates first and inserts only when no row changed. The typed getters call
 * getString with the default as text, then parse the result and fall back to the default on empty
 * or unparsable text. hasKey and deleteKey build the same key URI, so every method reaches the
 * same row for a given key.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.text.TextUtils;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class VrSettings extends SettingsColumns {

    public static final Uri SECURE_URI = Uri.parse("content://com.samsung.android.hmt.vrsvc.vr/secure");
    public static final Uri SECURE_DIR_URI = Uri.parse("content://com.samsung.android.hmt.vrsvc.vr/secure/");
    public static final Uri SECURE_ITEM_URI = Uri.parse("content://com.samsung.android.hmt.vrsvc.vr/secure//#");

    public static void setBoolean(ContentResolver resolver, String key, boolean value) {
        setString(resolver, key, Boolean.toString(value));
    }

    public static boolean getBoolean(ContentResolver resolver, String key, boolean defaultValue) {
        // The default goes in as text, so a missing key comes back as "true" or "false" and parses
        // to the default itself.
        String result = getString(resolver, key, Boolean.toString(defaultValue));
        if (TextUtils.isEmpty(result)) {
            return defaultValue;
        } else if (!result.equals("true") && !result.equals("false")) {
            Logger.error("IllegalState!! result=" + result);
            return defaultValue;
        } else {
            return Boolean.parseBoolean(result);
        }
    }

    public static void setInt(ContentResolver resolver, String key, int value) {
        setString(resolver, key, Integer.toString(value));
    }

    public static int getInt(ContentResolver resolver, String key, int defaultValue) {
        // Example: a stored "42" returns 42. A stored "4.2" or "abc" throws NumberFormatException,
        // which is logged with the key and turned into defaultValue.
        String result = getString(resolver, key, Integer.toString(defaultValue));
        if (TextUtils.isEmpty(result)) {
            return defaultValue;
        } else {
            try {
                return Integer.parseInt(result);
            } catch (NumberFormatException e) {
                Logger.errorCaller("key:" + key + " defaultValue:" + defaultValue + " message:" + e.getMessage());
                return defaultValue;
            }
        }
    }

    public static void setLong(ContentResolver resolver, String key, long value) {
        setString(resolver, key, Long.toString(value));
    }

    public static long getLong(ContentResolver resolver, String key, long defaultValue) {
        // Values outside the long range also throw NumberFormatException and fall back to
        // defaultValue.
        String result = getString(resolver, key, Long.toString(defaultValue));
        if (TextUtils.isEmpty(result)) {
            return defaultValue;
        } else {
            try {
                return Long.parseLong(result);
            } catch (NumberFormatException e) {
                Logger.errorCaller("key:" + key + " defaultValue:" + defaultValue + " message:" + e.getMessage());
                return defaultValue;
            }
        }
    }

    public static void setFloat(ContentResolver resolver, String key, float value) {
        setString(resolver, key, Float.toString(value));
    }

    public static float getFloat(ContentResolver resolver, String key, float defaultValue) {
        String result = getString(resolver, key, Float.toString(defaultValue));
        if (TextUtils.isEmpty(result)) {
            return defaultValue;
        } else {
            try {
                return Float.parseFloat(result);
            } catch (NumberFormatException e) {
                Logger.errorCaller("key:" + key + " defaultValue:" + defaultValue + " message:" + e.getMessage());
                return defaultValue;
            }
        }
    }

    // SQLiteFullException is caught and logged, so a full database drops the write without telling
    // the caller. Other exceptions from the resolver propagate.
    public static void setString(ContentResolver resolver, String key, String value) {
        try {
            Uri uri = buildKeyUri(key);
            ContentValues values = new ContentValues();
            values.put("value", value);
            int ret = resolver.update(uri, values, null, null);
            // Updating first keeps one row per key. When zero rows change, the key is taken as
            // absent and a new row is inserted at the same URI.
            if (ret <= 0) {
                // no key found
                resolver.insert(uri, values);
            }
        } catch (SQLiteFullException e) {
            Logger.errorCaller(e.getMessage(),e);
        }
    }

    // Performs the same write as setString but reports the outcome. It returns false only when
    // SQLiteFullException stopped the write. True means no such exception occurred, not that a row
    // was changed.
    public static boolean setStringChecked(ContentResolver resolver, String key, String value) {
        boolean isUpdated = false;

        try {
            Uri uri = buildKeyUri(key);
            ContentValues values = new ContentValues();
            values.put("value", value);
            int ret = resolver.update(uri, values, null, null);
            if (ret <= 0) {
                // no key found
                resolver.insert(uri, values);
            }

            isUpdated = true;
        } catch (SQLiteFullException e) {
            Logger.errorCaller(e.getMessage(),e);
        }

        return isUpdated;
    }

    public static String getString(ContentResolver resolver, String key, String defaultValue) {
        Cursor cursor = null;

        try {
            // Sorting by last_updated descending with LIMIT 1 picks the newest row if the provider
            // returns several for the key.
            cursor = resolver.query(buildKeyUri(key), new String[]{"key", "value"}, null, null, "last_updated DESC LIMIT 1");
            // A null cursor or an empty result both yield defaultValue. The finally block closes
            // the cursor on every path, including the returns.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("value"));
            } else {
                return defaultValue;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean hasKey(ContentResolver resolver, String key) {
        Cursor cursor = null;

        try {
            cursor = resolver.query(buildKeyUri(key), new String[]{"key", "value"}, null, null, "last_updated DESC LIMIT 1");
            // A null cursor or zero rows both give false. The cursor is closed in finally after
            // the result is computed.
            return cursor != null && cursor.moveToFirst() && cursor.getCount() >= 1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static int deleteKey(ContentResolver resolver, String key) {
        // Returns the number of rows the provider reports as deleted, which is 0 when the key was
        // absent.
        return resolver.delete(buildKeyUri(key), null, null);
    }


    public static Uri buildKeyUri(String key) {
        // Example: key "brightness" becomes SECURE_DIR_URI with the path segment "brightness"
        // appended.
        return appendKey(SECURE_DIR_URI, key);
    }

    public static Uri appendKey(Uri uri, String key) {
        return Uri.withAppendedPath(uri, key);
    }
}
