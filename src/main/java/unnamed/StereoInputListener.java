/*
 * Receiver for key, touch and pointer events. The pointer form also takes an action code and x, y
 * coordinates.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface StereoInputListener {
    void onKeyEvent(KeyEvent keyEvent);

    void onTouchEvent(MotionEvent motionEvent);

    void onPointerEvent(MotionEvent motionEvent, int action, float x, float y);
}
