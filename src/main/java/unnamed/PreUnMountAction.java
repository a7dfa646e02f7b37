package unnamed;

/**
 * Per-listener command that calls onPreUnMount, with no arguments, for each receiver.
 */
class PreUnMountAction implements ServiceCommand {
    final DeviceEventDispatcher dispatcher;

    PreUnMountAction(DeviceEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void apply(VrEventReceiver listener) {
        listener.onPreUnMount();
    }
}
