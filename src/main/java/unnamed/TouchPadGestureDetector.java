/*
 * Turns the raw touchpad event stream into taps, long presses, swipes and double taps.
 * handleTouchEvent must receive every event of a gesture in order; it keeps copies of the last
 * down and up events and schedules delayed messages on TouchPadGestureHandler. That handler calls
 * dispatchLongPress and reads stillDown, currentDown and tapConfirmedWhileDown, so those fields
 * are shared with it. The handler binds to the constructing thread's looper, so the detector must
 * be built on a thread that has one.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Gesture detector for the headset touchpad. A tap goes to TouchPadListener.onTouch, a long press
 * to onHover and a swipe to onDispatch (type 0 backward, 1 forward). The GestureListener gets the
 * confirmed single tap (onGestureStart) and the double tap (onGestureEnd). TouchPadGestureHandler
 * message 1 is the long press and message 2 the single-tap confirmation.
 */
public class TouchPadGestureDetector {
    private final TouchPadListener touchHandler;
    private final TouchPadGestureHandler handler;
    private final int touchSlopSquare;
    private final int doubleTapSlopSquare;
    /** The double-tap listener; null until setListener. */
    GestureListener gestureListener;
    /** The down event of the current gesture. */
    MotionEvent currentDown;
    /** True while a finger is down. */
    boolean stillDown;
    /** The single tap was confirmed while the finger was still down. */
    boolean tapConfirmedWhileDown;
    private boolean inTapRegion;
    private boolean inLongPress;
    private boolean doubleTapping;
    /**
     * Only checked for presence before a double tap is accepted.
     */
    private MotionEvent previousUp;

    public TouchPadGestureDetector(Context context, TouchPadListener touchHandler) {
        this.touchHandler = touchHandler;
        this.handler = new TouchPadGestureHandler(this);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        int doubleTapSlop = configuration.getScaledDoubleTapSlop();
        // The slops are squared so they can be compared with squared distances without a square
        // root; a touch slop of 8 px gives 64.
        touchSlopSquare = touchSlop * touchSlop;
        doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
    }

    public void setListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /** Long press: the pending single tap is dropped. */
    void dispatchLongPress() {
        handler.removeMessages(2);
        tapConfirmedWhileDown = false;
        inLongPress = true;
        touchHandler.onHover(currentDown);
    }

    public boolean handleTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A pending message 2 means the previous tap is still inside its double-tap
                // window, so it is read before being removed.
                boolean hadTap = handler.hasMessages(2);
                handler.removeMessages(2);
                // currentDown still holds the previous gesture's down here, so the second tap must
                // land within the double-tap slop of the first.
                if (gestureListener != null && hadTap && currentDown != null && previousUp != null
                        && distanceSquare(currentDown, event) < doubleTapSlopSquare) {
                    doubleTapping = true;
                    handled = gestureListener.onGestureEnd(event);
                } else if (gestureListener != null) {
                    // For a first tap, confirmation waits for the double-tap timeout, and a
                    // quicker second down cancels it above.
                    handler.sendEmptyMessageDelayed(2, ViewConfiguration.getDoubleTapTimeout());
                }
                if (currentDown != null) {
                    currentDown.recycle();
                }
                currentDown = MotionEvent.obtain(event);
                stillDown = true;
                inTapRegion = true;
                inLongPress = false;
                tapConfirmedWhileDown = false;
                handler.removeMessages(1);
                // Long-press timeouts of 100 and 400 ms would make it fire 500 ms after the down,
                // unless a move past the slop, an up or a cancel removes it first.
                handler.sendEmptyMessageAtTime(1, event.getDownTime()
                        + ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout());
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Leaving the touch slop turns the gesture into a swipe, so neither the long press
                // nor the tap confirmation may fire afterwards.
                if (inTapRegion && currentDown != null && distanceSquare(currentDown, event) > touchSlopSquare) {
                    inTapRegion = false;
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                }
                break;
            case MotionEvent.ACTION_UP:
                stillDown = false;
                // The second tap of a double tap and a long press already reported report nothing
                // more on release.
                if (doubleTapping || inLongPress) {
                    handler.removeMessages(2);
                } else if (inTapRegion) {
                    handled = touchHandler.onTouch(event);
                    // When confirmation arrived while the finger was down, the handler only set
                    // the flag, so the tap is reported here.
                    if (tapConfirmedWhileDown && gestureListener != null) {
                        gestureListener.onGestureStart(event);
                    }
                } else if (currentDown != null) {
                    float dx = event.getX() - currentDown.getX();
                    float dy = event.getY() - currentDown.getY();
                    // Only mostly horizontal swipes are dispatched: dx -50, dy 20 gives type 0,
                    // while dx 10, dy 40 is dropped.
                    if (Math.abs(dx) >= Math.abs(dy)) {
                        handled = touchHandler.onDispatch(event, dx < 0 ? 0 : 1, dx, dy);
                    }
                }
                if (previousUp != null) {
                    previousUp.recycle();
                }
                // The old copy is recycled before a fresh one is obtained, so only one pooled
                // event is held at a time.
                previousUp = MotionEvent.obtain(event);
                doubleTapping = false;
                inLongPress = false;
                tapConfirmedWhileDown = false;
                handler.removeMessages(1);
                break;
            // Cancel clears the pending messages and the flags but keeps currentDown and
            // previousUp.
            case MotionEvent.ACTION_CANCEL:
                handler.removeMessages(1);
                handler.removeMessages(2);
                stillDown = false;
                doubleTapping = false;
                inLongPress = false;
                tapConfirmedWhileDown = false;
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
