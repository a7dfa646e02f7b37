/*
 * Command that, when the dispatcher applies it to a receiver, calls that receiver's onUnMount.
 */
package unnamed;

class UnMountAction implements VrEventCommand {
    final DeviceEventDispatcher dispatcher;

    UnMountAction(DeviceEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void accept(VrEventReceiver listener) {
        listener.onUnMount();
    }
}
