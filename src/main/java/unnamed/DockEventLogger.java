/*
 * Times each dock session with a UsageTimeLogger that reports under "EVT3" as "dock event time".
 * Dock closes any prior session and starts a new one, undock ends and stops it, and recovery
 * finishes it.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;

public class DockEventLogger extends VrEventReceiver {
    private final Context context;
    private final ContentResolver resolver;
    private final UsageTimeLogger dockTimer;

    public DockEventLogger(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
        dockTimer = new UsageTimeLogger(this.context, "dock_usage_time", "EVT3", "dock event time");
    }

    @Override
    public void onDock(int density) {
        dockTimer.close();
        dockTimer.startLogging();
    }

    @Override
    public void onUnDock(int density) {
        dockTimer.endLogging();
        dockTimer.stopLogging();
    }

    @Override
    public void onRecovery() {
        dockTimer.finishLogging();
    }
}
