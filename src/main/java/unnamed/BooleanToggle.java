package unnamed;

import android.content.Context;

/**
 * Keeps VR persistent mode on from before docking until undocking has completed.
 */
public class BooleanToggle extends DockListener{
    private Context context;

    public BooleanToggle(Context context) {
        this.context = context;
    }

    @Override
    public void onPreDock(int state) {
        VrManagerClient.setVrPersistentMode(this.context, true);
    }

    @Override
    public void onPostUnDock(int state) {
        VrManagerClient.setVrPersistentMode(this.context, false);
    }
}
