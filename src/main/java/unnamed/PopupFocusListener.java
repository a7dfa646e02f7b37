/*
 * Reacts to the popup window gaining focus in show and losing it in create. Each calls updateFocus
 * only when the screen is on and needFocus shows the state is changing, then stores the new state.
 * For example, two focus gains in a row call updateFocus once.
 */
package unnamed;

class PopupFocusListener implements ViewLifecycle {
    final PopupController manager;

    PopupFocusListener(PopupController manager) {
        this.manager = manager;
    }

    @Override
    public void show() {
        Logger.debug(this.manager.context, "onWindowFocus() needFocus=" + this.manager.needFocus + " screenOn=" + this.manager.screenOn);
        if(this.manager.screenOn && !this.manager.needFocus) {
            this.manager.updateFocus(true);
        } else {
            Logger.info("popup focused!");
        }

        // Set even while the screen is off, so the next change after the screen turns on is still
        // compared against it.
        this.manager.needFocus = true;
    }

    @Override
    public void create() {
        Logger.debug(this.manager.context, "onWindowNotFocus() needFocus=" + this.manager.needFocus + " screenOn=" + this.manager.screenOn);
        if(this.manager.screenOn && this.manager.needFocus) {
            this.manager.updateFocus(false);
        } else {
            Logger.info("popup not focused!");
        }

        this.manager.needFocus = false;
    }
}
