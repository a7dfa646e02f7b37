/*
 * Runnable that shows a notification toast with a title, a message and a drawable icon. It creates
 * the controller's shared general popup on first use and refills it on every run. The icon is
 * handed to setImage as given, including null, so each notification sets the image slot.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.samsung.android.hmt.vrsvc.R;

class ShowNotificationTask implements Runnable {
    final PopupController manager;
    final CharSequence title;
    final CharSequence message;
    final Drawable icon;

    ShowNotificationTask(PopupController manager, CharSequence title, CharSequence message, Drawable icon) {
        this.manager = manager;
        this.title = title;
        this.message = message;
        this.icon = icon;
    }

    @Override
    public void run() {
        if(this.manager.generalPopup == null) {
            this.manager.generalPopup = new ToastPopup(this.manager.stereoView, "Notification", R.id.popup_notification, R.layout.popup_notification);
        }

        this.manager.generalPopup.setText(R.id.title, this.title);
        this.manager.generalPopup.setText(R.id.message, this.message);
        this.manager.generalPopup.setImage(R.id.icon, this.icon);
        this.manager.generalPopup.showToast2();
    }
}
