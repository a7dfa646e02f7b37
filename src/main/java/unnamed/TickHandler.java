/*
 * Runs the service's tick: message 0 calls notifyTick and re-posts itself after 1000 ms until
 * removeMessages(0) cancels it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class TickHandler extends Handler {
    final GearVrManagerService service;

    /**
     * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the service.
     */
    TickHandler(GearVrManagerService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            this.service.hmtManager.notifyTick();
            sendEmptyMessageDelayed(0, 1000);
        }
    }
}
