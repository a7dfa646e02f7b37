/*
 * Posted before undocking: when foreground mono is enabled, cancels a pending foreground hide
 * before showing the foreground with false.
 */
package unnamed;

class MonoRefreshTask implements Runnable {

    final MonoModeController owner;

    MonoRefreshTask(MonoModeController owner) {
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
