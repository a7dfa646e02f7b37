/*
 * Runs SensorController's setup steps on the sensor thread. Message codes 1 to 7 map to init,
 * model, serial, proximity, file open, TVR headset and TVR status. Each message holds the
 * controller's lock, so a step never overlaps the start and stop calls, which hold it too and
 * remove or queue these same codes.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SensorHandler extends Handler {
    final SensorController controller;

    public SensorHandler(SensorController controller, Looper sensorLooper) {
        super(sensorLooper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        synchronized (controller.lock) {
            if (controller.sensorHandler == null) {
                Logger.warn("mSensorHandler is null. ignored");
            } else {
                // Codes outside 1 to 7 match no case and are ignored.
                switch (msg.what) {
                    case 1:
                        controller.initSensor();
                        break;

                    case 2:
                        controller.getModel();
                        break;

                    case 3:
                        controller.requestSerial();
                        break;

                    case 4:
                        controller.sendProximity();
                        break;

                    case 5:
                        controller.openSensorFile();
                        break;

                    case 6:
                        controller.sendTvrHeadset();
                        break;

                    case 7:
                        controller.checkTvrDeviceStatus();
                        break;
                }
            }
        }
    }

}
