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
        Logger.verbose("pos=" + holder.getAdapterPosition());
        final PackageVersion packageVersion = (PackageVersion) holder.adapter.items.get(holder.getAdapterPosition());
        intent.setData(Uri.parse("package:" + packageVersion.packageName));
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Logger.error("Activity not found.", anfe);
        }

        return true;
    }
}
