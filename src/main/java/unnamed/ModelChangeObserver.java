/*
 * Refreshes PowerLevelController.deviceModel from the hmt_device_model global setting whenever
 * that setting changes, falling back to unknown when it is missing. computePowerLevel uses that
 * field to choose a thermal profile.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class ModelChangeObserver extends ContentObserver
{
    final PowerLevelController owner;


    ModelChangeObserver(PowerLevelController owner, Handler handler)
    {
        super(handler);
        this.owner = owner;
    }


    @Override
    public void onChange(boolean isSelf, Uri uri)
    {
        super.onChange(isSelf, uri);
        this.owner.deviceModel = GlobalSettings.getString(this.owner.context.getContentResolver(), "hmt_device_model", "unknown");
        Logger.verbose("onChange uri=" + uri + " mHmtDeviceModel=" + this.owner.deviceModel);
    }
}
