/*
 * Narrows the integer that IntSetting reads to 0 or 1 and reports its type as "boolean". A value
 * that is not an Integer, such as null, is returned as read.
 */
package unnamed;

import android.content.Context;

/**
 * A Settings.System on/off switch: any value other than 0 reads as 1.
 */
class BooleanSetting<V> extends IntSetting<V> {
    public BooleanSetting(Context context, String key, V vrValue, V origValue) {
        super(context, key, vrValue, origValue);
    }

    @Override
    @SuppressWarnings("unchecked")
    public V getCurrentValue() {
        V value = super.getCurrentValue();
        if (value instanceof Integer) {
            // For example, 2 or -1 become 1, and 0 stays 0.
            return (V) Integer.valueOf(((Integer) value).intValue() != 0 ? 1 : 0);
        }
        return value;
    }

    @Override
    public String getTypeName() {
        return "boolean";
    }
}
