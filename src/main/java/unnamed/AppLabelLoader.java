package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

/**
 * Looks up an app label off the main thread and caches it in the shared labelCache. It then sets
 * the label on the holder's title.
 */
class AppLabelLoader extends AsyncTask<String, Void, CharSequence> {
    private ItemViewHolder holder;
    private Context context;

    public AppLabelLoader(ItemViewHolder holder) {
        this.holder = holder;
        this.context = holder.titleView.getContext();
    }

    @Override
    protected CharSequence doInBackground(String... params) {
        return this.loadAppLabel(params);
    }

    @Override
    protected void onPostExecute(CharSequence appLabel) {
        this.setLabelText(appLabel);
    }

    protected CharSequence loadAppLabel(String... packageNames) {
        // Only the first package name is used. Calling with no arguments throws.
        String packageName = packageNames[0];
        CharSequence label = (CharSequence) AppListAdapter.labelCache.get(packageName);
        // A failed lookup is not cached, so an unknown package is looked up again every time.
        if (label == null) {
            try {
                ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(packageName, 0);
                label = this.context.getPackageManager().getApplicationLabel(applicationInfo);
                AppListAdapter.labelCache.put(packageName, label);
            } catch (PackageManager.NameNotFoundException e) {
                // unknown package: no label
            }
        }

        // Returns null for an unknown package, which shows as empty text.
        return label;
    }

    protected void setLabelText(CharSequence appLabel) {
        // -1 means the holder is no longer bound, so the label is dropped.
        if (this.holder.getAdapterPosition() != -1) {
            this.holder.titleView.setText(appLabel);
        }

    }
}
