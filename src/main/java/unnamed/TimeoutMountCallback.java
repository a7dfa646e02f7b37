/*
 * Runs when the health and safety dialog times out or is dismissed: it queues the dialog close for
 * one second later, in place of any close already queued, and launches the next demo app.
 */
package unnamed;

class TimeoutMountCallback implements Runnable {
    final RetailDemo demo;

    TimeoutMountCallback(RetailDemo retailDemo) {
        this.demo = retailDemo;
    }

    @Override
    public void run() {
        Logger.verbose("timeoutMountCallback");
        this.demo.handler.removeCallbacks(this.demo.closeDialogTask);
        this.demo.handler.postDelayed(this.demo.closeDialogTask, 1000);
        this.demo.launchDemo();
    }
}
