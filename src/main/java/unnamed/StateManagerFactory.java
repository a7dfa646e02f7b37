package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Creates the local permission prompt of the m screen.
 */
public class StateManagerFactory {
    private final Context context;

    public StateManagerFactory(Context context) {
        this.context = context;
    }

    /**
     * activity must implement PermissionResultCallback; it receives the answers.
     */
    public StateManager createStateManager(Activity activity) {
        Logger.verbose("createStateManager context=" + context);
        return new StateManager(activity);
    }
}
