/*
 * ToastPopup posts this with its timeout. When it runs, it starts the toast's fade-out, which
 * removes the toast once the fade ends.
 */
package unnamed;

class ToastDismissTask
        implements Runnable {
    final ToastPopup toast;

    ToastDismissTask(ToastPopup toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        this.toast.playFadeOut(this.toast.getFrontView(), this.toast.getBackView());
    }
}
