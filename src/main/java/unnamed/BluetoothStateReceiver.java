/*
 * Receives the Bluetooth broadcasts registered by BluetoothPhoneService, logs each intent with its
 * extras, and dispatches it: ACL connects and disconnects go to the device handlers, adapter state
 * changes stop at the log, and listed profile actions go to handleProfileStateChange.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BluetoothStateReceiver extends BroadcastReceiver {
    final BluetoothPhoneService phoneService;

    BluetoothStateReceiver(BluetoothPhoneService service) {
        super();
        phoneService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Each extra defaults to -1 when absent, which later marks a profile intent without a
        // state.
        int adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        int adapterConnectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
        int profileState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        Logger.debug("intent action=" + action + " adapter_connection_state=" + adapterConnectionState + " adapter_state=" + adapterState + " profile_state=" + profileState + " device=" + ((device == null) ? null : device));

        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            phoneService.handleDeviceConnected(device);
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            phoneService.handleDeviceDisconnected(device);
        } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action) || BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // adapter state changes are only logged
        } else {
            boolean isContain = phoneService.connectionStateActions.contains(action);
            // A profile action is forwarded only when it is in connectionStateActions and carries
            // a state; a headset connection change with STATE_CONNECTED reaches the service, while
            // one with no state is logged as unknown.
            if (profileState != -1 && isContain) {
                phoneService.handleProfileStateChange(device, action, profileState);
            } else {
                Logger.warn("unknown profile action=" + action);
            }
        }
    }
}
