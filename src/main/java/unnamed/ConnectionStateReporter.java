/*
 * Mirrors dock, recovery and developer-mode events into the system properties "sys.hmt.connected"
 * and "sys.hmt.developer". Dock sets connected to "true", and undock or recovery set it to
 * "false", but only on API 23 (M) and later. Developer-mode changes write both properties on every
 * API level, each with the same value as vrMode.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class ConnectionStateReporter extends VrEventReceiver {

    private final Context context;

    public ConnectionStateReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onPreDock(int state) {
        // Below M the property is never touched, so it keeps whatever value it had before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SystemPropertiesCompat.set("sys.hmt.connected", "true");
        }
    }

    @Override
    public void onPreUnDock(int state) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SystemPropertiesCompat.set("sys.hmt.connected", "false");
        }
    }

    @Override
    public void onRecovery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SystemPropertiesCompat.set("sys.hmt.connected", "false");
        }
    }

    @Override
    public void onDeveloperModeChanged(boolean vrMode) {
        // Both properties follow vrMode, so turning developer mode off also reports disconnected
        // even while docked.
        if (vrMode) {
            Logger.verbose("simulateVRConnect sys.hmt.connected=true");
            SystemPropertiesCompat.set("sys.hmt.connected", "true");
        } else {
            Logger.verbose("simulateVRConnect sys.hmt.connected=false");
            SystemPropertiesCompat.set("sys.hmt.connected", "false");
        }

        if (vrMode) {
            Logger.verbose("turn on sys.hmt.developer=true for developer");
            SystemPropertiesCompat.set("sys.hmt.developer", "true");
        } else {
            Logger.verbose("turn off sys.hmt.developer=true for developer");
            SystemPropertiesCompat.set("sys.hmt.developer", "false");
        }
    }

}
