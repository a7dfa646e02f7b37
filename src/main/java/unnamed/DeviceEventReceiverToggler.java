/*
 * Switches the DeviceEventReceiver component on through the package manager while docked and off
 * on undock or recovery, reading its current setting first so a repeated event only logs a
 * warning.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.hmt.vrsvc.receiver.DeviceEventReceiver;

/**
 * Toggles the device event receiver:
 * enable DeviceEventReceiver on dock
 * disable DeviceEventReceiver on undock
 * disable DeviceEventReceiver on recovery
 */
public class DeviceEventReceiverToggler extends VrEventReceiver {
    private final Context context;

    public DeviceEventReceiverToggler(Context context) {
        this.context = context;
    }

    @Override
    public void onDock(int flags) {
        enableDeviceEventReceiver();
    }

    @Override
    public void onUnDock(int flags) {
        disableDeviceEventReceiver();
    }

    @Override
    public void onRecovery() {
        disableDeviceEventReceiver();
    }

    private void enableDeviceEventReceiver() {
        ComponentName receiverComponent = new ComponentName(context, DeviceEventReceiver.class);
        // Any setting other than explicitly enabled, including the default state, counts as
        // disabled here, so docking writes an explicit enabled state.
        boolean disabled = context.getPackageManager().getComponentEnabledSetting(receiverComponent) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED;

        if (disabled) {
            Logger.verboseCaller("enableDeviceEventReceiver");
            // DONT_KILL_APP keeps the app process running when the component state changes.
            context.getPackageManager().setComponentEnabledSetting(receiverComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            Logger.warnCaller("already enabled!");
        }
    }

    private void disableDeviceEventReceiver() {
        ComponentName receiverComponent = new ComponentName(context, DeviceEventReceiver.class);
        // Only an explicit enabled state is turned off; a component still in its default state is
        // left as is and logged as already disabled.
        boolean enabled = context.getPackageManager().getComponentEnabledSetting(receiverComponent) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;

        if (enabled) {
            Logger.verboseCaller("disableDeviceEventReceiver");
            context.getPackageManager().setComponentEnabledSetting(receiverComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else {
            Logger.warnCaller("already disabled!");
        }
    }
}
