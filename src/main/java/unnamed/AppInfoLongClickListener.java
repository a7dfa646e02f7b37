/*
 * Handles a long press on an app list row by opening the system application details settings
 * screen for the package shown in that row.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AppInfoLongClickListener implements View.OnLongClickListener {

    final ItemViewHolder holder;
    final AppListAdapter adapter;

    AppInfoLongClickListener(ItemViewHolder holder, AppListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        final int position = holder.getAdapterPosition();
        Logger.verbose("pos=" + position);
        // A negative adapter position means the row has no bound item; returning false leaves the
        // long click unconsumed.
        if (position < 0) {
            return false;
        }
        final PackageVersion packageVersion = holder.adapter.items.get(position);
        intent.setData(Uri.parse("package:" + packageVersion.packageName));
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Logger.error("Activity not found.", anfe);
        }

        // Returns true even when no activity was found, so the long press still counts as handled.
        return true;
    }
}
