/*
 * Adds the overlay window and starts display callbacks on the handler thread, resetting to move
 * mode; if the window is already visible this only logs.
 */
package unnamed;

class ShowRunnable implements Runnable{
	final VrScreenController owner;
	ShowRunnable(VrScreenController owner){
		this.owner = owner;
	}

	@Override
	public void run(){
		if(!owner.mVisible){
			owner.mDisplayManager.registerDisplayListener(owner.displayListener, null);

			owner.mWindowManager.addView(owner.mRootView, owner.mLayoutParams);
			owner.mVisible = true;
			VrScreenController.mDraggable = false;
		}else{
			Logger.warn("screen already visible!");
		}
	}
}
