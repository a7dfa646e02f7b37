/*
 * Dialog button handler that, like CancelDialogListener, dismisses the dialog, allows the data
 * network on the setup stub and starts installation.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.android.hmt.vrsvc.setup.VRSetupWizardStub;

public class SkipDialogListener implements DialogInterface.OnClickListener {

  final VRSetupWizardStub stub;

  public SkipDialogListener(VRSetupWizardStub stub)
  {
    this.stub = stub;
  }
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    VRSetupWizardStub.setUsingDataNetwork( this.stub, true);
    VRSetupWizardStub.startInstallation( this.stub );
  }
}
