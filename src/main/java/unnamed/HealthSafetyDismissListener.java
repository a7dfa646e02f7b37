/*
 * Popup callback for the health and safety dialog: on an event it runs the demo's timeout mount
 * task at once, which launches the demo, and then closes the dialog.
 */
package unnamed;

class HealthSafetyDismissListener implements PopupCallback {
    final RetailDemo demo;

    HealthSafetyDismissListener(RetailDemo retailDemo) {
        this.demo = retailDemo;
    }

    @Override
    public boolean onEvent(BasePopup popup) {
        Logger.verbose("remove health and safety");
        // Removing the task first drops the delayed run that onPostMount queued, so the demo
        // launches only once.
        this.demo.handler.removeCallbacks(this.demo.timeoutMountTask);
        this.demo.handler.post(this.demo.timeoutMountTask);
        this.demo.dockCallback.closeAppDemoDialog();
        return false;
    }
}
