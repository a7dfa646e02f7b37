/*
 * On the handler thread, logs the requested orientation next to the default display's current
 * rotation; nothing is changed.
 */
package unnamed;

class OrientationRunnable implements Runnable{
	final VrScreenController owner;
	final int orientation;

	OrientationRunnable(VrScreenController owner, int orientation){
		this.owner = owner;
		this.orientation = orientation;
	}

	@Override
	public void run(){
		int rotation = owner.mWindowManager.getDefaultDisplay().getRotation();
		Logger.info("orientation=" + orientation + " rotation=" + rotation);
	}
}
