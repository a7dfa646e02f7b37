package unnamed;

import android.os.AsyncTask;
import android.view.View;

class LabelLoadTask extends AsyncTask<String, Void, CharSequence> {

    private ItemViewHolder holder;

    public LabelLoadTask(ItemViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    protected CharSequence doInBackground(String... params) {
        return buildLabel(params);
    }

    @Override
    protected void onPostExecute(CharSequence label)
    {
        showLabel(label);
    }

    /**
     * params are packageName, versionName, versionCode. For example "a.b", "1.2", "12" gives "1.2
     * / 12 / a.b".
     */
    protected CharSequence buildLabel(String... params)
    {
        CharSequence label = params[1] + " / " + params[2] + " / " + params[0];
        return label;
    }

    protected void showLabel(CharSequence label)
    {
        // -1 means the holder is no longer bound to a position, so a late result is dropped.
        if (holder.getAdapterPosition() != -1) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(label);
        }
    }
}
