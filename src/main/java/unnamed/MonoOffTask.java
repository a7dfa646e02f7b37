/*
 * Posted after docking: shows the mono foreground with false and the mono background, each only
 * when the owner's matching feature flag is set.
 */
package unnamed;

class MonoOffTask implements Runnable {

    final MonoModeController owner;

    MonoOffTask(MonoModeController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.useMonoForeground) {
            owner.monoController.showMonoForeground(false);
        }
        if (owner.useMonoBackground) {
            owner.monoController.showMonoBackground();
        }
    }
}
