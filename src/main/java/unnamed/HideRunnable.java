/*
 * Removes the overlay window on the handler thread and stops display callbacks; the visibility
 * flag makes a repeated hide a logged no-op.
 */
package unnamed;

class HideRunnable implements Runnable{
	final VrScreenController owner;
	HideRunnable(VrScreenController owner){
		this.owner = owner;
	}

	@Override
	public void run(){
		if(owner.mVisible){
			owner.mDisplayManager.unregisterDisplayListener(owner.displayListener);
			owner.mWindowManager.removeViewImmediate(owner.mRootView);
			owner.mVisible = false;
		}else{
			Logger.warn("screen already invisible!");
		}
	}
}
