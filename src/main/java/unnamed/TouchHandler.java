/*
 * Routes each touch on the overlay: the long-press detector always sees it, then the touch is
 * either rescaled and forwarded to the VR display or drives the drag and pinch detectors.
 */
package unnamed;

import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

class TouchHandler implements View.OnTouchListener{
	final VrScreenController owner;
	TouchHandler(VrScreenController owner){
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event){

		owner.mLongPressDetector.onTouchEvent(event);
		if(VrScreenController.mDraggable){
			if(owner.mDisplayId != Display.INVALID_DISPLAY){
				float x = event.getX();
				float y = event.getY();
				// 计算为vr逻辑像素坐标
				int xx = (int)(x / owner.mScale);
				int yy = (int)(y / owner.mScale);
				event.setLocation(xx, yy);
				MotionEventCompat.setDisplayId(event, owner.mDisplayId);
			}
			return owner.dispatchInputEvent(event);
		}else{
			
			float x = event.getX();
			float y = event.getY();
			// Raw coordinates stay stable while the window moves under the finger.
			event.setLocation(event.getRawX(), event.getRawY());
			owner.mDragDetector.onTouchEvent(event);
			owner.mScaleDetector.onTouchEvent(event);
			
			int action = event.getActionMasked();
			switch(action){
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// When the gesture ends, the pending offsets are folded into the base
					// position.
					owner.commitDrag();
					break;
				default:

			}

			// 复原点击位置
			event.setLocation(x, y);
			return true;
		}
	}
}
