/*
 * Broadcast receiver that launches the setup wizard through the stub once a package with one fixed
 * name is reported as added.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hmt.vrsvc.setup.VRSetupWizardStub;

public class PackageAddedReceiver extends BroadcastReceiver {

  final VRSetupWizardStub stub;

  public PackageAddedReceiver(VRSetupWizardStub stub) {
    this.stub = stub;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The intent data is a package URI whose scheme-specific part is the package name, and the
    // name match below ignores case.
    String packageName = intent.getData().getSchemeSpecificPart();
    Logger.debug("onReceiver:PackageAdded() : " + packageName);

    if(packageName != null && packageName.equalsIgnoreCase("com.samsung.android.app.vrsetupwizard")) {
      VRSetupWizardStub.launchSetupWizard(stub);
    }
  }
}
