package unnamed;

import android.content.ComponentName;
import android.content.Context;

/**
 * Records the package of each VR activity that takes the focus while docked.
 */
public class TopActivityTracker extends VrEventReceiver {
    private final Context context;

    public TopActivityTracker(Context context) {
        this.context = context;
    }

    @Override
    public void onVrActivityFocusChanged(int vrActivityType, ComponentName requestedVrComponent, int userId, ComponentName callingPackage) {
        if (requestedVrComponent != null) {
            AppFeatureLogger.logFeature(context, "VRAP", requestedVrComponent.getPackageName(), null);
        }
    }
}
