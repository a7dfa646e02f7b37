/*
 * Keeps the controller's Surface in step with the TextureView's buffer: it wraps each new
 * SurfaceTexture, hands it to the VR display through updateSurface, and releases it when the
 * texture goes away.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

class SurfaceTextureHandler implements  TextureView.SurfaceTextureListener{
	final VrScreenController owner;
	SurfaceTextureHandler(VrScreenController owner){
		this.owner = owner;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height){
		Logger.info("onSurfaceTextureAvailable");
		owner.updateLocation();
		owner.mSurface = new Surface(surface);
		owner.updateSurface();

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface){
		Logger.info("onSurfaceTextureDestroyed");
		if (owner.mSurface != null) {
			owner.mSurface.release();
			owner.mSurface = null;
		}
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height){
		Logger.info("onSurfaceTextureSizeChanged");
		owner.updateLocation();
		// The old Surface is kept until updateSurface has handed over its replacement, then
		// released.
		Surface previous = owner.mSurface;
		owner.mSurface = new Surface(surface);
		owner.updateSurface();
		if (previous != null) {
			previous.release();
		}

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface){
	}
}
