/*
 * Click handler for the background mono window's close button that logs the click and dismisses
 * the foreground window with animation.
 */
package unnamed;

import android.view.View;

class BackgroundCloseListener implements View.OnClickListener {
    final MonoController owner;
    BackgroundCloseListener(MonoController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Logger.verbose("onClick");
        owner.dismissMonoForeground(true);
    }
}
