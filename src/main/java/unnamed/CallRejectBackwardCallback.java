/*
 * Touch-down handler for the call popup: it ends the call through the telephony compat helper,
 * dismisses the popup, then records a backward reject event, and it always returns false.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

class CallRejectBackwardCallback implements PopupCallback {
    final CallPopupTask task;

    CallRejectBackwardCallback(CallPopupTask task) {
        this.task = task;
    }

    @Override
    public boolean onEvent(BasePopup popup) {
        Logger.verbose("onEvent() backward : reject");
        TelephonyCompat.endCall((TelephonyManager) task.popupController.context
                .getSystemService(Context.TELEPHONY_SERVICE));
        popup.dismiss();
        AppFeatureLogger.logFeature(task.popupController.context, "CALL", "call action reject backward", null);
        return false;
    }
}
