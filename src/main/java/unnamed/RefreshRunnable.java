package unnamed;

import android.app.Activity;

/**
 * Ends the developer check on the UI thread: closes the progress dialog and, once developer_check
 * is set, adds the developer preferences.
 */
class RefreshRunnable implements Runnable {
    final DeveloperOptionsFragment fragment;

    RefreshRunnable(DeveloperOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Nulling the field lets startDeveloperCheck run again later.
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }
        fragment.developerCheckThread = null;
        Activity activity = fragment.getActivity();
        if (activity == null || fragment.getPreferenceScreen() == null) {
            return;
        }
        if (VrSettings.getBoolean(activity.getContentResolver(), "developer_check", false)) {
            fragment.addDeveloperCategory();
            fragment.addDeveloperModePref();
            fragment.addLauncherIconPref();
        }
    }
}
