/*
 * Dialog click listener that finishes the RetailActivity it holds for any button pressed, since
 * the which argument is never read.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.android.hmt.vrsvc.retail.RetailActivity;

public class FinishDialogListener implements DialogInterface.OnClickListener {
    final RetailActivity activity;

    public FinishDialogListener(RetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
