/*
 * Reacts to changes in developer mode and hands the new value to
 * GearVrManagerService.applyDeveloperMode, which stores it, notifies hmtManager and starts or
 * stops the tick. The value is read again through VrModeChecker rather than taken from the URI.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class DeveloperModeObserver2 extends ContentObserver {
    final GearVrManagerService service;

    public DeveloperModeObserver2(GearVrManagerService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        boolean developerMode = VrModeChecker.isVrDeveloperMode(this.service.context);
        Logger.verbose("onChange uri=" + uri + " selfChange=" + selfChange + " pathSegments=" + (uri != null ? uri.getPathSegments() : "") + " developerMode=" + developerMode);
        GearVrManagerService.applyDeveloperMode(this.service, developerMode);
    }
}
