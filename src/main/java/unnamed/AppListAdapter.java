/*
 * Displays PackageVersion items in a RecyclerView and uses each item's priority as its view type.
 * Priority 1 becomes an icon row titled with the package name; its icon, preview, label, version
 * subtitle and launch intent are filled by five tasks on the shared AsyncTask thread pool.
 * Priority 0 becomes a category header that shows dual, vr_only or unknown by item type.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.hmt.vrsvc.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<ItemViewHolder>
{
    /**
     * Static, so every adapter instance shares these caches. With no sizeOf override, each
     * LruCache limit counts entries, so this one holds at most 30 drawables before the least
     * recently used is evicted.
     */
    static LruCache<String, Drawable> drawableCache = new LruCache<>(30);
    static LruCache<String, Drawable> previewCache = new LruCache<>(30);
    static LruCache<String, CharSequence> labelCache = new LruCache<>(50);
    List<PackageVersion> items = new ArrayList<>();
    private static Drawable appIcon;

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position)
    {
        bindRowHolder(holder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createRowHolder(parent, viewType);
    }

    public AppListAdapter(Context context)
    {
        // Loaded once per process from the first context given, then reused by every adapter and
        // passed to each preview loader.
        if (appIcon == null) {
            if (Build.VERSION.SDK_INT >= 21) {
                appIcon = context.getResources().getDrawable(R.drawable.app_icon, null);
            } else {
                appIcon = context.getResources().getDrawable(R.drawable.app_icon);
            }
        }
    }

    public ItemViewHolder createRowHolder(ViewGroup parent, int viewType)
    {
        View view;
        // viewType comes from getItemViewType, which returns the item's priority, so a priority of
        // 2 reaches the throw below.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.text_icon_row_item, parent, false);
            view.setFocusable(true);
            return new ItemViewHolder(this, view, 1);
        } else if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.preference_category, parent, false);
            view.setFocusable(true);
            return new ItemViewHolder(this, view, 0);
        } else {
            throw new IllegalStateException("unknown viewtype="+viewType);
        }
    }

    public void bindRowHolder(ItemViewHolder holder, int position) {
        PackageVersion item = items.get(position);
        if (item.priority == 1) {
            // Set before the tasks are built, because LabelLoadTask reads holder.packageName in
            // its constructor and later checks that the row still shows this package.
            holder.packageName = item.packageName;
            holder.titleView.setText(item.packageName);
            // The subtitle starts hidden and is made visible by LabelLoadTask once its text is
            // ready.
            holder.subtitleView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
            new AppIconLoader(holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{item.packageName});
            new AppPreviewLoader(holder, appIcon).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{item.packageName});
            new AppLabelLoader(holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{item.packageName});
            // Arguments are package, versionName and versionCode; LabelLoadTask formats them as
            // versionName / versionCode / package.
            new LabelLoadTask(holder)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{item.packageName, item.versionName, item.versionCode});
            new LaunchIntentTask(holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{item.packageName});
        } else if (item.priority == 0) {
            if (item.type == 1) {
                holder.titleView.setText("dual");
            } else if (item.type == 0) {
                holder.titleView.setText("vr_only");
            } else {
                holder.titleView.setText("unknown");
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).priority;
    }

    public void setItems(List<PackageVersion> items)
    {
        // Copies into the adapter's own list. Passing this.items itself would leave the list
        // empty, because it is cleared before it is copied.
        this.items.clear();
        this.items.addAll(items);
    }
}
