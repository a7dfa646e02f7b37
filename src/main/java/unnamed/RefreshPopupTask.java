/*
 * Runnable that closes every popup and then removes the stereo view window, in that order.
 */
package unnamed;

class RefreshPopupTask implements Runnable {
    final PopupController manager;

    RefreshPopupTask(PopupController manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.closeAllPopups();
        this.manager.removeStereoViewWindow2();
    }
}
