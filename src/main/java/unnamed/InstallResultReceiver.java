/*
 * Receives the broadcast fired by VrSetupInstaller's session commit, maps the installer status to
 * a result code on the owner's callback, and unregisters itself through the owner. On success it
 * deletes the file only when the intent's "file" path matches the owner's installFile. Broadcasts
 * with any other action are ignored and leave the receiver registered.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.text.TextUtils;

import java.io.File;

class InstallResultReceiver
        extends BroadcastReceiver {

    final VrSetupInstaller owner;

    InstallResultReceiver(VrSetupInstaller owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.verbose("onReceive action=" + action);
        if ("com.samsung.intent.action.HMT_APP_INSTALLED".equals(action)) {

            // A missing status extra counts as STATUS_FAILURE and takes the default branch.
            int packageInstallerResult = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                    PackageInstaller.STATUS_FAILURE);

            Logger.verbose(new StringBuilder().append("result=").append(packageInstallerResult)
                    .append(" packageName=").append(intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME))
                    .append(" message=").append(intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE))
                    .toString());
            switch (packageInstallerResult) {
                case PackageInstaller.STATUS_SUCCESS:
                    String filePath = intent.getStringExtra("file");
                    File installFile = owner.installFile;
                    // Deletion is limited to the file this owner staged; an empty or different
                    // path skips it, but success is still reported.
                    if (!TextUtils.isEmpty(filePath) && installFile != null
                            && installFile.getAbsolutePath().equals(filePath)) {
                        Logger.verbose("delete file..");
                        FileUtils.deleteFile(new File(filePath));
                    }
                    owner.callback.onInstallCompleted(VrPackageInstaller.BIT_8, null);
                    break;
                // Reported with the failure code and this text, and the receiver is unregistered
                // below, so it does not receive any later broadcast for the same session.
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    owner.callback.onInstallCompleted(VrPackageInstaller.BIT_13, "STATUS_PENDING_USER_ACTION");
                    break;
                default:
                    owner.callback.onInstallCompleted(VrPackageInstaller.BIT_13, "unknown");
                    break;
            }
            // Runs for every status, so each install broadcast ends the registration; a second
            // call only logs a warning.
            owner.unregisterReceiver();
        }
    }
}
