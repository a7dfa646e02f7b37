/*
 * Command that, when the dispatcher applies it to a receiver, calls only that receiver's
 * onPostUnMount.
 */
package unnamed;

class PostUnMountAction implements VrEventCommand {
    final DeviceEventDispatcher dispatcher;

    PostUnMountAction(DeviceEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void accept(VrEventReceiver listener) {
        listener.onPostUnMount();
    }
}
