package unnamed;

import android.content.Context;

public class SystemFeatureController extends VrEventReceiver {

    Context context;

    public SystemFeatureController(Context context) {
        this.context = context;
    }

    @Override
    public void onDock(int oldState) {
        VrManagerClient.setVrWindowMode(context, true);
    }

    @Override
    public void onUnDock(int oldState) {
        VrManagerClient.setVrWindowMode(context, false);
    }
}
