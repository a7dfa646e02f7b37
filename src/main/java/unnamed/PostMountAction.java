/*
 * Command that, when the dispatcher applies it to a receiver, calls that receiver's onPostMount.
 */
package unnamed;

class PostMountAction implements VrEventCommand {
    final DeviceEventDispatcher dispatcher;

    PostMountAction(DeviceEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void accept(VrEventReceiver listener) {
        listener.onPostMount();
    }
}
