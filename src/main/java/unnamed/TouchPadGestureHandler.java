package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 is the long press. Message 2 confirms the single tap to the gesture listener, or only
 * marks it while the finger is still down. Other codes are ignored.
 */
class TouchPadGestureHandler extends Handler {
    final TouchPadGestureDetector owner;

    public TouchPadGestureHandler(TouchPadGestureDetector detector) {
        this.owner = detector;
    }

    /**
     * Runs on the given handler's looper, so messages are handled on that thread.
     */
    public TouchPadGestureHandler(TouchPadGestureDetector detector, Handler handler) {
        super(handler.getLooper());
        this.owner = detector;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                this.owner.dispatchLongPress();
                break;
            }
            case 2: {
                if (this.owner.gestureListener == null) break;
                if (this.owner.stillDown) {
                    this.owner.tapConfirmedWhileDown = true;
                    break;
                }
                this.owner.gestureListener.onGestureStart(this.owner.currentDown);
            }
        }
    }
}
