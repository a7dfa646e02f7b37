/*
 * Receiver for hover, touch and dispatched touch-pad events, the last with an action code and
 * coordinates.
 */
package unnamed;

import android.view.MotionEvent;

public interface TouchPadListener {
    boolean onHover(MotionEvent motionEvent);

    boolean onTouch(MotionEvent motionEvent);

    boolean onDispatch(MotionEvent motionEvent, int action, float x, float y);
}
