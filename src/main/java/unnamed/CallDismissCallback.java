/*
 * Handles the key event on the incoming-call popup: it silences the ringer through the telecom
 * service, records an ignore event and dismisses the popup, without ending the call.
 */
package unnamed;

import android.content.Context;
import android.telecom.TelecomManager;

class CallDismissCallback implements PopupCallback {
    final CallPopupTask task;

    CallDismissCallback(CallPopupTask task) {
        this.task = task;
    }

    @Override
    public boolean onEvent(BasePopup popup) {
        Logger.verbose("onEvent() BackKeyUp : dismiss");
        Logger.verbose("using silenceRinger in TelecomManager");

        TelecomManager telecomMgr = (TelecomManager) task.popupController.context
                .getSystemService(Context.TELECOM_SERVICE);
        TelecomCompat.silenceRinger(telecomMgr);

        AppFeatureLogger.logFeature(task.popupController.context, "CALL", "call action ignore", null);
        popup.dismiss();

        // Returns false, as the two reject callbacks also do.
        return false;
    }
}
