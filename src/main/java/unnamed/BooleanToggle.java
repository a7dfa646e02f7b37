/*
 * Turns persistent VR mode on just before docking and off just after undocking, fetching the VR
 * manager system service from the stored context on each call.
 */
package unnamed;

import android.content.Context;

public class BooleanToggle extends VrEventReceiver{
    private Context context;

    public BooleanToggle(Context context) {
        this.context = context;
    }

    @Override
    public void onPreDock(int state) {
        GearVrManagerLocal.setPersistentVrMode(this.context.getSystemService(VrManagerHelper.vrManagerServiceName), true);
    }

    @Override
    public void onPostUnDock(int state) {
        GearVrManagerLocal.setPersistentVrMode(this.context.getSystemService(VrManagerHelper.vrManagerServiceName), false);
    }
}
