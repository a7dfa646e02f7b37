/*
 * Click handler for the foreground mono window's close button that logs the click and dismisses
 * that window with animation.
 */
package unnamed;

import android.view.View;

class ForegroundCloseListener implements View.OnClickListener {
    final MonoController owner;
    ForegroundCloseListener(MonoController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Logger.verbose("onClick");
        owner.dismissMonoForeground(true);
    }
}
