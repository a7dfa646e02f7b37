/*
 * Main-thread task run on undock that hides the mono foreground (passing false) and then the mono
 * background, each only when the controller has that feature enabled.
 */
package unnamed;

class DockHideTask implements Runnable {
    final MonoBackgroundController controller;

    DockHideTask(MonoBackgroundController monoBackgroundController) {
        this.controller = monoBackgroundController;
    }

    @Override
    public void run() {
        if (this.controller.foregroundEnabled) {
            this.controller.monoController.dismissMonoForeground(false);
        }
        if (this.controller.backgroundEnabled) {
            this.controller.monoController.dismissMonoBackground();
        }
    }
}
