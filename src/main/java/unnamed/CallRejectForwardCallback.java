/*
 * Touch-up handler for the call popup: it ends the call through the telephony compat helper,
 * dismisses the popup, then records a forward reject event, and it always returns false.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

class CallRejectForwardCallback implements PopupCallback {
    final CallPopupTask task;

    CallRejectForwardCallback(CallPopupTask task) {
        this.task = task;
    }

    @Override
    public boolean onEvent(BasePopup popup) {
        Logger.verbose("onEvent() forward : reject");
        TelephonyCompat.endCall((TelephonyManager) task.popupController.context
                .getSystemService(Context.TELEPHONY_SERVICE));
        popup.dismiss();
        AppFeatureLogger.logFeature(task.popupController.context, "CALL", "call action reject forward", null);
        return false;
    }
}
