/*
 * Turns Handler messages into dock or undock commands for the system service registered as "vr".
 * Message code 1 sends "set dock" and code 2 sends "set undock", each as arguments to the binder's
 * dump call. Any other message code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.hmt.vrsvc.receiver.RetailUSBReceiver;

import java.io.FileDescriptor;

public class DockEventHandler extends Handler {

    final RetailUSBReceiver receiver;

    public DockEventHandler(RetailUSBReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Logger.info("send dock event!");
                try {
                    // The command is passed through the "vr" service's dump interface
                    IBinder vrDocker = ServiceManagerCompat.checkService("vr");
                    // A null binder means no "vr" service was found, so this dock command is
                    // dropped after the error log.
                    if (vrDocker != null) {
                        vrDocker.dump(FileDescriptor.out, new String[] { "set", "dock" });
                    } else {
                        Logger.error("vr is null!");
                    }
                } catch (RemoteException e) {
                    Logger.error(e);
                }
                break;
            case 2:
                Logger.info("send undock event!");
                try {
                    IBinder vrDocker = ServiceManagerCompat.checkService("vr");
                    if (vrDocker != null) {
                        vrDocker.dump(FileDescriptor.out, new String[] { "set", "undock" });

                    } else {
                        Logger.error("vr is null!");
                    }
                } catch (RemoteException e) {
                    Logger.error(e);
                }
                break;
        }
    }
}
