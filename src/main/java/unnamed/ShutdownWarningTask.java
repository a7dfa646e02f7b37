/*
 * Runnable that shows, or updates, the charger-disconnected warning with a countdown in seconds.
 */
package unnamed;

import com.samsung.android.hmt.vrsvc.R;

class ShutdownWarningTask implements Runnable {
    final PopupController owner;
    final int seconds;

    ShutdownWarningTask(PopupController owner, int seconds) {
        this.owner = owner;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        // The first run builds the dialog, shows it and adds it to the active list so it gets
        // back-key and pointer input. Later runs only rewrite the message; for example, runs with
        // 30 then 20 change the text in place without a second dialog.
        if(owner.dialogPopup == null) {
            owner.dialogPopup = new DialogPopup(owner.stereoView, "Shutdown", R.id.popup_dialog, R.layout.popup_dialog_shutdown);
            owner.dialogPopup.setText(R.id.title, "Warning");
            owner.dialogPopup.setOnTouchListener(new ShutdownDialogListener(this));
            owner.dialogPopup.setText(R.id.message, "Charger cable disconnected. Connect charger or device will turn off in " + this.seconds + " seconds.");
            owner.dialogPopup.showDialog2();
            owner.activePopups.add(owner.dialogPopup);
        } else {
            owner.dialogPopup.setText(R.id.message, "Charger cable disconnected. Connect charger or device will turn off in " + this.seconds + " seconds.");
        }

    }
}
