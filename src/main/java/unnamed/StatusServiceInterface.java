/*
 * Declares a binder-facing interface of status flags, levels, counts, ranges and named settings.
 * Being an interface, it holds only signatures, and all behavior comes from the implementers.
 */
package unnamed;

import android.os.IInterface;

/**
 * Extending IInterface obliges implementers to provide asBinder(), which lets an instance be
 * handed across binder calls.
 */
public interface StatusServiceInterface extends IInterface {

    boolean isActive();

    boolean isReady();

    boolean isOn();

    int fillArray(int it, int[] array);

    int getCount();

    int getIntSetting();

    int getNamedInt(String name, int value);

    int getLevel();

    void setLevel(int level);

    int[] getIntArray();

    String getStringSetting(String name);

    boolean isSupported();

    String getNamedValue(String name);

    void setName(String name);

    void setIndex(int index);

    void setIndexedName(int index, int count, String name);

    int[] getRange(String name, int index, int size);

    int[] fillRange(String name, int[] array, int mask);

    void setNamedPair(String name, String value);

    void putPair(String left, String right);

    void removeNamed(String name);

    void removeByName(String name);

    void setCode(int code);

    boolean isEnabledState();

    boolean hasNamed(String name);

    void setFlag(boolean enabled);

    void setFlagSetting(boolean enabled);

    boolean applyRange(String name, int start, int step, int value);

    void setActiveFlag(boolean active);

    void setEnabledFlag(boolean enabled);

    void setEnabled(boolean enabled);

    boolean applyFloat(String name, float value, boolean empty);

}
