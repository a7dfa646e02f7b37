/*
 * Bridges window lifecycle callbacks to the controller: show adds the stereo view window and
 * create removes it, matching the onWindowShow and onWindowClose log messages.
 */
package unnamed;

class PopupWindowCallback implements ViewCallback {
    final PopupController manager;

    PopupWindowCallback(PopupController manager) {
        this.manager = manager;
    }

    @Override
    public void show() {
        Logger.debug(this.manager.context, "onWindowShow()");
        this.manager.addStereoViewWindow();
    }

    @Override
    public void create() {
        Logger.debug(this.manager.context, "onWindowClose()");
        this.manager.removeStereoViewWindow2();
    }
}
