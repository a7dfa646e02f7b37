/*
 * On Android versions before O, marks this process as foreground through the activity manager when
 * created and clears that mark when destroyed, using its own pid.
 */
package unnamed;

import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

public class BinderRegistrar extends VrEventReceiver {

    /**
     * Held for the object's whole lifetime so the set and the clear calls pass the same token.
     */
    final IBinder binder = new Binder();

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ActivityManagerHelper.setProcessForeground(ActivityManagerNativeAccess.getDefaultService(), binder, android.os.Process.myPid(), true);
        }
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ActivityManagerHelper.setProcessForeground(ActivityManagerNativeAccess.getDefaultService(), binder, android.os.Process.myPid(), false);
        }
    }
}
