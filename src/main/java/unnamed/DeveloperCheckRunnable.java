package unnamed;

import android.app.Activity;

/**
 * Runs the developer check off the UI thread. A found developer package sets developer_check,
 * and the screen is refreshed either way.
 */
class DeveloperCheckRunnable implements Runnable {
    final DeveloperOptionsFragment fragment;

    DeveloperCheckRunnable(DeveloperOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        boolean developer = fragment.checkDeveloperPackages();
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (developer) {
            VrSettings.setBoolean(activity.getContentResolver(), "developer_check", true);
        }
        fragment.refreshUi();
        Logger.verbose("developer=" + developer + " elapsed=" + (System.currentTimeMillis() - start));
    }
}
