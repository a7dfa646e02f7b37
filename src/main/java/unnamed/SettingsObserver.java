/*
 * Re-reads the global developer-mode flag on each change notification and sets the fragment's
 * switch to match, doing nothing once the fragment is detached or before its switch exists.
 */
package unnamed;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

/**
 * Keeps the developer mode switch of the developer options in step with the global
 * vrmode_developer_mode setting.
 */
class SettingsObserver extends ContentObserver {
    final DeveloperOptionsFragment fragment;

    SettingsObserver(DeveloperOptionsFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Logger.verbose("onChange selfChange=" + selfChange + " uri=" + uri);
        Activity activity = fragment.getActivity();
        // The activity supplies the content resolver, and the switch may not be added yet, so
        // either one missing ends the call.
        if (activity == null || fragment.developerModePref == null) {
            return;
        }
        // Only the value 1 counts as on; an absent setting reads as 0, off.
        boolean on = Settings.Global.getInt(activity.getContentResolver(), "vrmode_developer_mode", 0) == 1;
        fragment.developerModePref.setChecked(on);
    }
}
