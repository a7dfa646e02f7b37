/*
 * Binder callback registered by VrDockLauncher that copies each VR mode change into its
 * daydreamVrMode, which the launch paths check before starting activities.
 */
package unnamed;

import android.service.vr.IVrStateCallbacks;

class VrStateListener extends IVrStateCallbacks.Stub {

    final VrDockLauncher owner;

    VrStateListener(VrDockLauncher owner) {
        this.owner = owner;
    }

    @Override
    public void onVrStateChanged(boolean enabled) {
        Logger.debug("onVrStateChanged daydreamVrMode enabled=" + enabled);
        owner.daydreamVrMode = enabled;
    }
}
