package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.samsung.android.hmt.vrsvc.service.HmtService;

/**
 * Watches a settings content URI and, on each change, re-reads the global integer
 * vrmode_developer_mode and passes the result to the service as a developer-mode request.
 */
public class DeveloperModeObserver extends ContentObserver
{

    final HmtService service;

    public DeveloperModeObserver(HmtService x, Handler h) {
        super(h);
        service = x;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Logger.verbose("onChange selfChange="+selfChange+" uri="+uri);
        // Only the exact value 1 counts as on. A missing setting defaults to 0, and any other
        // value, such as 2, is treated as off.
        boolean on = Settings.Global.getInt(
                service.getContentResolver(),
                "vrmode_developer_mode", 0) == 1;
        HmtService.requestDeveloperMode(service, on);
    }

}
