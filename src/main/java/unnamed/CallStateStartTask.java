/*
 * Runnable that starts a monitor's call state listening when a handler runs it.
 */
package unnamed;

class CallStateStartTask implements Runnable {
    final CallStateMonitor monitor;

    CallStateStartTask(CallStateMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.startListening();
    }
}
