/*
 * Routes pointer, touch and key input from the stereo view to popups in a fixed priority order.
 * The general popup is tried first, then the call popup, then the newest entry of the active popup
 * list. The first popup whose dispatch method returns true consumes the event, and later ones
 * never see it.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

class PopupInputDispatcher implements StereoInputListener {
    final PopupController manager;

    PopupInputDispatcher(PopupController manager) {
        this.manager = manager;
    }

    @Override
    public void onPointerEvent(MotionEvent event, int isLeftPushed, float pointerX, float pointerY) {
        // Example: with a notification showing over an open dialog, a pointer event the
        // notification handles never reaches the dialog.
        if(this.manager.generalPopup != null && this.manager.generalPopup.dispatchTouch(event, isLeftPushed, pointerX, pointerY)) {
            return;
        }

        if(this.manager.callPopup != null && this.manager.callPopup.dispatchTouch(event, isLeftPushed, pointerX, pointerY)) {
            return;
        }

        // Only the top of the active list gets input; the isEmpty check guards the getLast call.
        if(!this.manager.activePopups.isEmpty() && this.manager.activePopups.getLast() != null && this.manager.activePopups.getLast().dispatchTouch(event, isLeftPushed, pointerX, pointerY)) {
            return;
        }

    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        if(this.manager.generalPopup != null && this.manager.generalPopup.dispatchGenericTouch(event)) {
            return;
        }

        if(this.manager.callPopup != null && this.manager.callPopup.dispatchGenericTouch(event)) {
            return;
        }

        // Same order as pointer events, but for touch events without pointer coordinates.
        if(!this.manager.activePopups.isEmpty() && this.manager.activePopups.getLast() != null && this.manager.activePopups.getLast().dispatchGenericTouch(event)) {
            return;
        }

    }

    @Override
    public void onKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Back key released
        if(keyCode == 4 && action == 1) {
            // The general popup is not offered key events, so only the call popup or the top
            // active popup can take back.
            if(this.manager.callPopup != null && this.manager.callPopup.dispatchKey(keyCode, event)) {
                return;
            }

            if(!this.manager.activePopups.isEmpty() && this.manager.activePopups.getLast() != null && this.manager.activePopups.getLast().dispatchKey(keyCode, event)) {
                return;
            }
        }

    }
}
