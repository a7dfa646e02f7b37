/*
 * Forwards error broadcasts to its owning AppErrorHandler. For either of the two recognized
 * actions, it reads the ApplicationErrorReport parcelable from EXTRA_BUG_REPORT and passes it on,
 * even when it is null.
 */
package unnamed;

import android.app.ApplicationErrorReport;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AppErrorReceiver extends BroadcastReceiver {
    public static final String INTENT_APP_ERROR = "android.intent.action.APP_ERROR";
    public static final String INTENT_SAMSUNG_APP_ERROR = "com.samsung.intent.action.HMT_APP_ERROR";

    final AppErrorHandler owner;

    AppErrorReceiver(AppErrorHandler handler) {
        super();
        this.owner = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Any other action fails both checks below and is only logged.
        Logger.debug("intent action=" + action);

        if (INTENT_APP_ERROR.equals(action)) {
            ApplicationErrorReport report = (ApplicationErrorReport) intent.getParcelableExtra(Intent.EXTRA_BUG_REPORT);
            owner.handleAppErrorReport(report);
        }

        if (INTENT_SAMSUNG_APP_ERROR.equals(action)) {
            ApplicationErrorReport report = (ApplicationErrorReport) intent.getParcelableExtra(Intent.EXTRA_BUG_REPORT);
            owner.handleAppErrorReport(report);
        }
    }
}
