/*
 * Shows the TA dialog on the handler thread. It first requests that any toast close, then creates
 * or reuses the dialog, sets its callback, title and message with no icon, shows it, and adds it
 * to the active list.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.samsung.android.hmt.vrsvc.R;

class TaPopupTask implements Runnable {
    final PopupController popupController;
    final CharSequence title;
    final CharSequence message;

    TaPopupTask(PopupController popupController, CharSequence title, CharSequence message) {
        this.popupController = popupController;
        this.title = title;
        this.message = message;
    }

    public void run() {
        // closeToastPopup posts another task instead of closing at once, so the toast closes only
        // after this run finishes.
        popupController.closeToastPopup(false);
        if (popupController.taPopup == null) {
            popupController.taPopup = new DialogPopup(popupController.stereoView, "TA",
                    R.id.popup_dialog, R.layout.popup_dialog);
        }
        popupController.taPopup.setOnTouchListener(new TaPopupCallback(this));
        popupController.taPopup.setText(R.id.title, title);
        popupController.taPopup.setText(R.id.message, message);
        // A null icon is set explicitly, so a reused dialog never keeps an earlier image.
        popupController.taPopup.setImage(R.id.icon, (Drawable) null);
        popupController.taPopup.showDialog2();
        popupController.activePopups.add(popupController.taPopup);
    }
}
