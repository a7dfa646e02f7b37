/*
 * Reacts to dock and undock events and to Bluetooth broadcasts on the phone side. The constructor
 * asks the adapter for headset and A2DP proxies, which ProfileServiceListener later stores in
 * headsetProfile and a2dpProfile. onCreate registers BluetoothStateReceiver, which routes intents
 * back into the handle methods, and onDestroy undoes both. Battery checks run through
 * batteryHandler: a queued request scans bonded devices and opens a GATT connection per matching
 * gamepad, and GamepadGattCallback reads the level and posts a popup message back to the same
 * handler.
 */
package unnamed;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.samsung.android.hmt.vrsvc.R;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BluetoothPhoneService extends VrEventReceiver {
    Context context;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Package-visible so GamepadGattCallback can post popup messages; the request message is
     * scheduled or cancelled by dock, undock and profile state changes.
     */
    Handler batteryHandler;
    /**
     * Both proxies stay null until ProfileServiceListener receives them, and again after the
     * service disconnects, so every user checks them for null.
     */
    BluetoothHeadset headsetProfile;
    BluetoothA2dp a2dpProfile;
    private BluetoothStateReceiver stateReceiver;
    /**
     * Shared with GamepadBatteryHandler, which shows the low-battery popup through it.
     */
    PopupController popupNotifier;

    // intentActionFilters
    static final HashSet<String> connectionStateActions;
    /**
     * Looked up in onServicesDiscovered and matched in onCharacteristicRead; both are set in the
     * static block.
     */
    static final UUID batteryServiceUuid;
    static final UUID batteryLevelCharacteristicUuid;

    private final BluetoothGattCallback gattCallback;
    private ProfileServiceListener profileListener;

    public BluetoothPhoneService(Context context, PopupController popupNotifier) {
        // The handler, listener and callback are built before the adapter check, so onDestroy and
        // onUnDock can use batteryHandler even when no adapter exists.
        batteryHandler = new GamepadBatteryHandler(this);
        profileListener = new ProfileServiceListener(this);
        gattCallback = new GamepadGattCallback(this);

        this.context = context;
        this.popupNotifier = popupNotifier;

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter no profile proxy is requested, so headsetProfile and a2dpProfile stay
        // null for the life of the object.
        if (bluetoothAdapter == null) {
            Logger.debug("BluetoothPhoneService shutting down, no BT Adapter found.");
            return;
        }

        // Request the headset and A2DP profile proxies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !VrModeChecker.isRobolectricBuild()) {
            bluetoothAdapter.getProfileProxy(this.context, profileListener, BluetoothProfile.HEADSET);
        }

        // The headset proxy needs API 23 and the A2DP proxy API 26; both are skipped when
        // VrModeChecker.isRobolectricBuild() is true, leaving the fields null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !VrModeChecker.isRobolectricBuild()) {
            bluetoothAdapter.getProfileProxy(this.context, profileListener, BluetoothProfile.A2DP);
        }
    }

    @Override
    public void onCreate() {
        registerBluetoothReceiver();
    }

    @Override
    public void onDestroy() {
        // Closing the proxies is skipped without an adapter; removing the queued battery request
        // keeps a delayed scan from running after teardown.
        unregisterBluetoothReceiver();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headsetProfile);
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
        }
        batteryHandler.removeMessages(GamepadBatteryHandler.REQUEST_GAMEPAD_BATTERY_LEVEL);
    }

    @Override
    public void onDock(int state) {
        // Docking passes 0 to the BVRA setting and, on API 26 and up, sets A2DP latency to 50,
        // then queues an immediate battery scan; onUnDock reverses each step with 1, 100 and a
        // cancel.
        setHfpVoiceRecognitionAllowed(0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            updateA2dpLatency(50);
        }
        batteryHandler.sendEmptyMessage(GamepadBatteryHandler.REQUEST_GAMEPAD_BATTERY_LEVEL);
    }

    @Override
    public void onUnDock(int state) {
        setHfpVoiceRecognitionAllowed(1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            updateA2dpLatency(100);
        }
        batteryHandler.removeMessages(GamepadBatteryHandler.REQUEST_GAMEPAD_BATTERY_LEVEL);
    }

    /**
     * Sends the latency as an audio parameter string, so 50 becomes "UpdateA2dpLatency=50", then
     * reports a config change for the active A2DP stream device; it needs a2dpProfile, so a call
     * before ProfileServiceListener connects only logs.
     */
    private void updateA2dpLatency(int latency) {
        if (a2dpProfile != null) {
            Logger.verbose("set bluetooth a2dp latency! int=" + latency);

            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.setParameters("UpdateA2dpLatency=" + latency);

            BluetoothDevice device = BluetoothA2dpCompat.getActiveStreamDevice(a2dpProfile);
            if (device != null) {
                AudioManagerCompat.handleBluetoothA2dpDeviceConfigChange(am, device);
            } else {
                Logger.verbose("no active bluetooth stream device");
            }
        } else {
            Logger.verbose("Bluetooth A2dp not connected");
        }
    }

    /**
     * Subscribes to ACL connect and disconnect, adapter state and connection state, plus every
     * action in connectionStateActions; the stateReceiver field guards against registering twice,
     * and unregisterBluetoothReceiver clears it so the pair can repeat.
     */
    public void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        for (String action : connectionStateActions) {
            filter.addAction(action);
        }

        if (this.stateReceiver == null) {
            this.stateReceiver = new BluetoothStateReceiver(this);
            context.registerReceiver(this.stateReceiver, filter);
        } else {
            Logger.warn("already registered!");
        }
    }

    public void unregisterBluetoothReceiver() {
        if (this.stateReceiver != null) {
            context.unregisterReceiver(this.stateReceiver);
            this.stateReceiver = null;
        } else {
            Logger.warn("already unregistered!");
        }
    }

    /**
     * Called by BluetoothStateReceiver for listed profile actions that carry a state. A connect
     * shows the connected toast and schedules a battery scan 5 seconds later (5 * 1000 ms); a
     * disconnect shows the disconnected toast and cancels any pending scan; intermediate states
     * such as connecting are only logged. The action argument is not used here.
     */
    final void handleProfileStateChange(BluetoothDevice device, String action, int state) {
        if (device != null) {
            if ((state == BluetoothProfile.STATE_CONNECTED)) {
                popupNotifier.showToastPopup(null, context.getString(R.string.system_popup_bluetooth_device_connected, device.getName()), false);

                // request the gamepad battery level after a delay
                batteryHandler.sendEmptyMessageDelayed(GamepadBatteryHandler.REQUEST_GAMEPAD_BATTERY_LEVEL, 5 * DateUtils.SECOND_IN_MILLIS);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                popupNotifier.showToastPopup(null, context.getString(R.string.system_popup_bluetooth_device_disconnected, device.getName()), false);
                batteryHandler.removeMessages(GamepadBatteryHandler.REQUEST_GAMEPAD_BATTERY_LEVEL);
            } else {
                Logger.warn("handleConnectStateAction unknown profile state! state=" + state);
            }
        } else {
            Logger.warn("handleConnectStateAction unknown device!");
        }
    }


    /**
     * Only logs whether the device is bonded; it changes no state.
     */
    public void handleDeviceDisconnected(BluetoothDevice device) {
        if (device != null) {
            Set<BluetoothDevice> bondedDevice = bluetoothAdapter.getBondedDevices();
            if (bondedDevice != null) {
                if (bondedDevice.contains(device)) {
                    Logger.debug("handleIntentBTDisconnected name=" + device.getName());
                } else {
                    Logger.warn("handleIntentBTDisconnected bluetooth device=" + device.getName() + " doesn't paired! ignored!");
                }
            } else {
                Logger.warn("handleIntentBTConnected bondedDevice is null!");
            }
        } else {
            Logger.warn("handleIntentBTDisconnected unknown device!");
        }
    }

    /**
     * An ACL connect from a bonded device passes 0 to the BVRA setting, the same value used on
     * dock; unbonded devices and a null bonded set are only logged.
     */
    public void handleDeviceConnected(BluetoothDevice device) {
        if (device != null) {
            Set<BluetoothDevice> bondedDevice = bluetoothAdapter.getBondedDevices();
            if (bondedDevice != null) {
                if (bondedDevice.contains(device)) {
                    Logger.debug("handleIntentBTConnected name=" + device.getName());
                    setHfpVoiceRecognitionAllowed(0);
                } else {
                    Logger.warn("handleIntentBTConnected bluetooth device=" + device.getName() + " doesn't paired! ignored!");
                }
            } else {
                Logger.warn("handleIntentBTConnected bondedDevice is null!");
            }
        } else {
            Logger.warn("handleIntentBTConnected unknown device!");
        }
    }

    /**
     * Updates the HFP BVRA allow setting, through system settings on older releases
     * and through the headset profile otherwise.
     */
    private void setHfpVoiceRecognitionAllowed(int value) {
        Logger.verbose("setBluetoothBVRAAllow=" + value);
        // API 22 and below write the value into the system setting; later releases go through the
        // headset proxy, and if it is not yet connected the value is dropped with a warning.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Settings.System.putInt(context.getContentResolver(), "bluetooth_hfp_allowed_bvra", value);
        } else {
            if (headsetProfile != null) {
                Logger.verbose("currentAllowedBVRA=" + BluetoothHeadsetCompat.getFeatureSetting(headsetProfile, BluetoothHeadsetCompat.featureIdAllowedBvra));
                Logger.verbose("setFeatureSettings result=" + BluetoothHeadsetCompat.setFeatureSetting(headsetProfile, BluetoothHeadsetCompat.featureIdAllowedBvra, value));
            } else {
                Logger.warn("mBluetoothHeadset is null!");
            }
        }
    }

    /**
     * Scans every bonded device and opens a GATT connection for each whose name starts with the
     * fixed gamepad prefix; devices with no name are skipped and an empty bonded set does nothing.
     * Results arrive later in GamepadGattCallback.
     */
    public void requestGamepadBatteryLevel() {
        Logger.verbose("requestGamepadBatteryLevel");

        BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter btAdapter = btManager.getAdapter();
        Set<BluetoothDevice> bondedDevice = btAdapter.getBondedDevices();

        if (bondedDevice.size() > 0) {
            String deviceName;
            String deviceAddress;

            for (BluetoothDevice device : bondedDevice) {
                deviceName = device.getName();
                deviceAddress = device.getAddress();

                if (deviceName != null && deviceName.startsWith("Gamepad for Gear VR")) {
                    connectGamepadGatt(deviceAddress);
                    Logger.debug("deviceName=" + deviceName + " deviceAddress=" + deviceAddress);
                    Logger.info("device=" + device);
                    Logger.info("class=" + device.getBluetoothClass());
                }
            }
        }
    }

    /**
     * Starts a direct (autoConnect false) GATT connection whose events go to gattCallback; the
     * BluetoothGatt is not kept here, since the callback disconnects and closes it. Always returns
     * true.
     */
    public boolean connectGamepadGatt(String address) {
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

        BluetoothGatt gatt = device.connectGatt(context, false, gattCallback);
        Logger.verbose("gatt=" + gatt);
        return true;
    }

    static {
        // The same set builds the receiver's intent filter and decides in BluetoothStateReceiver
        // which actions reach handleProfileStateChange, so adding an action here both subscribes
        // to it and routes it.
        connectionStateActions = new HashSet<>();
        connectionStateActions.add("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        connectionStateActions.add("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        connectionStateActions.add("com.samsung.bluetooth.profile.action.CONNECTION_STATE_CHANGED");
        connectionStateActions.add("android.bluetooth.pan.profile.action.CONNECTION_STATE_CHANGED");
        connectionStateActions.add("android.broadcom.sap.CONNECTION_STATE_CHANGED");
        connectionStateActions.add("android.bluetooth.action.GEAR_CONNECTION_STATE_CHANGED");
        connectionStateActions.add("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
        connectionStateActions.add("android.bluetooth.aoble.profile.action.CONNECTION_STATE_CHANGED");

        batteryServiceUuid = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
        batteryLevelCharacteristicUuid = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    }


}
