package unnamed;

/**
 * Per-listener command that calls onPostMount, with no arguments, for each receiver.
 */
class PostMountAction implements ServiceCommand {
    final DeviceEventDispatcher dispatcher;

    PostMountAction(DeviceEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void apply(VrEventReceiver listener) {
        listener.onPostMount();
    }
}
