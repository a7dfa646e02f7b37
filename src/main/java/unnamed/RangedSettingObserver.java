/*
 * Works like IntSetting but reads and writes through getStringForUser and putStringForUser for a
 * fixed userId, so a value can be held for a user other than the caller's.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * A Settings.System value of one user (-2 = the current user) held at the VR value while docked.
 */
class RangedSettingObserver<V> extends PersistedSetting<V> {
    private final int userId;

    public RangedSettingObserver(Context context, String key, V vrValue, V origValue, int userId) {
        super(context, key, vrValue, origValue);
        this.userId = userId;
    }

    @Override
    public V getCurrentValue() {
        String value = Settings.System.getStringForUser(context.getContentResolver(), key, userId);
        // An unset key reads as origValue.
        return value == null ? origValue : parse(value);
    }

    @Override
    public void setValue(V value) {
        Settings.System.putStringForUser(context.getContentResolver(), key, value == null ? null : String.valueOf(value), userId);
    }

    @Override
    public String getTypeName() {
        // The user id in the type name lets the startVR and stopVR log lines of different users be
        // told apart.
        return "system(user " + userId + ")";
    }
}
