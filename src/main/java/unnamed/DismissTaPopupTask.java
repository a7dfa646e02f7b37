/*
 * Dismisses the TA dialog, drops it from the active list and clears the field so that TaPopupTask
 * creates a new one; it does nothing when no dialog exists.
 */
package unnamed;

class DismissTaPopupTask implements Runnable {
    final PopupController popupController;

    DismissTaPopupTask(PopupController popupController) {
        this.popupController = popupController;
    }

    public void run() {
        if (popupController.taPopup != null) {
            popupController.taPopup.dismiss();
            popupController.activePopups.remove(popupController.taPopup);
            popupController.taPopup = null;
        }
    }
}
