/*
 * PersistedSetting calls this after a set, and only when the value actually changed.
 */
package unnamed;

interface OnValueChangedListener<V> {
    void onValueChanged(V prevValue, V currValue);
}
