/*
 * Dialog button handler with the same effect as OkDialogListener: it enables the setup stub's next
 * button, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.android.hmt.vrsvc.setup.VRSetupWizardStub;

public class ProceedDialogListener implements DialogInterface.OnClickListener {

  final VRSetupWizardStub stub;

  public ProceedDialogListener(VRSetupWizardStub stub)
  {
    this.stub = stub;
  }
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
         VRSetupWizardStub.setNextButtonEnabled( this.stub, true);
         dialog.dismiss();
  }
}
