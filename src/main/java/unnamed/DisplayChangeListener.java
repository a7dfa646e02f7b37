/*
 * Display add and remove events make the controller retry its surface hookup, so a VR display that
 * appears after the texture is ready still gets the surface.
 */
package unnamed;

import android.hardware.display.DisplayManager;

class DisplayChangeListener implements DisplayManager.DisplayListener{
	final VrScreenController owner;
	DisplayChangeListener(VrScreenController owner){
		this.owner = owner;
	}

	@Override
	public void onDisplayAdded(int displayId){
		Logger.info("onDisplayAdded dispaly=" + displayId);
		owner.updateSurface();
	}

	@Override
	public void onDisplayRemoved(int displayId){
		Logger.info("onDisplayRemoved dispaly=" + displayId);
		owner.updateSurface();
	}

	@Override
	public void onDisplayChanged(int displayId){
		// An existing display changing is only logged, and the surface is not sent again.
		Logger.info("onDisplayChanged dispaly=" + displayId);
	}
}
