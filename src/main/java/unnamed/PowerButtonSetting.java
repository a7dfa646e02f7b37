/*
 * A PersistedSetting backed by the power-button-instantly-locks flag of a lock pattern utilities
 * object, which is created once in the constructor and reused for every read and write.
 */
package unnamed;

import android.content.Context;

class PowerButtonSetting<V> extends PersistedSetting<V> {

    private final Object lockPatternUtils;

    public PowerButtonSetting(Context context, String key, V vrValue, V origValue) {
        super(context, key, vrValue, origValue);

        this.lockPatternUtils = LockPatternUtilsCompat.newLockPatternUtils(context);
    }

    @Override
    public V getCurrentValue() {
        // Unchecked cast, so V must be Boolean; setValue casts to Boolean as well and would throw
        // for any other type.
        return (V) Boolean.valueOf(LockPatternUtilsCompat.getPowerButtonInstantlyLocks(lockPatternUtils));
    }

    @Override
    public void setValue(V value) {
        LockPatternUtilsCompat.setPowerButtonInstantlyLocks(lockPatternUtils, ((Boolean) value).booleanValue());
    }

    @Override
    public String getTypeName() {
        return "lockPatternUtil";
    }

}
