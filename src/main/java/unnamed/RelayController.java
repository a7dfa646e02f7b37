/*
 * Starts and stops a native relay around headset mount, only if VrHelper.isRmodeEnabled was true
 * at construction. Docking reads a level from "/sys/devices/virtual/relay_on" (default "0") and
 * starts a FileObserver on it. Mount starts and unmount stops the relay only when that level is 2
 * or more, and undock stops watching the file.
 */
package unnamed;

import android.content.Context;
import android.os.FileObserver;

import com.samsung.android.hmt.vrsvc.service.SensorModule;

public class RelayController extends VrEventReceiver {
    /**
     * Set only when nativeVrStartRelay returns a non-negative value; stopRelay checks it, so the
     * native stop is skipped if the relay never started.
     */
    boolean relayStarted;
    int relayState;

    Context context;
    private FileObserver relayObserver = new RelayFileObserver(this, SysfsWriter.resolve("/sys/devices/virtual/relay_on").getPath(), FileObserver.MODIFY);
    private boolean relayAvailable;

    public RelayController(Context context) {
        this.context = context;
        // Checked once here, so a later change is not seen by this instance.
        relayAvailable = VrHelper.isRmodeEnabled();
    }

    @Override
    public void onDock(int state) {
        if (relayAvailable) {
            // Integer.parseInt throws NumberFormatException if the file holds non-numeric text.
            relayState = Integer.parseInt(SysfsWriter.readSysfsFile(context, "/sys/devices/virtual/relay_on", "0"));
            relayObserver.startWatching();
        }
    }

    @Override
    public synchronized void onMount() {
        if (relayAvailable && (relayState >= 2)) {
            startRelay();
        }
    }

    @Override
    public synchronized void onUnMount() {
        if (relayAvailable && (relayState >= 2)) {
            stopRelay();
        }
    }

    @Override
    public void onUnDock(int state) {
        if (relayAvailable) {
            relayObserver.stopWatching();
        }
    }

    final void startRelay() {
        Logger.verboseCaller("startRelay");
        int ret = SensorModule.nativeVrStartRelay();

        if (ret >= 0) {
            relayStarted = true;
        }
    }

    final void stopRelay() {
        if (relayStarted) {
            Logger.verboseCaller("stopRelay");

            SensorModule.nativeVrStopRelay();
            relayStarted = false;
        } else {
            Logger.verboseCaller("already stopped.");
        }
    }

}
