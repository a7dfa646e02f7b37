/*
 * Broadcasts an app update request to the setup wizard package when the device docks or undocks,
 * at most once per twelve hours. Docking sends a request only when either setup flow has completed
 * and the skip setting is off; undocking always tries. Only the undock path stores the check time,
 * so a request sent on dock does not move the twelve-hour window.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

public class UpdateCheckController extends VrEventReceiver {
    private final Context context;

    public UpdateCheckController(Context context) {
        this.context = context;
    }

    @Override
    public void onDock(int dockState) {
        boolean isVrSetupCompleted = VrSetupSettings.isVrSetupCompleted(context);
        boolean isDaydreamCompleted = VrSetupSettings.isDaydreamSetupCompleted(context);
        // Either setup flow being completed is enough.
        boolean isDock = isVrSetupCompleted || isDaydreamCompleted;

        boolean isSkipUpdate = VrSettings.getBoolean(context.getContentResolver(), "setupwizard_skip_update_check", false);
        if (isSkipUpdate) {
            Logger.warn("update check ignored! by feature");
        } else {
            if (isDock) {
                requestUpdateIfNeeded(1);
            }
        }
    }

    @Override
    public void onUnDock(int dockState) {
        boolean updated = requestUpdateIfNeeded(2);
        if (updated) {
            long currentTime = System.currentTimeMillis();
            VrSettings.setLong(context.getContentResolver(), "last_update_check", currentTime);
        }
    }

    private boolean requestUpdateIfNeeded(final int dock) {
        // With the default of -1, the gap is about the whole current time, so the first check
        // always sends.
        long lastUpdateCheck = VrSettings.getLong(context.getContentResolver(), "last_update_check", -1L);
        long currentTime = System.currentTimeMillis();

        CharSequence lastUpdateCheckStr = DateUtils.getRelativeTimeSpanString(lastUpdateCheck, currentTime, 1000L);
        // at most one update request every 12 hours
        if (currentTime - lastUpdateCheck > 43200000L) {
            Logger.debug("request vr app update! lastUpdateCheck=" + lastUpdateCheckStr + "(" + lastUpdateCheck + ") docked=" + dock);
            Intent updateIntent = new Intent("com.samsung.intent.action.REQUEST_VR_APP_UPDATE");
            updateIntent.setPackage("com.samsung.android.app.vrsetupwizard");
            // Lets the broadcast reach the package even if it has been stopped.
            updateIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // 1 marks a dock request, 2 an undock request.
            updateIntent.putExtra("docked", dock);
            context.sendBroadcast(updateIntent);
            return true;
        } else {
            Logger.warn("update check ignored! lastUpdateCheck=" + lastUpdateCheckStr + "(" + lastUpdateCheck + ") currentTime=" + currentTime + " docked=" + dock);
        }
        return false;
    }
}
