/*
 * Reads the text typed into the dialog's EditText and passes it to RetailActivity.checkPassword
 * with the stored activity. The field is looked up by view id 1, so the dialog's layout must give
 * its EditText that id. If no view has that id, the click does nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.samsung.android.hmt.vrsvc.retail.RetailActivity;

public class PasswordDialogListener implements DialogInterface.OnClickListener {
    final RetailActivity activity;

    public PasswordDialogListener(RetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText et = (EditText) ((AlertDialog) dialog).findViewById(1);

        if (et != null) {
            String password = et.getText().toString();

            RetailActivity.checkPassword(activity, password);
        }
    }
}
