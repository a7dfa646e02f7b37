/*
 * Runnable that asks the demo's popup controller to close the app demo dialog; the demo posts it
 * on its handler.
 */
package unnamed;

class CloseDialogTask implements Runnable {
    final RetailDemo demo;

    CloseDialogTask(RetailDemo retailDemo) {
        this.demo = retailDemo;
    }

    @Override
    public void run() {
        Logger.verbose("closeAppDemoDialog!!");
        this.demo.dockCallback.closeAppDemoDialog();
    }
}
