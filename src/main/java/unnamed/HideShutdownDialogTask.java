/*
 * Runnable that dismisses the shutdown dialog, drops it from the controller's active popup list
 * and clears the field, doing nothing while the field is null.
 */
package unnamed;

class HideShutdownDialogTask implements Runnable {
    final PopupController manager;

    HideShutdownDialogTask(PopupController manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if(this.manager.dialogPopup != null) {
            this.manager.dialogPopup.dismiss();
            this.manager.activePopups.remove(this.manager.dialogPopup);
            this.manager.dialogPopup = null;
        }

    }
}
