/*
 * Before docking, asks the system to close open system dialogs in two ways: a CLOSE_SYSTEM_DIALOGS
 * broadcast to every user, then a direct activity-manager call with a fixed reason string.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

public class CloseDialogController extends VrEventReceiver {
    private final Context context;

    public CloseDialogController(Context context) {
        this.context = context;
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public void onPreDock(int oldState) {
        this.context.sendBroadcastAsUser(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"), UserHandleCompat.allUsers);
        ActivityManagerHelper.closeSystemDialogs(ActivityManagerNativeAccess.getDefaultService(), "hmt");
    }

}
