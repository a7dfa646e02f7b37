/*
 * On the handler thread, recomputes and applies the overlay's position and size, skipping the work
 * when the window is not added.
 */
package unnamed;

class UpdateWindowRunnable implements Runnable{
	final VrScreenController owner;
	UpdateWindowRunnable(VrScreenController owner){
		this.owner = owner;
	}

	@Override
	public void run(){
		if(owner.mVisible){
			owner.updateWindowParams();
			owner.mWindowManager.updateViewLayout(owner.mRootView, owner.mLayoutParams);
		}
	}
}
