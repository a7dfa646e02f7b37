/*
 * Closes the controller's current toast, with or without animation, and clears the field so that
 * the next ShowToastTask builds a new one; it does nothing when no toast exists.
 */
package unnamed;

class CloseToastTask implements Runnable {
    final PopupController popupController;
    final boolean animate;

    CloseToastTask(PopupController popupController, boolean animated) {
        this.popupController = popupController;
        this.animate = animated;
    }

    public void run() {
        if (popupController.toastPopup != null) {
            popupController.toastPopup.close2(animate);
            popupController.toastPopup = null;
        }
    }
}
