/*
 * On any file event, reads the relay_on sysfs value and, while holding the RelayController's lock,
 * stores it in relayState. It starts the relay when the value is 2 or more and the relay is not
 * started, and stops it when the value is below 2 and the relay is started.
 */
package unnamed;

import android.os.FileObserver;

class RelayFileObserver extends FileObserver {
    final RelayController controller;

    RelayFileObserver(RelayController relayController, String str, int i) {
        super(str, i);
        controller = relayController;
    }

    @Override
    public void onEvent(int i, String str) {
        int value_on = Integer.parseInt(SysfsWriter.read(controller.context, "/sys/devices/virtual/relay_on", "0"));
        synchronized (controller) {
        if (controller.relayState != value_on) {
            controller.relayState = value_on;
        }
        if (controller.relayState >= 2 && !controller.relayStarted) {
            controller.startRelay();
        } else if (controller.relayState < 2 && controller.relayStarted) {
            controller.stopRelay();
        }
        }
    }
}
