/*
 * Handles the delayed undock message 1 that GearVrAttachHandler schedules. If any attached USB
 * device is a Gear VR, the undock is dropped. Otherwise it asks the vr system service to undock,
 * retrying every 5 s while that service is not registered.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import java.io.FileDescriptor;
import java.util.Map;

class UndockMessageHandler extends Handler {
    final GearVrAttachHandler owner;

    UndockMessageHandler(GearVrAttachHandler owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        if (msg.what == 1) {
            UsbManager manager = (UsbManager) this.owner.context.getSystemService("usb");

            // One Gear VR in the device list is enough to cancel this undock, so a device that
            // reattached within the delay keeps the headset docked.
            for (Map.Entry<String, UsbDevice> entry : manager.getDeviceList().entrySet()) {
                if (VrHelper.isGearVrDevice(entry.getValue())) {
                    Logger.verbose(this.owner.context, "GearVR already attached");
                    Logger.info(this.owner.context, "ignore undock event!");
                    return;
                }
            }

            Logger.info(this.owner.context, "send undock event!");

            try {
                IBinder vrService = ServiceManagerCompat.checkService("vr");
                if (vrService != null) {
                    // the vr service takes the undock command through its dump interface
                    vrService.dump(FileDescriptor.out, new String[]{"set", "undock"});
                } else {
                    Logger.error(this.owner.context, "vr is null!");
                    // Reposts the same message 5000 ms later. This repeats until the service
                    // appears or GearVrAttachHandler cancels message 1.
                    this.owner.undockHandler.sendEmptyMessageDelayed(1, 5000L);
                }
            } catch (RemoteException e) {
                // A failed binder call is logged and not retried.
                Logger.error(this.owner.context, e.getMessage());
            }
        }

    }
}
