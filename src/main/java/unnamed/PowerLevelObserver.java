/*
 * Keeps the model's ignorePowerLevelState flag in step with the stored setting: on each change it
 * rereads the value, defaulting to false, and writes it straight into the model's field.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class PowerLevelObserver extends ContentObserver {
	final BaseVrModel model;

	PowerLevelObserver(BaseVrModel model, Handler handler) {
		// With a null handler, onChange runs on the thread that delivers the notification rather
		// than on a looper.
		super(handler);
		this.model = model;
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		super.onChange(selfChange, uri);
		this.model.ignorePowerLevelState = VrSettings.getBoolean(this.model.context.getContentResolver(), "ignore_power_level_state", false);
		Logger.verbose("onChange uri=" + uri + " mIgnorePowerLevelState=" + this.model.ignorePowerLevelState);
	}
}
