/*
 * Runs queued sleep and wake requests for a ScreenWakeController, holding it weakly so pending
 * messages do not keep it alive.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WakeHandler extends Handler {
    private final WeakReference<ScreenWakeController> controllerRef;


    public WakeHandler(ScreenWakeController controller) {
        // The no-argument Handler constructor binds to the looper of the thread that constructs
        // it.
        this.controllerRef = new WeakReference<>(controller);
    }

    @Override
    public void handleMessage(Message msg) {
        ScreenWakeController controller = controllerRef.get();
        if (controller != null) {
            // 0 puts the screen to sleep and 1 wakes it; other codes, and messages arriving after
            // the controller is collected, are ignored.
            switch (msg.what) {
                case 0:
                    controller.handleGoToSleep();
                    break;
                case 1:
                    controller.handleWakeUp();
                    break;
            }
        }
    }
}
