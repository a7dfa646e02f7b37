package unnamed;

import com.samsung.android.hmt.vrsvc.permission.omr1.ui.GrantPermissionsActivity;

/**
 * Run by the group manager when the app's permissions can no longer be changed; ends the request
 * with what was decided so far.
 */
public class GroupListener implements Runnable {
    private final GrantPermissionsActivity activity;

    public GroupListener(GrantPermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GrantPermissionsActivity.finishWithResult(activity);
    }
}
