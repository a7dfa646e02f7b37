package unnamed;

/** Callback to notify the owner of a CommandQueueWorker that a command has been delivered. */
public interface DoneCallback {

    /** Called by the CommandQueueWorker after each receiver in its queue has been handled. */
    void onDone();
}
