package unnamed;

/**
 * Per-listener command that calls onPostUnDock with the dock id fixed at creation.
 */
class PostUnDockAction implements ServiceCommand {
    final DeviceEventDispatcher dispatcher;
    final int dockId;

    PostUnDockAction(DeviceEventDispatcher dispatcher, int dockId) {
        this.dispatcher = dispatcher;
        this.dockId = dockId;
    }

    @Override
    public void apply(VrEventReceiver listener) {
        listener.onPostUnDock(dockId);
    }
}
