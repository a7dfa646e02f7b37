/*
 * Runnable that dismisses the call popup and clears its field; it does not touch the active popup
 * list.
 */
package unnamed;

class ReleaseWindowTask implements Runnable {
    final PopupController manager;

    ReleaseWindowTask(PopupController manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if(this.manager.callPopup != null) {
            this.manager.callPopup.dismiss();
            this.manager.callPopup = null;
        }

    }
}
