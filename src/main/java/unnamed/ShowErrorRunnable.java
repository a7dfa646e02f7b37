/*
 * Posted work that shows an error dialog on the setup stub, titled with the error string and
 * worded by the given resource id, and then enables the next button.
 */
package unnamed;

import com.samsung.android.hmt.vrsvc.R;
import com.samsung.android.hmt.vrsvc.setup.VRSetupWizardStub;

public class ShowErrorRunnable implements Runnable {

  final VRSetupWizardStub stub;
  final int messageResId;

  public ShowErrorRunnable(VRSetupWizardStub stub, int messageResId)
  {
    this.stub = stub;
    this.messageResId = messageResId;
  }

  @Override
  public void run()
  {
          // A destroyed stub is only logged, so no dialog is shown and no resource is looked up on
          // it.
          if( !stub.isDestroyed() )
          {
                   VRSetupWizardStub.showDialog( stub,
                           stub.getResources().getString( R.string.error ),
                           stub.getResources().getString( messageResId ) );


            VRSetupWizardStub.setNextButtonEnabled( this.stub,  true );
          }
          else
          {
                  Logger.warn("activity destroyed.");
          }
  }
}
