package unnamed;

import android.content.Context;

/**
 * A phone setting held at a VR value while docked. The value found at start is saved once under
 * "recoverable_<key>" in VrSettings; stop puts it back and clears the record, and recovery after a
 * crash acts only where a record is left.
 */
abstract class PersistedSetting<V> {
    protected final Context context;
    protected final String key;
    protected final V vrValue;
    protected final V origValue;
    private OnValueChangedListener<V> listener;

    public PersistedSetting(Context context, String key, V vrValue, V origValue) {
        this.context = context;
        this.key = key;
        this.vrValue = vrValue;
        this.origValue = origValue;
    }

    public abstract V getCurrentValue();

    public abstract void setValue(V value);

    public abstract String getTypeName();

    public void setListener(OnValueChangedListener<V> listener) {
        this.listener = listener;
    }

    private String recordKey() {
        return "recoverable_" + key;
    }

    public boolean isRecoverable() {
        return VrSettings.hasKey(context.getContentResolver(), recordKey());
    }

    protected void clearRecoverable() {
        VrSettings.deleteKey(context.getContentResolver(), recordKey());
    }

    public void startVR() {
        V current = getCurrentValue();
        // Saved only once, so a second start keeps the value from before the first.
        if (!isRecoverable()) {
            VrSettings.setString(context.getContentResolver(), recordKey(), current == null ? null : String.valueOf(current));
        }
        Logger.verbose("startVR " + getTypeName() + " " + key + " " + current + " => " + vrValue);
        change(current, vrValue);
    }

    public void stopVR() {
        // Without a record nothing was saved, and the setting stays as the user has it.
        if (!isRecoverable()) {
            return;
        }
        V saved = parse(VrSettings.getString(context.getContentResolver(), recordKey(), null));
        Logger.verbose("stopVR " + getTypeName() + " " + key + " => " + saved);
        change(getCurrentValue(), saved);
        clearRecoverable();
    }

    public void recoverVR() {
        if (isRecoverable()) {
            Logger.verbose("recoverVR " + getTypeName() + " " + key);
            stopVR();
        }
    }

    private void change(V previous, V next) {
        setValue(next);
        if (listener != null && (previous == null ? next != null : !previous.equals(next))) {
            listener.onValueChanged(previous, next);
        }
    }

    /**
     * Turns a saved record back into a value of the same type as the VR and original values.
     */
    @SuppressWarnings("unchecked")
    protected V parse(String text) {
        Object sample = vrValue != null ? vrValue : origValue;
        try {
            if (sample instanceof Integer) {
                return (V) Integer.valueOf(text);
            } else if (sample instanceof Boolean) {
                return (V) Boolean.valueOf(text);
            }
        } catch (NumberFormatException e) {
            Logger.error("bad record " + key + "=" + text);
            return origValue;
        }
        return (V) text;
    }
}
