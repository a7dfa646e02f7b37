/*
 * Runnable the controller posts to dismiss the foreground window later; it uses whatever animate
 * flag was last set before it runs.
 */
package unnamed;

class HideForegroundTask implements Runnable {
    final MonoController owner;
    private boolean animate;

    HideForegroundTask(MonoController owner) {
        this.owner = owner;
        animate = false;
    }

    @Override
    public void run() {
        owner.dismissMonoForeground(animate);
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }
}
