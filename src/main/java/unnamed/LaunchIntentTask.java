/*
 * Looks up a package's launch intent off the main thread and hands it to an ItemViewHolder. The
 * package name is captured when the task is built. doInBackground resolves the intent for the
 * first argument, and onPostExecute stores it only if the holder still shows that package.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

class LaunchIntentTask extends AsyncTask<String, Void, Intent> {

    private Context context;
    private ItemViewHolder holder;
    private final String packageName;

    public LaunchIntentTask(ItemViewHolder holder) {
        this.holder = holder;
        // Captured now because the holder may be rebound before the task finishes;
        // applyLaunchIntent compares against this value.
        this.packageName = holder.packageName;
        this.context = this.holder.titleView.getContext();
    }

    @Override
    protected Intent doInBackground(String... packages) {
        return resolveLaunchIntent(packages);
    }

    @Override
    protected void onPostExecute(Intent intent) {
        applyLaunchIntent(intent);
    }

    protected Intent resolveLaunchIntent(String... packages) {
        // Only the first argument is used; running the task with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String appPackage = packages[0];
        return context.getPackageManager().getLaunchIntentForPackage(appPackage);
    }

    protected void applyLaunchIntent(Intent intent) {
        // Stores nothing once the holder is unbound or shows another package. A null intent from
        // getLaunchIntentForPackage is still stored.
        if (holder.showsPackage(packageName)) {
            holder.intent = intent;
        }
    }
}
