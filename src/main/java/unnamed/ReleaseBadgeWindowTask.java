/*
 * Runnable that dismisses the app demo popup, detaches its touch listener, drops it from the
 * active popup list and clears the field; a null field makes it a no-op.
 */
package unnamed;

class ReleaseBadgeWindowTask implements Runnable {
    final PopupController manager;

    ReleaseBadgeWindowTask(PopupController manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if(this.manager.appDemoPopup != null) {
            this.manager.appDemoPopup.dismiss();
            this.manager.appDemoPopup.setOnTouchListener(null);
            this.manager.activePopups.remove(this.manager.appDemoPopup);
            this.manager.appDemoPopup = null;
        }

    }
}
