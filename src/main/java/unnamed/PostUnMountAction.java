package unnamed;

/**
 * Per-listener command that calls onPostUnMount, with no arguments, for each receiver.
 */
class PostUnMountAction implements ServiceCommand {
    final DeviceEventDispatcher dispatcher;

    PostUnMountAction(DeviceEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void apply(VrEventReceiver listener) {
        listener.onPostUnMount();
    }
}
