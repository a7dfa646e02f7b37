/*
 * Touch callback attached to the shutdown warning dialog; it logs each event and always returns
 * false.
 */
package unnamed;

class ShutdownDialogListener implements PopupCallback {
    final ShutdownWarningTask parent;

    ShutdownDialogListener(ShutdownWarningTask parent) {
        this.parent = parent;
    }

    @Override
    public boolean onEvent(BasePopup popup) {
        Logger.verbose("onEvent()");
        return false;
    }
}
