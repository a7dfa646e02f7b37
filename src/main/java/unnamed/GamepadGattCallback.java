/*
 * Drives one short GATT session per gamepad: on connect it discovers services, then reads the
 * battery characteristic, and after that read it posts a popup message to batteryHandler if the
 * level is low and disconnects. A missing service, missing characteristic or read that fails to
 * start ends the session at once, and a disconnect closes the BluetoothGatt.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

class GamepadGattCallback extends BluetoothGattCallback {
    final BluetoothPhoneService phoneService;

    GamepadGattCallback(BluetoothPhoneService service) {
        super();
        phoneService = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Logger.verbose("onConnectionStateChange status=" + status + " newState=" + newState + " " + gatt.getDevice() + " " + gatt.getDevice().getBluetoothClass().getDeviceClass());
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Connecting triggers discovery, which continues in onServicesDiscovered; close on
            // disconnect releases the client.
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            gatt.close();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Logger.verbose("onServicesDiscovered status=" + status + " " + gatt.getDevice());
        BluetoothGattService batteryService = gatt.getService(phoneService.batteryServiceUuid);
        BluetoothGattCharacteristic batteryCharacteristic = batteryService == null ? null : batteryService.getCharacteristic(phoneService.batteryLevelCharacteristicUuid);
        // The read starts only if both the service and characteristic exist; a false result means
        // no onCharacteristicRead will follow, so the connection is torn down here.
        boolean result = batteryCharacteristic != null && gatt.readCharacteristic(batteryCharacteristic);
        Logger.debug("readCharacteristic Battery level " + result);
        if (!result) {
            gatt.disconnect();
            gatt.close();
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Logger.verbose("onCharacteristicRead status=" + status + " characteristic=" + characteristic + " uuid=" + characteristic.getUuid() + " " + gatt.getDevice());

        if (phoneService.batteryLevelCharacteristicUuid.equals(characteristic.getUuid())) {
            byte[] data = characteristic.getValue();
            // Stays -100 unless the value is exactly one byte, and only a one-byte value can
            // trigger the popup.
            byte batteryLevel = -100;

            if (data != null && data.length > 0) {
                if (data.length == 1) {
                    batteryLevel = data[0];
                }

                Logger.verbose("length=" + data.length + " level=" + batteryLevel + " device=" + gatt.getDevice().getAddress() + " name=" + gatt.getDevice().getName());

                // Example: a byte of 1 or 0 posts the popup, while 20 does not; the name comes
                // from the device alias and the message is handled on batteryHandler's thread.
                if (data.length == 1 && batteryLevel <= 1) {
                    String deviceName = BluetoothDeviceCompat.getAliasName(gatt.getDevice());

                    Logger.debug("show gamepad battery popup level=" + batteryLevel + " name=" + deviceName);
                    phoneService.batteryHandler.sendMessage(phoneService.batteryHandler.obtainMessage(GamepadBatteryHandler.DISPLAY_POPUP_MSG, -1, -1, deviceName));
                }
            } else {
                Logger.warn("data null!");
            }
            // Only reads of the battery characteristic end the session; other characteristics
            // leave it open.
            gatt.disconnect();
            gatt.close();
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Logger.verbose("onCharacteristicChanged characteristic=" + characteristic + " " + gatt.getDevice());
    }
}
