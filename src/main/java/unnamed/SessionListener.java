package unnamed;

import com.samsung.android.hmt.vrsvc.permission.m.ui.GrantPermissionsActivity;

/**
 * Run by the session when the app's permissions can no longer be changed; ends the request with
 * what was decided so far.
 */
public class SessionListener implements Runnable {
    private final GrantPermissionsActivity activity;

    public SessionListener(GrantPermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GrantPermissionsActivity.finishWithResult(activity);
    }
}
