/*
 * Shows a toast popup when a USB device attaches or detaches, with the text chosen by device kind.
 * The kind comes from scanning the device's interfaces: class 3 with protocol 1 counts as a
 * keyboard, class 3 with protocol 2 as a mouse, class 8 as mass storage, and anything else as a
 * generic USB device.
 */
package unnamed;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import com.samsung.android.hmt.vrsvc.R;

public class UsbDeviceNotifier extends VrEventReceiver {

    private final Context context;
    private final PopupController notifier;

    public UsbDeviceNotifier(Context context, PopupController notifier) {
        this.context = context;
        this.notifier = notifier;
    }

    @Override
    public void onUSBStateChanged(final int usbState, final UsbDevice usbDevice) {
        Logger.verbose("onUSBStateChanged usbState=" + usbState);

        // Checked first, so a device accepted by isGearVrDevice never gets a popup in either
        // state.
        if (VrHelper.isGearVrDevice(usbDevice)) {
            Logger.verbose("ignore gearvr usb event");
            return;
        }

        Logger.verbose("onUSBStateChanged usbDevice=" + usbDevice + " deviceName=" + usbDevice.getDeviceName());

        // usbState 1 is handled as connect and 0 as disconnect; any other value shows nothing.
        if (usbState == 1) {
            // Order matters: a device with both keyboard and mouse interfaces is reported as a
            // keyboard, and a device with an HID interface plus a class 8 interface is reported by
            // its HID kind.
            if (isKeyboard(usbDevice)) {
                notifier.showToastPopup(null,
                        context.getString(R.string.system_popup_keyboard_connected),
                        false);
            } else if (isMouse(usbDevice)) {
                notifier.showToastPopup(null,
                        context.getString(R.string.system_popup_mouse_connected),
                        false);
            } else if (isMassStorage(usbDevice)) {
                // Only the mass-storage connect toast passes an explicit 5000 duration and the
                // extra null argument; the others use the shorter overload.
                notifier.showToastPopup(null,
                        context.getString(R.string.system_popup_usb_mass_storage_connected),
                        null,
                        5000, false);
            } else {
                notifier.showToastPopup(null,
                        context.getString(R.string.system_popup_usb_device_connected),
                        false);
            }
        } else if (usbState == 0) {
            if (isKeyboard(usbDevice)) {
                notifier.showToastPopup(null,
                        context.getString(R.string.system_popup_keyboard_disconnected),
                        false);
            } else if (isMouse(usbDevice)) {
                notifier.showToastPopup(null,
                        context.getString(R.string.system_popup_mouse_disconnected),
                        false);
            } else if (isMassStorage(usbDevice)) {
                notifier.showToastPopup(null,
                        context.getString(R.string.system_popup_usb_mass_storage_disconnected),
                        false);
            } else {
                notifier.showToastPopup(null,
                        context.getString(R.string.system_popup_usb_device_disconnected),
                        false);
            }
        }
    }

    public boolean isMassStorage(UsbDevice usbDevice) {
        int interfaceCount = usbDevice.getInterfaceCount();
        // Returns true at the first class 8 interface and skips null entries; a device with no
        // interfaces yields false.
        for (int i = 0; i < interfaceCount; i++) {
            final UsbInterface usbInterface = usbDevice.getInterface(i);
            if (usbInterface != null && usbInterface.getInterfaceClass() == 8) {
                return true;
            }
        }

        return false;
    }

    public boolean isKeyboard(UsbDevice usbDevice) {
        int interfaceCount = usbDevice.getInterfaceCount();
        for (int i = 0; i < interfaceCount; i++) {
            final UsbInterface usbInterface = usbDevice.getInterface(i);
            // Both class and protocol must match, so a class 3 interface with protocol 0 is
            // neither keyboard nor mouse and falls through to the generic toast.
            if (usbInterface != null && usbInterface.getInterfaceClass() == 3 && usbInterface.getInterfaceProtocol() == 1) {
                return true;
            }
        }

        return false;
    }

    public boolean isMouse(UsbDevice usbDevice) {
        int interfaceCount = usbDevice.getInterfaceCount();
        for (int i = 0; i < interfaceCount; i++) {
            final UsbInterface usbInterface = usbDevice.getInterface(i);
            if (usbInterface != null && usbInterface.getInterfaceClass() == 3 && usbInterface.getInterfaceProtocol() == 2) {
                return true;
            }
        }

        return false;
    }
}
