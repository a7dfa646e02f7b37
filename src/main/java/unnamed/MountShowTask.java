/*
 * Run after mount: when the foreground feature is on, it replaces any queued hide with one that
 * dismisses the mono foreground after 500 ms.
 */
package unnamed;

class MountShowTask implements Runnable {
    final MonoBackgroundController controller;

    MountShowTask(MonoBackgroundController monoBackgroundController) {
        this.controller = monoBackgroundController;
    }

    @Override
    public void run() {
        if (this.controller.foregroundEnabled) {
            this.controller.monoController.cancelHideMonoForeground();
            this.controller.monoController.dismissMonoForegroundDelayed(true, 500);
        }
    }
}
