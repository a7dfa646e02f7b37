/*
 * Runnable posted to the main handler that removes one view from the controller's window manager
 * at once. It holds the controller's lock, so removal cannot interleave with the synchronized show
 * and dismiss methods.
 */
package unnamed;

import android.view.View;

class RemoveViewTask implements Runnable {
    final MonoController owner;
    final View view;
    RemoveViewTask(MonoController owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        synchronized (owner) {
            this.owner.windowManager.removeViewImmediate(view);
        }
    }
}
