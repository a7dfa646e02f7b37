/*
 * Enables the app's BootReceiver component when developer mode is switched on and whenever the
 * device docks. Nothing here disables it again, so once enabled it stays enabled.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

import com.samsung.android.hmt.vrsvc.receiver.BootReceiver;

public class BootReceiverEnabler extends VrEventReceiver {
    private final Context context;
    private ComponentName bootReceiverComponent;

    public BootReceiverEnabler(Context context) {
        this.context = context;
        this.bootReceiverComponent = new ComponentName(context.getPackageName(), BootReceiver.class.getName());
    }

    @Override
    public void onDeveloperModeChanged(boolean value) {
        if (value) {
            Logger.verbose(this.context, "boot receiver enabled!");
            // The flags 1 and 1 are COMPONENT_ENABLED_STATE_ENABLED and DONT_KILL_APP, so the
            // app's process is not stopped by the change. Switching developer mode off does
            // nothing.
            this.context.getPackageManager().setComponentEnabledSetting(this.bootReceiverComponent, 1, 1);
        }

    }

    @Override
    public void onDock(int dockState) {
        Logger.verbose(this.context, "boot receiver enabled!");
        this.context.getPackageManager().setComponentEnabledSetting(this.bootReceiverComponent, 1, 1);
    }
}
