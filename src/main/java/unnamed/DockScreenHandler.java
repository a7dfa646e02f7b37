/*
 * Runs the sleep (what 0) and wake (what 1) requests of a DockScreenController on the looper of
 * the thread that creates it, and ignores other codes.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class DockScreenHandler extends Handler {
    /**
     * Weak so that queued messages do not keep the controller alive; once it has been collected,
     * messages are dropped.
     */
    private final WeakReference<DockScreenController> controller;


    public DockScreenHandler(DockScreenController controller) {
        this.controller = new WeakReference<>(controller);
    }

    @Override
    public void handleMessage(Message msg) {
        DockScreenController controller = this.controller.get();
        if(controller !=null) {
            switch (msg.what) {
                case 0:
                    controller.goToSleep();
                    return;
                case 1:
                    controller.wakeUp();
                    return;
                default:
                    return;
            }
        }
    }
}
