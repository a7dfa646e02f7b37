/*
 * Warning shown before the session timeout, which puts the timeout message in the popup
 * controller's app-crashed popup.
 */
package unnamed;

class ToastTimeoutTask implements Runnable {
    final RetailDemo demo;

    ToastTimeoutTask(RetailDemo retailDemo) {
        this.demo = retailDemo;
    }

    @Override
    public void run() {
        Logger.verbose(this.demo.context, "retail time out - toast");
        this.demo.dockCallback.showAppCrashedPopup(this.demo.timeoutMessage);
    }
}
