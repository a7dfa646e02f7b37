/*
 * Fans each device or VR lifecycle event out to a snapshot of receivers. Every public notify
 * method wraps its arguments in a command object whose accept calls the matching receiver method,
 * then passes it on under this object's monitor, so events go out one at a time. In parallel mode
 * the command goes to a four-thread pool created by startWorkers, and the caller waits on a latch
 * that counts one per receiver. In sequential mode the caller runs the command over each receiver
 * itself. In parallel mode, events sent before startWorkers or after stopWorkers are dropped.
 */
package unnamed;

import android.content.ComponentName;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceEventDispatcher {
    /**
     * Serves as both the pool's thread count and the number of worker tasks submitted per event,
     * so with an idle pool every worker of an event starts at once.
     */
    private static final int POOL_SIZE = 4;
    /**
     * Chooses the path in dispatchEvent: true sends events through the pool and latch, false runs
     * the receivers one after another on the calling thread.
     */
    private static boolean parallelDispatch = true;

    /**
     * Private copy of the receivers taken at construction; each dispatch clones it again, so every
     * event works from its own snapshot.
     */
    private ArrayList<VrEventReceiver> listeners;
    private ExecutorService executor;
    Object lock;

    /**
     * A new list is filled from the given one, so later changes to the caller's list do not change
     * who is notified; a null argument makes addAll throw NullPointerException.
     */
    public DeviceEventDispatcher(List<VrEventReceiver> eventListeners) {
        lock = new Object();
        listeners = new ArrayList<>();
        listeners.addAll(eventListeners);
    }

    /**
     * Creates the pool only once; a second call while it exists logs a warning and keeps the
     * running pool. Because it is synchronized on this, it cannot replace the executor while a
     * dispatch holds the monitor.
     */
    public synchronized void startWorkers() {
        if (executor != null) {
            Logger.warn("already init!");
        } else {
            executor = Executors.newFixedThreadPool(POOL_SIZE);
        }
    }

    /**
     * shutdown lets already queued tasks finish but rejects new ones. Clearing the field makes
     * dispatchInParallel drop events until startWorkers runs again.
     */
    public synchronized void stopWorkers() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        } else {
            Logger.warn("already destroyed!");
        }
    }

    /**
     * Entry point for every notify method except notifyTick. Holding this object's monitor
     * serializes events, so a notify call from a second thread waits until the first event has
     * been delivered.
     */
    private void dispatch(String command, VrEventCommand event) {
        synchronized (this) {
            dispatchEvent(command, event, true);
        }
    }

    /**
     * realtime only controls logging, and only on the parallel path; the sequential path always
     * logs start and finish.
     */
    private void dispatchEvent(String command, VrEventCommand event, boolean realtime) {
        if (parallelDispatch) {
            dispatchInParallel(command, event, realtime);
        } else {
            dispatchSequentially(command, event);
        }
    }

    private synchronized void dispatchInParallel(String command, VrEventCommand event, boolean realtime) {
        // Without a pool the event is dropped entirely; it is not delivered sequentially instead.
        if (executor == null) {
            Logger.verbose("executorService null. ignored!");
            return;
        }

        if (realtime) {
            Logger.verbose("OnDeviceEvent " + command + " start.");
        }

        long startTime = System.currentTimeMillis();

        // One snapshot per event, and the same list object is handed to every worker of that
        // event.
        ArrayList<VrEventReceiver> threadContexts = (ArrayList<VrEventReceiver>) listeners.clone();
        // One count per receiver: await returns only after onDone has been called once for each
        // receiver, so 40 receivers need 40 calls in total across the four workers. With no
        // receivers the count starts at zero and await returns at once.
        final CountDownLatch finishLatch = new CountDownLatch(threadContexts.size());

        // Always submits POOL_SIZE workers, whatever the receiver count. Each gets a name such as
        // Worker-onDock-2 and its own CompletionLatchListener wrapping the shared latch.
        for (int i = 0; i < POOL_SIZE; i++) {
            executor.execute(new CommandQueueWorker(this, "Worker-" + command + "-" + i, threadContexts, event, new CompletionLatchListener(this, finishLatch)));
        }

        try {
            // The caller blocks here while still holding the monitor. An interrupt ends the wait
            // early, and the method goes on to the timing log without waiting for the remaining
            // receivers.
            finishLatch.await();
        } catch (InterruptedException e) {
        }

        // onTick is the only non-realtime caller, so it is dispatched without start and finish log
        // lines.
        if (realtime) {
            long elapsedTime = System.currentTimeMillis() - startTime;
            Logger.verboseCaller("OnDeviceEvent " + command + " finished. elapsedTime=" + elapsedTime);
        }
    }

    /**
     * Runs the command on the calling thread for each receiver in snapshot order; if a receiver
     * throws, the loop stops and later receivers are not notified.
     */
    private synchronized void dispatchSequentially(String str, VrEventCommand f) {
        Logger.verbose("OnDeviceEvent " + str + " start.");

        long startTime = System.currentTimeMillis();
        final List<VrEventReceiver> threadContexts = (ArrayList<VrEventReceiver>) listeners.clone();

        for (VrEventReceiver listener : threadContexts) {
            System.currentTimeMillis();
            f.accept(listener);
        }

        long elapsedTime = System.currentTimeMillis() - startTime;
        Logger.verboseCaller("OnDeviceEvent " + str + " finished. elapsedTime=" + elapsedTime);
    }

    /**
     * Each notify method builds a fresh command that carries its arguments. The event name is used
     * only in log lines and worker names.
     */
    public void notifyCreate() {
        dispatch("onCreate", new NoArgCommandTwo(this));
    }

    public void notifyPreDock(int dockId) {
        dispatch("onPreDock", new IntArgCommandFive(this, dockId));
    }

    public void notifyPostDock(int dockId) {
        dispatch("onPostDock", new IntArgCommandSix(this, dockId));
    }

    public void notifyDock(int dockId) {
        dispatch("onDock", new IntArgCommandSeven(this, dockId));
    }

    public void notifyVrMode(boolean vrModeEnter) {
        dispatch("onVrMode", new BooleanArgCommandThree(this, vrModeEnter));
    }

    public void notifyPersistVrMode(boolean vrModeEnter) {
        dispatch("onPersistVrMode", new BooleanArgCommandFour(this, vrModeEnter));
    }

    public void notifyVrActivityFocusChanged(int result, ComponentName newFocus, int pid, ComponentName oldFocus) {
        dispatch("onVrActivityFocusChanged", new ComponentPairCommand(this, result, newFocus, pid, oldFocus));
    }

    public void notifyPreUnDock(int dockId) {
        dispatch("onPreUnDock", new IntArgCommandEight(this, dockId));
    }

    public void notifyUnDock(int dockId) {
        dispatch("onUnDock", new UnDockAction(this, dockId));
    }

    public void notifyPostUnDock(int dockId) {
        dispatch("onPostUnDock", new PostUnDockAction(this, dockId));
    }

    public void notifyPreMount() {
        dispatch("onPreMount", new PreMountAction(this));
    }

    public void notifyMount() {
        dispatch("onMount", new MountAction(this));
    }

    public void notifyPostMount() {
        dispatch("onPostMount", new PostMountAction(this));
    }

    public void notifyPreUnMount() {
        dispatch("onPreUnMount", new PreUnMountAction(this));
    }

    public void notifyUnMount() {
        dispatch("onUnMount", new UnMountAction(this));
    }

    public void notifyPostUnMount() {
        dispatch("onPostUnMount", new PostUnMountAction(this));
    }

    public void notifyForceUnMount() {
        dispatch("onForceUnMount", new NoArgCommandOne(this));
    }

    public void notifyScreenOrientation(int orientation) {
        dispatch("onScreenOrientation", new IntArgCommandOne(this, orientation));
    }

    public void notifyScreenOn() {
        dispatch("onScreenOn", new NoArgCommandThree(this));
    }

    public void notifyScreenOff() {
        dispatch("onScreenOff", new NoArgCommandFour(this));
    }

    public void notifyTaEvent(int level) {
        dispatch("onTAEvent", new IntArgCommandTwo(this, level));
    }

    public void notifyPowerEvent(int acType) {
        dispatch("onPowerEvent", new IntArgCommandThree(this, acType));
    }

    public void notifyOvrAttached(String path) {
        dispatch("onOVRAttached", new StringArgCommandOne(this, path));
    }

    public void notifyOvrDetached(String path) {
        dispatch("onOVRDetached", new StringArgCommandTwo(this, path));
    }

    public void notifyTvrAttached(String path) {
        dispatch("onTVRAttached", new StringArgCommandThree(this, path));
    }

    public void notifyTvrDetached(String path) {
        dispatch("onTVRDetached", new StringArgCommandFour(this, path));
    }

    public void notifyRawDock(int event) {
        dispatch("onRawDockEvent", new IntArgCommandFour(this, event));
    }

    public void notifyRawMount(String path) {
        dispatch("onRawMountEvent", new StringArgCommandFive(this, path));
    }

    public void notifyRecovery() {
        dispatch("onRecovery", new NoArgCommandFive(this));
    }

    public void notifyBoot() {
        dispatch("onBoot", new NoArgCommandSix(this));
    }

    public void notifyCleanUp() {
        dispatch("onCleanUp", new NoArgCommandSeven(this));
    }

    public void notifyDestroy() {
        dispatch("onDestroy", new NoArgCommandEight(this));
    }

    public void notifyDeveloperMode(boolean isAdbEnabled) {
        dispatch("onDeveloperModeChanged", new BooleanArgCommandOne(this, isAdbEnabled));
    }

    public void notifyUsbStateChanged(int arg, UsbDevice device) {
        dispatch("onUSBStateChanged", new IntDeviceCommand(this, arg, device));
    }

    public void notifyHdmiPlugged(boolean state) {
        dispatch("onHdmiPlugged", new BooleanArgCommandTwo(this, state));
    }

    public void notifyProximityNear() {
        dispatch("onDeviceProximityNear", new NoArgCommandNine(this));
    }

    public void notifyProximityFar() {
        dispatch("onDeviceProximityFar", new NoArgCommandTen(this));
    }

    public void notifyAcquireVrClocks(IBinder token, String processName, int pid, int i, int perfLevel) {
        dispatch("onAcquireVrClocks", new BinderIntsCommand(this, token, processName, pid, i, perfLevel));
    }

    public void notifyReleaseVrClocks(IBinder token, String processName) {
        dispatch("onReleaseVrClocks", new BinderStringCommand(this, token, processName));
    }

    /**
     * Takes the same monitor as dispatch but passes realtime false, so ticks produce no start or
     * finish logs on the parallel path.
     */
    public void notifyTick() {
        synchronized (this) {
            dispatchEvent("onTick", new NoArgCommandEleven(this), false);
        }
    }

}
