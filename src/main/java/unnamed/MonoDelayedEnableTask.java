/*
 * On mount, cancels any pending foreground hide and schedules a delayed dismiss: 1500 ms if over
 * 10000 ms passed since lastChangeTime, else 500 ms.
 */
package unnamed;

class MonoDelayedEnableTask implements Runnable {

    final MonoModeController owner;

    MonoDelayedEnableTask(MonoModeController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.useMonoForeground) {
            boolean initial = (System.currentTimeMillis() - owner.lastChangeTime) > 10000;
            owner.monoController.cancelHideMonoForeground();

            owner.monoController.dismissMonoForegroundDelayed(true, initial ? 1500 : 500);
        }
    }
}
