package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * A Settings.Secure value (a number or a string) held at the VR value while docked.
 */
class SecureIntSetting<V> extends PersistedSetting<V> {
    public SecureIntSetting(Context context, String key, V vrValue, V origValue) {
        super(context, key, vrValue, origValue);
    }

    @Override
    public V getCurrentValue() {
        String value = Settings.Secure.getString(context.getContentResolver(), key);
        return value == null ? origValue : parse(value);
    }

    @Override
    public void setValue(V value) {
        Settings.Secure.putString(context.getContentResolver(), key, value == null ? null : String.valueOf(value));
    }

    @Override
    public String getTypeName() {
        return "secure";
    }
}
