/*
 * Loads an app's icon off the main thread and shows it in a list row's image view. doInBackground
 * checks the shared drawable cache by package name, falls back to the package manager, and caches
 * what it finds. onPostExecute then applies the drawable on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

class AppIconLoader extends AsyncTask<String, Void, Drawable> {

    private Context context;
    private ItemViewHolder holder;
    /**
     * Captured at construction so the later check compares against the package this task was
     * started for, not whatever the holder shows when it finishes.
     */
    private final String packageName;

    public AppIconLoader(ItemViewHolder holder) {
        this.holder = holder;
        this.packageName = holder.packageName;
        this.context = holder.iconView.getContext();
    }

    /**
     * Only the first argument is read; an unknown package leaves the result null and nothing is
     * cached, so a later task retries the lookup.
     */
    protected Drawable loadIcon(String... packageNames) {
        String pkgName = packageNames[0];
        Drawable pkgIcon = AppListAdapter.drawableCache.get(pkgName);
        if (pkgIcon == null) {
            try {
                pkgIcon = context.getPackageManager().getApplicationIcon(pkgName);
                AppListAdapter.drawableCache.put(pkgName, pkgIcon);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return pkgIcon;
    }

    protected void showIcon(Drawable pkgIcon) {
        // Skips a holder that is no longer bound, or now shows another package.
        if (holder.showsPackage(packageName)) {
            // A null result still makes the view visible, and the image is cleared.
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(pkgIcon);
        }
    }

    @Override
    protected Drawable doInBackground(String[] packageNames) {
        return loadIcon(packageNames);
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        showIcon(drawable);
    }
}
