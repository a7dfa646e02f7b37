/*
 * Command that, when the dispatcher applies it to a receiver, calls that receiver's onMount.
 */
package unnamed;

class MountAction implements VrEventCommand {
    final DeviceEventDispatcher dispatcher;

    MountAction(DeviceEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void accept(VrEventReceiver listener) {
        listener.onMount();
    }
}
