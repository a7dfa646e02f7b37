/*
 * Touch handler for the TA dialog: it dismisses the popup, removes it from the active list and
 * reports the event with state "3". On API 22 and below it starts an activity intent as the
 * current user. On newer versions it starts the service directly with an action and a state extra,
 * also as the current user.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;

import com.samsung.android.hmt.vrsvc.service.HmtService;

class TaPopupCallback implements PopupCallback {
    final TaPopupTask task;

    TaPopupCallback(TaPopupTask task) {
        this.task = task;
    }

    @Override
    public boolean onEvent(BasePopup popup) {
        Logger.verbose("onEvent()");
        popup.dismiss();
        task.popupController.activePopups.remove(popup);
        if (Build.VERSION.SDK_INT <= 22) { //5.1
            Intent intent = new Intent("com.sec.intent.action.hmt_ta_event");
            intent.setType("3");
            VrHelper.startActivityAsCurrentUser(intent);
        } else {
            Intent startIntent = new Intent(task.popupController.context, HmtService.class);
            startIntent.setAction("com.samsung.intent.action.HMT_TA_EVENT");
            startIntent.putExtra("state", "3");
            UserContextCompat.startServiceAsUser(task.popupController.context, startIntent, UserHandleCompat.currentUser);
        }
        return false;
    }
}
