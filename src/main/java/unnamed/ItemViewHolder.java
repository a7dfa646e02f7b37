/*
 * Holds the views of one app list row. View type 1 rows get click and long-click listeners built
 * from this holder and the adapter, plus title, subtitle, icon and thumbnail views. View type 0
 * rows only look up the platform title view. The package name bound to the row is kept for
 * showsPackage.
 */
package unnamed;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.hmt.vrsvc.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    final AppListAdapter adapter;
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    ImageView thumbnailView;
    Intent intent;
    int viewType;
    String packageName;

    public ItemViewHolder(AppListAdapter adapter, View itemView, int viewType) {
        super(itemView);
        this.adapter = adapter;
        this.viewType = viewType;
        // Any other view type leaves every view field null and sets no listeners.
        if (viewType == 1) {
            itemView.setOnClickListener(new AppLaunchClickListener(this, adapter));
            itemView.setOnLongClickListener(new AppInfoLongClickListener(this, adapter));
            titleView = (TextView) itemView.findViewById(R.id.text1);
            subtitleView = (TextView) itemView.findViewById(R.id.text2);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
        } else if (viewType == 0) {
            titleView = (TextView) itemView.findViewById(android.R.id.title);
        }
    }

    /**
     * False once the holder is unbound, or bound to another package than the loader that asks.
     */
    boolean showsPackage(String packageName) {
        // equals is called on the argument, so the argument must not be null; a null stored
        // package just gives false.
        return getAdapterPosition() != RecyclerView.NO_POSITION && packageName.equals(this.packageName);
    }
}
