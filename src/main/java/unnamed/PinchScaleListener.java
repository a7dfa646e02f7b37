/*
 * Multiplies pinch factors into the pending scale and schedules a relayout; updateWindowParams
 * clamps the product and commitDrag folds it in.
 */
package unnamed;

import android.view.ScaleGestureDetector;

class PinchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
	final VrScreenController owner;
	PinchScaleListener(VrScreenController owner){
		this.owner = owner;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector){
		owner.mPinchScale *= detector.getScaleFactor();
		owner.scheduleWindowUpdate();
		return true;
	}
}
