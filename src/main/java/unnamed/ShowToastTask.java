/*
 * Shows a toast in the stereo view, creating the controller's toast popup on first use and reusing
 * it afterwards, so a new toast replaces the text, icon and timeout of one already on screen.
 * CloseToastTask and closeAllPopups null the field, which makes the next run build a new popup.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.samsung.android.hmt.vrsvc.R;

class ShowToastTask implements Runnable {
    final PopupController popupController;
    final CharSequence title;
    final CharSequence message;
    final Drawable icon;
    final int duration;

    ShowToastTask(PopupController popupController, CharSequence title, CharSequence message, Drawable icon, int duration) {
        this.popupController = popupController;
        this.title = title;
        this.message = message;
        this.icon = icon;
        this.duration = duration;
    }

    public void run() {
        if (popupController.toastPopup == null) {
            popupController.toastPopup = new ToastPopup(popupController.stereoView, "Toast", R.id.popup_toast,
                    R.layout.popup_toast);
        }
        popupController.toastPopup.setText(R.id.title, title);
        popupController.toastPopup.setText(R.id.message, message);
        popupController.toastPopup.setImage(R.id.icon, icon);
        popupController.toastPopup.setTimeout(duration);
        popupController.toastPopup.showToast2();
    }
}
