/*
 * Pairs an int with a UsbDevice and replays both, in that order, as an onUSBStateChanged call on
 * each receiver given to accept.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

class IntDeviceCommand implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final int id;
    final UsbDevice device;
    IntDeviceCommand(DeviceEventDispatcher x, int i, UsbDevice d) {
        super();
        owner = x;
        id = i;
        device = d;
    }

@Override
    public void accept(VrEventReceiver r) {
        r.onUSBStateChanged(id, device);
    }

}
