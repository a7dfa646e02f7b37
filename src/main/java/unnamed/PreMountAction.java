/*
 * Command that, when the dispatcher applies it to a receiver, calls that receiver's onPreMount.
 */
package unnamed;

class PreMountAction implements VrEventCommand {
    final DeviceEventDispatcher dispatcher;

    PreMountAction(DeviceEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void accept(VrEventReceiver listener) {
        listener.onPreMount();
    }
}
