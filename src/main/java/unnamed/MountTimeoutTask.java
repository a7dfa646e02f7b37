/*
 * Ends a demo session when demoTimeout expires: it writes hmt_mount as false and runs the demo's
 * unmount handling, which schedules the reset.
 */
package unnamed;

class MountTimeoutTask implements Runnable {
    final RetailDemo demo;

    MountTimeoutTask(RetailDemo retailDemo) {
        this.demo = retailDemo;
    }

    @Override
    public void run() {
        Logger.verbose(this.demo.context, "retail time out");
        GlobalSettings.putBoolean(this.demo.context.getContentResolver(), "hmt_mount", false);
        this.demo.onUnMount();
    }
}
