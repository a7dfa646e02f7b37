/*
 * Logs the active network type as a CONN feature, on whichever thread delivers onMount.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Records at each mount the type of the active network, or "none".
 */
public class ConnectivityTracker extends VrEventReceiver {
    private final Context context;

    public ConnectivityTracker(Context context) {
        this.context = context;
    }

    @Override
    public void onMount() {
        // Null means there is no default network; a network that exists but is not connected is
        // also logged as none.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        AppFeatureLogger.logFeature(context, "CONN", info != null && info.isConnected() ? info.getTypeName() : "none", null);
    }
}
