/*
 * Looks up an app's display label for one list row in the background and shows it in that row's
 * title. The lookup checks the shared AppListAdapter.labelCache first and falls back to
 * PackageManager. The result is applied on the main thread only if the holder still shows the same
 * package.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

class AppLabelLoader extends AsyncTask<String, Void, CharSequence> {
    private ItemViewHolder holder;
    private Context context;
    private final String packageName;

    /**
     * Records the package name when the task is created, so setLabelText can later tell whether
     * the holder was rebound to another package in the meantime.
     */
    public AppLabelLoader(ItemViewHolder holder) {
        this.holder = holder;
        this.packageName = holder.packageName;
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
        // Only the first argument is read. Calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        String packageName = packageNames[0];
        CharSequence label = AppListAdapter.labelCache.get(packageName);
        // On a cache miss, PackageManager is queried. A package that is not installed leaves label
        // null and uncached, so a later load tries again.
        if (label == null) {
            try {
                ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(packageName, 0);
                label = this.context.getPackageManager().getApplicationLabel(applicationInfo);
                AppListAdapter.labelCache.put(packageName, label);
            } catch (PackageManager.NameNotFoundException e) {
                // unknown package: no label
            }
        }

        return label;
    }

    protected void setLabelText(CharSequence appLabel) {
        // The label is dropped once the holder is unbound or shows another package.
        if (this.holder.showsPackage(packageName)) {
            this.holder.titleView.setText(appLabel);
        }

    }
}
