/*
 * Watches the VR developer-mode global setting and, on each change, re-reads it and passes the
 * on/off value straight to the service's hmtManager.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

class DevModeSettingsObserver extends ContentObserver {
    final GearVrManagerService service;

    DevModeSettingsObserver(GearVrManagerService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Logger.verbose("onChange selfChange=" + selfChange + " uri=" + uri);
        boolean v = false;
        // Only the exact value 1 counts as on; a missing setting falls back to 0, so it reads as
        // off.
        if (Settings.Global.getInt(this.service.context.getContentResolver(), "vrmode_developer_mode", 0) == 1) {
            v = true;
        }
        this.service.hmtManager.notifyDeveloperMode(v);
    }
}
