/*
 * Listens for application error broadcasts while registered. For each report it logs the fields,
 * relaunches the home component's app if that app is the one that failed, and shows an app-crashed
 * popup naming the package. onCreate and onDestroy tie registration to the VrEventReceiver
 * lifecycle, and the nested receiver calls back into handleAppErrorReport.
 */
package unnamed;

import android.app.ApplicationErrorReport;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.samsung.android.hmt.vrsvc.R;

public class AppErrorHandler extends VrEventReceiver {

    private Context context;
    private PopupController notifier;
    /**
     * Non-null exactly while a receiver is registered with context, so it serves as the guard in
     * registerReceiver and unregisterReceiver.
     */
    private AppErrorReceiver receiver;

    public AppErrorHandler(Context context, PopupController notifier) {
        this.context = context;
        this.notifier = notifier;
    }

    @Override
    public void onCreate() {
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
    }

    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The second action is added only from API 28 onward; older releases match only the
        // standard APP_ERROR action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            intentFilter.addAction(AppErrorReceiver.INTENT_SAMSUNG_APP_ERROR);
        }
        intentFilter.addAction(AppErrorReceiver.INTENT_APP_ERROR);
        // A second call while already registered only logs a warning and discards the new filter,
        // so it can't change the existing registration.
        if (receiver == null) {
            receiver = new AppErrorReceiver(this);
            context.registerReceiver(receiver, intentFilter);
        } else {
            Logger.warn("already registered!");
        }
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field lets a later registerReceiver create and register a fresh
            // receiver.
            receiver = null;
        } else {
            Logger.warn("already unregistered!");
        }
    }

    /**
     * Called by AppErrorReceiver with the report read from the broadcast extra; a missing extra
     * arrives as null and is only logged.
     */
    void handleAppErrorReport(ApplicationErrorReport report) {
        if (report != null) {
            Logger.debug("handleIntentAppErrorReport");
            Logger.debug("packageName=" + report.packageName);
            Logger.debug("processName=" + report.processName);
            Logger.debug("type=" + report.type);
            Logger.debug("time=" + report.time);
            Logger.debug("systemApp=" + report.systemApp);
            Logger.debug("runningServiceInfo=" + report.runningServiceInfo);
            Logger.debug("batteryInfo=" + report.batteryInfo);
            Logger.debug("installerPackageName=" + report.installerPackageName);

            // If the failed package is the home component's package, that app is relaunched
            // through the reopen intent as the current user. If no activity handles the intent,
            // the error is logged and the popup below is still shown.
            if (HybridVrResolver.resolveHomeComponent(context).getPackageName().equals(report.packageName)) {
                try {
                    final Intent intent = HybridVrResolver.appErrorReopenIntent(context);
                    UserContextCompat.startActivityAsUser(context, intent, UserHandleCompat.currentUser);
                } catch (ActivityNotFoundException anfe) {
                    Logger.error(anfe);
                }
            }

            if (report.anrInfo != null) {
                Logger.debug("anrInfo.activity=" + report.anrInfo.activity);
                Logger.debug("anrInfo.cause=" + report.anrInfo.cause);
                Logger.debug("anrInfo.info=" + report.anrInfo.info);
            }
            if (report.batteryInfo != null) {
                Logger.debug("batteryInfo.checkinDetails=" + report.batteryInfo.checkinDetails);
                Logger.debug("batteryInfo.usageDetails=" + report.batteryInfo.usageDetails);
                Logger.debug("batteryInfo.durationMicros=" + report.batteryInfo.durationMicros);
                Logger.debug("batteryInfo.usagePercent=" + report.batteryInfo.usagePercent);
            }
            if (report.crashInfo != null) {
                Logger.debug("crashInfo.exceptionClassName=" + report.crashInfo.exceptionClassName);
                Logger.debug("crashInfo.exceptionMessage=" + report.crashInfo.exceptionMessage);
                Logger.debug("crashInfo.throwClassName=" + report.crashInfo.throwClassName);
                Logger.debug("crashInfo.throwFileName=" + report.crashInfo.throwFileName);
                Logger.debug("crashInfo.throwMethodName=" + report.crashInfo.throwMethodName);
                Logger.debug("crashInfo.throwLineNumber=" + report.crashInfo.throwLineNumber);
                Logger.debug("crashInfo.stackTrace=" + report.crashInfo.stackTrace);
            }

            // Runs for every non-null report, not only for home crashes; the package label is
            // formatted into the system_popup_app_error string.
            notifier.showAppCrashedPopup(context.getString(R.string.system_popup_app_error, VrHelper.getPackageLabel(context, report.packageName)));
        } else {
            Logger.warn("handleIntentAppErrorReport ignored. report=null");
        }
    }
}
