/*
 * A long press flips the shared mode flag between moving the window and forwarding touches to the
 * VR display, then shows a toast with the new value.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

class LongPressListener extends GestureDetector.SimpleOnGestureListener{
	final VrScreenController owner;
	LongPressListener(VrScreenController owner){
		this.owner = owner;
	}

	@Override
	public void onLongPress(MotionEvent e){
		VrScreenController.mDraggable = !VrScreenController.mDraggable;
		Logger.info("onLongPress mDraggable=" + VrScreenController.mDraggable);
		Toast.makeText(owner.mContext, "Draggable=" + VrScreenController.mDraggable, Toast.LENGTH_SHORT).show();

	}
}
