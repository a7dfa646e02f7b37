/*
 * Builds or reuses the controller's animated call popup for an incoming number, fills in a title,
 * a secondary label and a circular photo, and attaches the three call callbacks. It then starts
 * the arrow animation and shows the popup. It runs on the controller's handler after showCallPopup
 * posts it.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.samsung.android.hmt.vrsvc.R;

class CallPopupTask implements Runnable {
    final String phoneNumber;
    final PopupController popupController;

    CallPopupTask(PopupController popupController, String phoneNumber) {
        this.popupController = popupController;
        this.phoneNumber = phoneNumber;
    }

    public void run() {
        String contactName;
        String phoneLabel;
        if (popupController.callPopup == null) {
            popupController.callPopup = new AnimatedPopup(popupController.stereoView,
                    "Call", R.id.popup_call, R.layout.popup_call);
        }

        // When the contact lookup finds a name, the title is that name and the message is the
        // formatted number. Otherwise the formatted number becomes the title and the message is
        // set to null, so an unknown caller shows only the number.
        contactName = VrHelper.getContactNameByPhone(popupController.context, phoneNumber);
        if (contactName != null) {
            phoneLabel = VrHelper.getLocalizedPhoneNumber(popupController.context, phoneNumber);
        } else {
            contactName = VrHelper.getLocalizedPhoneNumber(popupController.context, phoneNumber);
            phoneLabel = null;
        }

        // Touch up and touch down both end the call, while the key listener only silences the
        // ringer; the listeners are recreated on every run so each one refers to this task.
        popupController.callPopup.setOnTouchUpListener(new CallRejectForwardCallback(this));
        popupController.callPopup.setOnTouchDownListener(new CallRejectBackwardCallback(this));
        popupController.callPopup.setOnKeyListener(new CallDismissCallback(this));

        // The fallback photo is decoded once and cached on the controller for later calls.
        if (popupController.defaultPhoto == null) {
            popupController.defaultPhoto = BitmapFactory.decodeResource(popupController.context.getResources(),
                    R.drawable.default_photo_image);
        }
        popupController.callPopup.setText(R.id.title, contactName);
        popupController.callPopup.setText(R.id.message, phoneLabel);
        popupController.callPopup.setImage(R.id.icon, new BitmapDrawable(popupController.context.getResources(),
                VrHelper.createCircleBitmap(VrHelper.getContactPhoto(popupController.context,
                        phoneNumber, popupController.defaultPhoto), 56,
                        Color.parseColor("#FAFAFA"), 2)));
        popupController.callPopup.startAnimation(R.id.leftArrow1, R.id.leftArrow2, R.id.leftArrow3,
                R.id.rightArrow1, R.id.rightArrow2, R.id.rightArrow3);
        popupController.callPopup.showDialog2();
    }
}
