/*
 * Keyguard dismiss callback tied to a RecentsActivity that only logs which outcome arrived (error,
 * success or cancel) and takes no further action.
 */
package unnamed;

import android.app.KeyguardManager;

import com.samsung.android.hmt.vrsvc.recents.RecentsActivity;

public class KeyguardDismissHandler extends KeyguardManager.KeyguardDismissCallback {
    final RecentsActivity activity;

    public KeyguardDismissHandler(RecentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissError() {
        Logger.verbose("onDismissError");
    }

    @Override
    public void onDismissSucceeded() {
        Logger.verbose("onDismissSucceeded");
    }

    @Override
    public void onDismissCancelled() {
        Logger.verbose("onDismissCancelled");
    }
}
