package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 shows the pending popup. Message 2 attaches the controller's touch listener, but only
 * sets deferred while suspended. Other codes are ignored.
 */
class PopupHandler extends Handler {
    final PopupController2 owner;

    public PopupHandler(PopupController2 popupController2) {
        this.owner = popupController2;
    }

    /**
     * Runs on the given handler's looper, so messages are handled on that thread.
     */
    public PopupHandler(PopupController2 popupController2, Handler handler) {
        super(handler.getLooper());
        this.owner = popupController2;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                this.owner.showPending();
                break;
            }
            case 2: {
                if (this.owner.popup == null) break;
                if (this.owner.suspended) {
                    this.owner.deferred = true;
                    break;
                }
                this.owner.popup.onGestureStart(this.owner.listener);
            }
        }
    }
}
