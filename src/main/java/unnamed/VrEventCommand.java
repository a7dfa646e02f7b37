package unnamed;

/** Representation of a call to some consumer function. */
public interface VrEventCommand {

    /**
     * Called once per receiver. One instance may be applied to many receivers.
     */
    void accept(VrEventReceiver r);
}
