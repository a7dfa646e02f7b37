package unnamed;

import java.util.ArrayList;

/**
 * Worker that delivers one command to every receiver in its queue,
 * reporting to the callback after each delivery.
 * Returns once the queue is drained.
 */
public class CommandQueueWorker implements Runnable {

    private final String name;
    private final VrEventCommand consumer;
    private final ArrayList<VrEventReceiver> queue;
    private final DoneCallback completion;
    final DeviceEventDispatcher owner;

    public CommandQueueWorker(DeviceEventDispatcher dev, String threadName, ArrayList myQueue, VrEventCommand command, DoneCallback callback) {
        this.owner = dev;
        this.name = threadName;
        this.queue = myQueue;
        this.consumer = command;
        this.completion = callback;
    }

    /**
     * Takes from the head under owner.lock, so receivers are handed out in queue order. Returns
     * null when the queue is empty.
     */
    public VrEventReceiver takeNext() {
        synchronized (owner.lock) {
            if (queue.size() == 0) {
                return null;
            } else {
                return queue.remove(0);
            }
        }
    }

    @Override
    public void run() {
        VrEventReceiver receiver;
        // The queue is checked again on every pass, so receivers added before it drains are also
        // served.
        while ((receiver = takeNext()) != null) {
            System.currentTimeMillis();
            // Called outside the lock. If accept throws, the run ends, onDone is skipped and the
            // remaining receivers stay queued.
            consumer.accept(receiver);
            completion.onDone();
        }
    }
}
