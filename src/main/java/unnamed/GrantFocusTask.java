/*
 * Runnable that gives the popup window focus by calling the controller's updateFocus with true.
 */
package unnamed;

class GrantFocusTask implements Runnable {
    final PopupController manager;

    GrantFocusTask(PopupController manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.updateFocus(true);
    }
}
