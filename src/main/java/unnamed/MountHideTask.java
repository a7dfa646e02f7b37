/*
 * Run after unmount: when the foreground feature is on, it cancels any queued delayed hide and
 * shows the mono foreground again.
 */
package unnamed;

class MountHideTask implements Runnable {
    final MonoBackgroundController controller;

    MountHideTask(MonoBackgroundController monoBackgroundController) {
        this.controller = monoBackgroundController;
    }

    @Override
    public void run() {
        if (this.controller.foregroundEnabled) {
            this.controller.monoController.cancelHideMonoForeground();
            this.controller.monoController.showMonoForeground(false);
        }
    }
}
