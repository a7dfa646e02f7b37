/*
 * Posted on unmount: when foreground mono is enabled, cancels any pending foreground hide and then
 * shows the foreground again with false.
 */
package unnamed;

class MonoRefreshOffTask implements Runnable {

    final MonoModeController owner;

    MonoRefreshOffTask(MonoModeController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.useMonoForeground) {
            owner.monoController.cancelHideMonoForeground();
            owner.monoController.showMonoForeground(false);
        }
    }
}
