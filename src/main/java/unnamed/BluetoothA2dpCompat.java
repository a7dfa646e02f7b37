/*
 * Fetches the currently active A2DP stream device through the semGetActiveStreamDevice method,
 * which is resolved by reflection only on SDK 26 and later.
 */
package unnamed;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import java.lang.reflect.Method;

public class BluetoothA2dpCompat {
    private static final Class<?> bluetoothA2dpClass = BluetoothA2dp.class;
    private static Method getActiveStreamDeviceMethod;

    static {
        if (Build.VERSION.SDK_INT >= 26) {
            getActiveStreamDeviceMethod =
                ReflectUtil.findMethod(bluetoothA2dpClass, "semGetActiveStreamDevice");
        } else {
            getActiveStreamDeviceMethod = null;
        }
    }

    /**
     * When the method was not resolved, it logs an error and returns null without invoking
     * anything, so callers must handle null.
     */
    public static BluetoothDevice getActiveStreamDevice(BluetoothA2dp bluetoothA2dp) {
        if (getActiveStreamDeviceMethod != null)
            return ReflectUtil.invokeMethod(bluetoothA2dp, null, getActiveStreamDeviceMethod);
        Logger.error("can't find getActiveStreamDevice");
        return null;
    }
}
