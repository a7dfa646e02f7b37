package unnamed;

import android.content.Context;
import android.hardware.usb.UsbDevice;

/**
 * Records each USB device attached while docked, by vendor and product id.
 */
public class UsbDeviceTracker extends VrEventReceiver {
    private final Context context;

    public UsbDeviceTracker(Context context) {
        this.context = context;
    }

    @Override
    public void onUSBStateChanged(int usbState, UsbDevice device) {
        if (usbState == 1 && device != null) {
            AppFeatureLogger.logFeature(context, "USBD", String.format("%04x:%04x", device.getVendorId(), device.getProductId()), null);
        }
    }
}
