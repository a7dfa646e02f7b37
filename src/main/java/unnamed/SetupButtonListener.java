/*
 * View click handler that passes each click, whatever the view, to the setup stub's next-button
 * handling.
 */
package unnamed;

import android.view.View;

import com.samsung.android.hmt.vrsvc.setup.VRSetupWizardStub;

public class SetupButtonListener implements View.OnClickListener{
  final VRSetupWizardStub stub;

  public SetupButtonListener(VRSetupWizardStub stub)
  {
    this.stub = stub;
  }

  @Override
  public void onClick(View v)
  {
      VRSetupWizardStub.handleNextButtonClicked(this.stub);
  }
}
