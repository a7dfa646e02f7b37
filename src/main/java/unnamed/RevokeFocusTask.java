/*
 * Runnable that takes focus from the popup window by calling the controller's updateFocus with
 * false.
 */
package unnamed;

class RevokeFocusTask implements Runnable {
    final PopupController manager;

    RevokeFocusTask(PopupController manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.updateFocus(false);
    }
}
