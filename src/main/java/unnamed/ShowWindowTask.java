/*
 * Runnable that sets the stereo base view to VISIBLE (0), only while the stereo window is attached
 * and the view exists; it undoes HideWindowTask.
 */
package unnamed;

class ShowWindowTask implements Runnable {
    final PopupController manager;

    ShowWindowTask(PopupController manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if(this.manager.stereoAttached && this.manager.stereoBaseView != null) {
            Logger.verbose(this.manager.context, "showWindow");
            this.manager.stereoBaseView.setVisibility(0);
        }

    }
}
