/*
 * Main-thread task run on dock that shows the mono foreground (passing false) and then the mono
 * background, each only when the controller has that feature enabled.
 */
package unnamed;

class DockShowTask implements Runnable {
    final MonoBackgroundController controller;

    DockShowTask(MonoBackgroundController monoBackgroundController) {
        this.controller = monoBackgroundController;
    }

    @Override
    public void run() {
        if (this.controller.foregroundEnabled) {
            this.controller.monoController.showMonoForeground(false);
        }
        if (this.controller.backgroundEnabled) {
            this.controller.monoController.showMonoBackground();
        }
    }
}
