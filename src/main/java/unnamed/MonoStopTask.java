/*
 * Posted from onDestroy: dismisses the mono foreground with false and the mono background, each
 * only when the owner's matching feature flag is set.
 */
package unnamed;

class MonoStopTask implements Runnable {

    final MonoModeController owner;

    MonoStopTask(MonoModeController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.useMonoForeground) {
            owner.monoController.dismissMonoForeground(false);
        }
        if (owner.useMonoBackground) {
            owner.monoController.dismissMonoBackground();
        }
    }
}
