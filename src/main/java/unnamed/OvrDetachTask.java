/*
 * Runnable that SensorController.onTVRDetached posts with a 50 ms delay; it takes the controller's
 * lock and stops TVR sensor setup.
 */
package unnamed;

class OvrDetachTask implements Runnable {
    final SensorController controller;

    OvrDetachTask(SensorController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        synchronized (controller.lock) {
            controller.stopTvrSensorInit();
        }
    }
}
