/*
 * Static wrappers over the default SharedPreferences. Each call fetches the preferences again,
 * writes are queued with apply, and the typed getters return the caller's default when the stored
 * value has another type.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class PrefsHelper {
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean hasPref(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static void removePref(Context context, String key) {
        // apply returns before the write reaches disk, but reads in this process see the change at
        // once.
        prefs(context).edit().remove(key).apply();
    }

    public static int getIntPref(Context context, String key, int def) {
        // For example, if the key holds a String, getInt throws ClassCastException and def is
        // returned.
        try {
            return prefs(context).getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void putIntPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String key, boolean def) {
        try {
            return prefs(context).getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static long getLongPref(Context context, String key, long def) {
        try {
            return prefs(context).getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static String getStringPref(Context context, String key, String def) {
        try {
            return prefs(context).getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }
}
