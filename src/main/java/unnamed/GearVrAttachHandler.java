/*
 * Turns a Gear VR disconnect into a delayed undock. A detach schedules message 1 on
 * UndockMessageHandler ten seconds later, and a Gear VR attach, dock, undock or destroy before
 * then cancels it. UndockMessageHandler reads this object's context and reschedules through its
 * handler.
 */
package unnamed;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;

public class GearVrAttachHandler extends VrEventReceiver {
    /**
     * UndockMessageHandler uses Handler's default constructor, so it binds to the Looper of the
     * thread that creates this receiver, and that thread must have a Looper.
     */
    final Handler undockHandler = new UndockMessageHandler(this);
    final Context context;

    public GearVrAttachHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onDock(int dockState) {
        this.cancelUndockMessage();
    }

    @Override
    public void onUnDock(int dockState) {
        this.cancelUndockMessage();
    }

    @Override
    public void onDestroy() {
        this.cancelUndockMessage();
    }

    @Override
    public void onOVRDetached(String devName) {
        Logger.verbose("onOVRDetached path=" + devName);
        this.cancelUndockMessage();
        Logger.verbose(this.context, "ovr dettached, send delayed undock message...");
        // 10000 ms is 10 s. Cancelling first stops a repeated detach from queueing a second
        // message.
        this.undockHandler.sendEmptyMessageDelayed(1, 10000L);
    }

    @Override
    public void onUSBStateChanged(int usbState, UsbDevice device) {
        Logger.verbose("onUSBStateChanged usbState=" + usbState);
        if (VrHelper.isGearVrDevice(device)) {
            // Only Gear VR devices count here. State 1 logs an attach and 0 a detach, and any
            // other value is ignored.
            if (usbState == 1) {
                this.cancelUndockMessage();
                Logger.verbose(this.context, "gearvr attached");
            } else if (usbState == 0) {
                this.cancelUndockMessage();
                Logger.verbose(this.context, "gearvr dettached, send delayed undock message...");
                this.undockHandler.sendEmptyMessageDelayed(1, 10000L);
            }
        }

    }

    private void cancelUndockMessage() {
        if (this.undockHandler.hasMessages(1)) {
            Logger.verboseCaller(this.context, "remove undock message");
            this.undockHandler.removeMessages(1);
        }

    }
}
