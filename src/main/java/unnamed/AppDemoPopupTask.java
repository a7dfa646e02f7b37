/*
 * Runs on the controller's handler to show the demo dialog; the popup is built and registered in
 * the controller's active list on first use and reused on later runs.
 */
package unnamed;

import com.samsung.android.hmt.vrsvc.R;

class AppDemoPopupTask implements Runnable {
    final PopupController popupController;
    final String message;
    final PopupCallback callback;

    AppDemoPopupTask(PopupController popupController, String message, PopupCallback callback) {
        this.popupController = popupController;
        this.message = message;
        this.callback = callback;
    }

    public void run() {
        if (popupController.appDemoPopup == null) {
            popupController.appDemoPopup = new DialogPopup(popupController.stereoView, "AppDemo",
                    R.id.popup_app_demo, R.layout.popup_app_demo_dialog);
            // The message is set inside the null check, so a later call with different text still
            // shows the first message.
            popupController.appDemoPopup.setText(R.id.retailguide_msg, message);
            popupController.activePopups.add(popupController.appDemoPopup);
        }
        popupController.appDemoPopup.showDialog2();
        popupController.appDemoPopup.setOnTouchListener(callback);
    }
}
