/*
 * Dialog button handler that only dismisses the dialog and, unlike the other setup dialog
 * handlers, changes no setup stub state.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.android.hmt.vrsvc.setup.VRSetupWizardStub;

public class DismissDialogListener implements DialogInterface.OnClickListener {

  final VRSetupWizardStub stub;

  public DismissDialogListener(VRSetupWizardStub stub)
  {
    this.stub = stub;
  }
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
         dialog.dismiss();
  }
}
