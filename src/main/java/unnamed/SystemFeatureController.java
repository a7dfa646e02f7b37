/*
 * Blocks the home key through the VR manager service when docking and unblocks it when undocking;
 * no other event here changes it.
 */
package unnamed;

import android.content.Context;

public class SystemFeatureController extends VrEventReceiver {

    Context context;

    public SystemFeatureController(Context context) {
        this.context = context;
    }

    @Override
    public void onDock(int oldState) {
        GearVrManagerLocal.setHomeKeyBlocked(context.getSystemService(VrManagerHelper.vrManagerServiceName), true);
    }

    @Override
    public void onUnDock(int oldState) {
        GearVrManagerLocal.setHomeKeyBlocked(context.getSystemService(VrManagerHelper.vrManagerServiceName), false);
    }
}
