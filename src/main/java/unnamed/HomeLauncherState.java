/*
 * Keeps the developer-mode flag delivered by onDeveloperModeChanged; onCleanUp calls
 * VrHelper.killVrProcesses with the current top activity only while the flag is false, and turning
 * the flag on calls it at once with null.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

public class HomeLauncherState extends VrEventReceiver {

  private final Context context;
  private boolean enabled;

  public HomeLauncherState(Context context) {
    this.context = context;
    this.enabled = false;
  }

  @Override
  public void onCleanUp() {
    if (enabled) {
      Logger.verbose("do nothing!");
    } else {
      ComponentName topActivity = VrHelper.getTopActivity(context);
      VrHelper
          .killVrProcesses(context, true, topActivity);
    }
  }

  @Override
  public void onDeveloperModeChanged(boolean enabled) {
    this.enabled = enabled;
    if (enabled) {
      VrHelper.killVrProcesses(context, true, null);
    }
  }
}
