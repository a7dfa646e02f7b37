/*
 * Callback pair for the start and the end of a gesture, each given the MotionEvent and returning a
 * boolean.
 */
package unnamed;

import android.view.MotionEvent;

public interface GestureListener {
    boolean onGestureStart(MotionEvent motionEvent);

    boolean onGestureEnd(MotionEvent motionEvent);
}
