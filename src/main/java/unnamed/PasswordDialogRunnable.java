/*
 * Builds and shows the password dialog around a caller-supplied layout. OK is wired to the check
 * listener and Cancel to the exit listener. Because it is a Runnable, it can be posted to run
 * later on the UI thread. The dialog is not cancelable, so the back key cannot close it and one of
 * the two buttons has to end it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.samsung.android.hmt.vrsvc.retail.RetailActivity;

public class PasswordDialogRunnable implements Runnable {
    final RetailActivity activity;
    final LinearLayout layout;
    final DialogInterface.OnClickListener exitListener;
    final DialogInterface.OnClickListener checkListener;

    /**
     * The check listener comes before the exit listener in the arguments, so callers must pass
     * them in that order.
     */
    public PasswordDialogRunnable(RetailActivity activity, LinearLayout layout, DialogInterface.OnClickListener checkListener, DialogInterface.OnClickListener exitListener) {
        this.activity = activity;
        this.layout = layout;
        this.exitListener = exitListener;
        this.checkListener = checkListener;
    }

    @Override
    public void run() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Password")
                .setView(layout)
                .setPositiveButton(android.R.string.ok, checkListener)
                .setNegativeButton(android.R.string.cancel, exitListener)
                .setCancelable(false)
                .create();
        // The keyboard mode is set before show(), so the soft keyboard opens along with the dialog
        // for typing the password.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }
}
