/*
 * Reloads a VrAppListFragment's list of VR applications into its adapter when a broadcast arrives
 * with a data URI. A broadcast without data is only logged.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

class AppListPackageReceiver
        extends BroadcastReceiver {
    final VrAppListFragment fragment;

    AppListPackageReceiver(VrAppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        Logger.verbose("onReceive() action=" + intent.getAction() + " data=" + (data != null ? data.getSchemeSpecificPart() : null));
        if (data != null) {
            // The whole list is rebuilt from the fragment's activity. The single package named in
            // the URI is not patched on its own.
            List<PackageVersion> vrApplications = this.fragment.getVrApplications(this.fragment.getActivity());
            this.fragment.adapter.setItems(vrApplications);
            this.fragment.adapter.notifyDataSetChanged();
        }
    }
}
