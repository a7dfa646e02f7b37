/*
 * A PersistedSetting whose current value is fixed at 0 and whose setValue does nothing, leaving
 * recovery bookkeeping to the base class.
 */
package unnamed;

import android.content.Context;

class SfinderPref<V> extends PersistedSetting<V> {
    public SfinderPref(Context context, String pref, V enabledVal, V disabledVal) {
        super(context, pref, enabledVal, disabledVal);
    }

    @Override
    public V getCurrentValue() {
        // The cast is unchecked, so V must be Integer, as in SfinderController.
        return (V)Integer.valueOf(0);
    }

    @Override
    public void setValue(V val) {
    }

    @Override
    public boolean isRecoverable() {
        return super.isRecoverable();
    }

    @Override
    protected void clearRecoverable() {
        super.clearRecoverable();
    }

    @Override
    public String getTypeName() {
        return "sfinderdisable";
    }
}
