/*
 * Stores the value as text in Settings.System and reads it back through the base class's parse, so
 * the type of the VR value decides whether the text becomes an Integer, a Boolean or a String.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * A Settings.System value held at the VR value while docked.
 */
class IntSetting<V> extends PersistedSetting<V> {
    public IntSetting(Context context, String key, V vrValue, V origValue) {
        super(context, key, vrValue, origValue);
    }

    @Override
    public V getCurrentValue() {
        String value = Settings.System.getString(context.getContentResolver(), key);
        // An unset key reads as origValue, which startVR then records as the value to put back.
        return value == null ? origValue : parse(value);
    }

    @Override
    public void setValue(V value) {
        Settings.System.putString(context.getContentResolver(), key, value == null ? null : String.valueOf(value));
    }

    @Override
    public String getTypeName() {
        return "system";
    }
}
