/*
 * Runnable posted 50 ms after an OVR detach. If the global setting "hmt_mount" is true and the
 * controller still marks TA as connected, it shows a TA-disconnected toast first. It then stops
 * OVR sensor setup under the controller's lock in either case.
 */
package unnamed;

import com.samsung.android.hmt.vrsvc.R;

class TaDisconnectTask implements Runnable {
    final SensorController controller;

    TaDisconnectTask(SensorController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        boolean currentMounted = GlobalSettings.getBoolean(controller.context.getContentResolver(), "hmt_mount", false);
        Logger.verbose("mHandler run() mounted=" + currentMounted + " taConnected=" + controller.taConnected);
        if (currentMounted && controller.taConnected) {
            controller.popupController.showToastPopup(null, controller.context.getString(R.string.ta_disconnected), true);
        }

        synchronized (controller.lock) {
            controller.stopOvrSensorInit();
        }
    }
}
