/*
 * Runnable that calls the demo's no-argument launchDemo; the demo uses it as its delayed relaunch
 * task.
 */
package unnamed;

class LaunchDemoTask implements Runnable {
    final RetailDemo demo;

    LaunchDemoTask(RetailDemo retailDemo) {
        this.demo = retailDemo;
    }

    @Override
    public void run() {
        this.demo.launchDemo();
    }
}
