/*
 * Command that, when the dispatcher applies it to a receiver, calls only that receiver's
 * onPreUnMount.
 */
package unnamed;

class PreUnMountAction implements VrEventCommand {
    final DeviceEventDispatcher dispatcher;

    PreUnMountAction(DeviceEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void accept(VrEventReceiver listener) {
        listener.onPreUnMount();
    }
}
