/*
 * Invokes the hidden AudioManager.handleBluetoothA2dpDeviceConfigChange for a given Bluetooth
 * device, resolving the method only on SDK 26 and above.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.media.AudioManager;
import android.os.Build;

import java.lang.reflect.Method;

public class AudioManagerCompat {
    private static final Class<?> audioManagerClass = AudioManager.class;
    private static Method handleBluetoothA2dpDeviceConfigChangeMethod;

    static {
        if (Build.VERSION.SDK_INT >= 26) {
            handleBluetoothA2dpDeviceConfigChangeMethod =
                ReflectUtil.findMethod(audioManagerClass, "handleBluetoothA2dpDeviceConfigChange", BluetoothDevice.class);
        } else {
            handleBluetoothA2dpDeviceConfigChangeMethod = null;
        }
    }

    /**
     * Checks the cached method before invoking it, so below SDK 26 the call only logs an error and
     * does nothing else.
     */
    public static void handleBluetoothA2dpDeviceConfigChange(AudioManager audioManager, BluetoothDevice device) {
        if (handleBluetoothA2dpDeviceConfigChangeMethod != null)
            ReflectUtil.invokeMethod(audioManager, null, handleBluetoothA2dpDeviceConfigChangeMethod, device);
        else
            Logger.error("can't find handleBluetoothA2dpDeviceConfigChange");
    }
}
