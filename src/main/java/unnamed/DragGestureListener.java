/*
 * Turns scroll gestures into a pending window offset and schedules a relayout.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DragGestureListener extends GestureDetector.SimpleOnGestureListener{
	final VrScreenController owner;
	DragGestureListener(VrScreenController owner){
		this.owner = owner;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
		// Scroll distance is the old position minus the new one, so subtracting it makes the
		// window follow the finger.
		owner.mDragOffsetX -= distanceX;
		owner.mDragOffsetY -= distanceY;
		owner.scheduleWindowUpdate();
		return true;
	}
}
