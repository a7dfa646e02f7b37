/*
 * On boot and on each dock, starts RetailForegroundService with the current retail night mode flag
 * and makes sure RetailActivity is enabled.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.samsung.android.hmt.vrsvc.retail.RetailActivity;
import com.samsung.android.hmt.vrsvc.retail.RetailForegroundService;

public class RetailModeController extends VrEventReceiver {
    private Context context;


    public RetailModeController(Context context) {
        this.context = context;
    }

    @Override
    public void onBoot() {
        startRetailService();
        enableRetailActivity();
    }

    @Override
    public void onDock(int error) {
        startRetailService();
        enableRetailActivity();
    }

    private void startRetailService() {
        Intent service = new Intent(this.context, RetailForegroundService.class);
        service.setAction("com.samsung.intent.action.RETAIL_UPDATE_NIGHT_MODE_ENABLED");
        // The global retail_night_mode flag is read fresh on each call and defaults to true when
        // unset.
        service.putExtra("enabled", GlobalSettings.getBoolean(this.context.getContentResolver(), "retail_night_mode", true));
        // From Android O, services must be started with startForegroundService when the app may be
        // in the background, and the service must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.context.startForegroundService(service);
        } else {
            this.context.startService(service);
        }
    }

    private void enableRetailActivity() {
        ComponentName componentName = new ComponentName(this.context, RetailActivity.class);
        // 1 is COMPONENT_ENABLED_STATE_ENABLED; the default state 0 also counts as not enabled, so
        // the first run switches the activity on explicitly, with flag 1 (DONT_KILL_APP) keeping
        // the app running.
        boolean notEnabled = this.context.getPackageManager().getComponentEnabledSetting(componentName) != 1;
        if (notEnabled) {
            Logger.verboseCaller("enableRetailActivity");
            this.context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
            return;
        }
        Logger.warnCaller("already enabled!");
    }
}
