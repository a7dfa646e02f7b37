package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Gesture detector for the headset touchpad. A tap goes to TouchHandler2.onTouch, a long press to
 * onHover and a swipe to onDispatch (type 0 backward, 1 forward). The GestureListener gets the
 * confirmed single tap (onGestureStart) and the double tap (onGestureEnd). PopupHandler message 1
 * is the long press and message 2 the single-tap confirmation.
 */
public class PopupController2 {
    private final TouchHandler2 touchHandler;
    private final PopupHandler handler;
    private final int touchSlopSquare;
    private final int doubleTapSlopSquare;
    /** The double-tap listener; null until setListener. */
    GestureListener popup;
    /** The down event of the current gesture. */
    MotionEvent listener;
    /** True while a finger is down. */
    boolean suspended;
    /** The single tap was confirmed while the finger was still down. */
    boolean deferred;
    private boolean inTapRegion;
    private boolean inLongPress;
    private boolean doubleTapping;
    private MotionEvent previousUp;

    public PopupController2(Context context, TouchHandler2 touchHandler) {
        this.touchHandler = touchHandler;
        this.handler = new PopupHandler(this);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        int doubleTapSlop = configuration.getScaledDoubleTapSlop();
        touchSlopSquare = touchSlop * touchSlop;
        doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
    }

    public void setListener(GestureListener gestureListener) {
        this.popup = gestureListener;
    }

    /** Long press: the pending single tap is dropped. */
    void showPending() {
        handler.removeMessages(2);
        deferred = false;
        inLongPress = true;
        touchHandler.onHover(listener);
    }

    public boolean handleTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                boolean hadTap = handler.hasMessages(2);
                handler.removeMessages(2);
                if (popup != null && hadTap && listener != null && previousUp != null
                        && distanceSquare(listener, event) < doubleTapSlopSquare) {
                    doubleTapping = true;
                    handled = popup.onGestureEnd(event);
                } else if (popup != null) {
                    handler.sendEmptyMessageDelayed(2, ViewConfiguration.getDoubleTapTimeout());
                }
                if (listener != null) {
                    listener.recycle();
                }
                listener = MotionEvent.obtain(event);
                suspended = true;
                inTapRegion = true;
                inLongPress = false;
                deferred = false;
                handler.removeMessages(1);
                handler.sendEmptyMessageAtTime(1, event.getDownTime()
                        + ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout());
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (inTapRegion && listener != null && distanceSquare(listener, event) > touchSlopSquare) {
                    inTapRegion = false;
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                }
                break;
            case MotionEvent.ACTION_UP:
                suspended = false;
                if (doubleTapping || inLongPress) {
                    handler.removeMessages(2);
                } else if (inTapRegion) {
                    handled = touchHandler.onTouch(event);
                    if (deferred && popup != null) {
                        popup.onGestureStart(event);
                    }
                } else if (listener != null) {
                    float dx = event.getX() - listener.getX();
                    float dy = event.getY() - listener.getY();
                    if (Math.abs(dx) >= Math.abs(dy)) {
                        handled = touchHandler.onDispatch(event, dx < 0 ? 0 : 1, dx, dy);
                    }
                }
                if (previousUp != null) {
                    previousUp.recycle();
                }
                previousUp = MotionEvent.obtain(event);
                doubleTapping = false;
                inLongPress = false;
                deferred = false;
                handler.removeMessages(1);
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeMessages(1);
                handler.removeMessages(2);
                suspended = false;
                doubleTapping = false;
                inLongPress = false;
                deferred = false;
                break;
        }
        return handled;
    }

    private static float distanceSquare(MotionEvent first, MotionEvent second) {
        float dx = second.getX() - first.getX();
        float dy = second.getY() - first.getY();
        return dx * dx + dy * dy;
    }
}
