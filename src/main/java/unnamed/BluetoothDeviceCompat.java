/*
 * Reads a Bluetooth device's alias by reflection, using getAlias from SDK 30 and getAliasName
 * below it. Both names map to the single cached method and wrapper here.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

import java.lang.reflect.Method;

public class BluetoothDeviceCompat {
    private static final Class<?> bluetoothDeviceClass = BluetoothDevice.class;
    private static final Method getAliasNameMethod =
        ReflectUtil.findMethod(bluetoothDeviceClass, Build.VERSION.SDK_INT >= 30 ? "getAlias" : "getAliasName");

    public static String getAliasName(BluetoothDevice bluetoothDevice) {
        return ReflectUtil.invokeMethod(bluetoothDevice, null, getAliasNameMethod);
    }
}
