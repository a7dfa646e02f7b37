/*
 * Delayed reset posted by the demo after unmount. It runs only while the hmt_dock global setting
 * is still true. It starts MonoActivity for the current user in a new, cleared task with no
 * animation, passing the remembered top activity, then kills VR processes and force-stops each
 * retail entry. Finally it clears the demo's killCallback, which marks that no reset is pending.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.samsung.android.hmt.vrsvc.MonoActivity;

class KillAppTask implements Runnable {
    final RetailDemo demo;

    KillAppTask(RetailDemo retailDemo) {
        this.demo = retailDemo;
    }

    @Override
    public void run() {
        if (GlobalSettings.getBoolean(this.demo.context.getContentResolver(), "hmt_dock", false)) {
            Intent i = new Intent(this.demo.context, MonoActivity.class);
            i.putExtra("top_activity", this.demo.topActivity);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // A missing activity is only logged, and the kill still goes ahead.
            try {
                Logger.verbose(this.demo.context, "start mono!");
                UserContextCompat.startActivityAsUser(this.demo.context, i, UserHandleCompat.currentUser);
            } catch (ActivityNotFoundException e) {
                Logger.error(e);
            }
            Logger.verbose(this.demo.context, "kill..");
            String[] retailApps = RetailAppList.getInstance().getPackages();
            VrHelper.killVrProcesses(this.demo.context, false, null);
            // Each entry is both killed and force-stopped, passed exactly as stored in the list.
            for (int i2 = 0; i2 < retailApps.length; i2++) {
                VrHelper.killPackageProcesses(this.demo.context, retailApps[i2]);
                ActivityManagerCompat.forceStopPackage(this.demo.context.getSystemService(android.content.Context.ACTIVITY_SERVICE), retailApps[i2]);
            }
            this.demo.killCallback = null;
            return;
        }
        Logger.verbose("already undocked!");
    }
}
