/*
 * Command holding a dock id; when applied to each receiver, it calls onPostUnDock with that same
 * id.
 */
package unnamed;

class PostUnDockAction implements VrEventCommand {
    final DeviceEventDispatcher dispatcher;
    final int dockId;

    PostUnDockAction(DeviceEventDispatcher dispatcher, int dockId) {
        this.dispatcher = dispatcher;
        this.dockId = dockId;
    }

    @Override
    public void accept(VrEventReceiver listener) {
        listener.onPostUnDock(dockId);
    }
}
