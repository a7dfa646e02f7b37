/*
 * Handler that serializes gamepad battery work for BluetoothPhoneService: message 0 starts a scan
 * of bonded gamepads and message 1 shows a low-battery popup naming the device passed as a String
 * in obj.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.hmt.vrsvc.R;

class GamepadBatteryHandler extends Handler {
    static final int REQUEST_GAMEPAD_BATTERY_LEVEL = 0;
    static final int DISPLAY_POPUP_MSG = 1;

    final BluetoothPhoneService phoneService;

    GamepadBatteryHandler(BluetoothPhoneService service) {
        // The no-argument Handler constructor binds to the looper of the thread that builds
        // BluetoothPhoneService, so both messages run there.
        super();
        phoneService = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case REQUEST_GAMEPAD_BATTERY_LEVEL:
                phoneService.requestGamepadBatteryLevel();
                break;

            case DISPLAY_POPUP_MSG:
                if (msg.obj != null && msg.obj instanceof String) {
                    String deviceName = (String) msg.obj;

                    phoneService.popupNotifier.showToastPopup(null, phoneService.context.getString(R.string.system_popup_gamepad_battery_low_message, deviceName), false);
                } else {
                    Logger.warn("unknown what=" + msg.what + "obj=" + ((msg.obj == null) ? "null" : msg.obj));
                }
                break;
        }

        super.handleMessage(msg);
    }
}
