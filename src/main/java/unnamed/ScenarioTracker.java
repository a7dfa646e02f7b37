/*
 * Logs the default scenario as the SCEN status each time a dock event arrives, using the context
 * given at construction.
 */
package unnamed;

import android.content.Context;

/**
 * Records the scenario (1 global, 2 China) at each dock.
 */
public class ScenarioTracker extends VrEventReceiver {
    private final Context context;

    public ScenarioTracker(Context context) {
        this.context = context;
    }

    @Override
    public void onDock(int dockState) {
        AppFeatureLogger.logStatus(context, "SCEN", "scenario", (long) VrHelper.getDefaultScenario(context));
    }
}
