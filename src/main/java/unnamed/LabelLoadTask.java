/*
 * Builds a list row's subtitle text off the UI thread and shows it on the row only if the row
 * still belongs to the same package.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

class LabelLoadTask extends AsyncTask<String, Void, CharSequence> {

    private ItemViewHolder holder;
    private final String packageName;

    public LabelLoadTask(ItemViewHolder holder)
    {
        this.holder = holder;
        // Captured here at construction, so showLabel can detect a holder that was rebound to
        // another row before the task finished.
        this.packageName = holder.packageName;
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

    protected CharSequence buildLabel(String... params)
    {
        // params are package, versionName and versionCode, so {"a.b", "1.2", "12"} gives "1.2 / 12
        // / a.b". Fewer than three params throws ArrayIndexOutOfBoundsException.
        CharSequence label = params[1] + " / " + params[2] + " / " + params[0];
        return label;
    }

    protected void showLabel(CharSequence label)
    {
        // A late result is dropped once the holder is unbound or shows another package.
        if (holder.showsPackage(packageName)) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(label);
        }
    }
}
