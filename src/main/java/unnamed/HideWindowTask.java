/*
 * Runnable that sets the stereo base view to INVISIBLE (4), only while the stereo window is
 * attached and the view exists; the view stays in place.
 */
package unnamed;

class HideWindowTask implements Runnable {
    final PopupController manager;

    HideWindowTask(PopupController manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if(this.manager.stereoAttached && this.manager.stereoBaseView != null) {
            Logger.verbose(this.manager.context, "hideWindow");
            this.manager.stereoBaseView.setVisibility(4);
        }

    }
}
