/*
 * Content observer that takes the setting name from a changed URI and passes volume keys to its
 * controller, on the given handler's thread.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class VolumeObserver extends ContentObserver {
    final VolumeController controller;

    public VolumeObserver(VolumeController controller, Handler handler) {
        super(handler);
        this.controller = controller;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The old form has no URI, so the forwarded call does nothing.
        this.onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Logger.verbose("onChange uri=" + uri + " selfChange=" + selfChange + " pathSegments=" + (uri != null ? uri.getPathSegments() : ""));
        // Example: a settings URI with path system/volume_music_headset has two segments, and
        // segment 1 is the key.
        if (uri != null && uri.getPathSegments().size() > 1) {
            String key = uri.getPathSegments().get(1);
            if (key.startsWith("volume_")) {
                controller.handleVolumeKey(key);
            }
        }
    }
}
