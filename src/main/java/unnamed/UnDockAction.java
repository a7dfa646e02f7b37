/*
 * Command holding a dock id; when applied to each receiver, it calls onUnDock with that same id.
 */
package unnamed;

class UnDockAction implements VrEventCommand {
    final DeviceEventDispatcher dispatcher;
    final int dockId;

    UnDockAction(DeviceEventDispatcher dispatcher, int dockId) {
        this.dispatcher = dispatcher;
        this.dockId = dockId;
    }

    @Override
    public void accept(VrEventReceiver listener) {
        listener.onUnDock(dockId);
    }
}
