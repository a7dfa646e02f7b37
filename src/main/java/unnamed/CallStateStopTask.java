/*
 * Runnable that stops a monitor's call state listening when a handler runs it.
 */
package unnamed;

class CallStateStopTask implements Runnable {
    final CallStateMonitor monitor;

    CallStateStopTask(CallStateMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.stopListening();
    }
}
