/*
 * Loads an app's landscape preview drawable off the main thread, caching each result by package in
 * AppListAdapter.previewCache, and on the main thread puts it into an ItemViewHolder's thumbnail
 * if that holder still shows the same package.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

class AppPreviewLoader extends AsyncTask<String, Integer, Drawable>
{
    private final Drawable placeholder;
    private Context context;
    private ItemViewHolder holder;
    private final String packageName;

    public AppPreviewLoader(ItemViewHolder holder, Drawable placeholder) {
        this.holder = holder;
        // Captured now so showIcon can tell whether the holder was rebound to another package
        // meanwhile.
        this.packageName = holder.packageName;
        this.context = holder.thumbnailView.getContext();
        this.placeholder = placeholder;
    }

    protected Drawable loadIcon(String... params) {
        String packageName = params[0];

        Drawable drawable = AppListAdapter.previewCache.get(packageName);
        // On a miss the placeholder is the result unless the package has a drawable named
        // small_landscape_360x120; either outcome is cached, so a package without one is not
        // looked up again.
        if (drawable == null) {
            drawable = placeholder;
            try {
                Resources targetRes = context.getPackageManager().getResourcesForApplication(packageName);
                int resId = targetRes.getIdentifier("small_landscape_360x120", "drawable", packageName);
                if (resId != 0) {
                    drawable = targetRes.getDrawable(resId);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error(e);
            }
            AppListAdapter.previewCache.put(packageName, drawable);
        }
        return drawable;
    }

    protected void showIcon(Drawable drawable) {
        if (!holder.showsPackage(packageName)) {
            return;
        }

        // The placeholder hides the thumbnail instead of showing it.
        if (drawable == placeholder) {
            holder.thumbnailView.setVisibility(View.GONE);
            holder.thumbnailView.setImageDrawable(drawable);
        } else {
            holder.thumbnailView.setVisibility(View.VISIBLE);
            holder.thumbnailView.setImageDrawable(drawable);
        }
    }

    @Override
    protected Drawable doInBackground(String... params) {
        return loadIcon(params);
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        showIcon(drawable);
    }
}
