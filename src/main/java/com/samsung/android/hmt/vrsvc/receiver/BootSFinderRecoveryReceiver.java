/*
 * Runs once after boot to undo an explicit disable of the app package named below. If that
 * package's enabled setting is DISABLED, it is reset to DEFAULT without killing the app. Any other
 * setting is only logged. Afterwards the receiver disables itself whether or not the package was
 * found, so later boots do not reach it.
 */
package com.samsung.android.hmt.vrsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import unnamed.Logger;

public class BootSFinderRecoveryReceiver extends BroadcastReceiver {
    /**
     * Target package whose disabled state is reverted; a missing package raises
     * NameNotFoundException, which is only logged.
     */
    private static final String GALAXY_FINDER_PKG_NAME = "com.samsung.android.app.galaxyfinder";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.verbose("onReceive action=" + action + " isInitialStickyBroadcast=" + isInitialStickyBroadcast());

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(GALAXY_FINDER_PKG_NAME, 0);
                if (pi != null) {
                    int enabledSetting = pm.getApplicationEnabledSetting(GALAXY_FINDER_PKG_NAME);
                    // Only the explicit DISABLED state is changed. DEFAULT, ENABLED and
                    // DISABLED_USER are left as they are.
                    if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                        Logger.verbose(context, "change S-Finder enabledSetting from disabled to default");
                        pm.setApplicationEnabledSetting(GALAXY_FINDER_PKG_NAME, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                    } else {
                        Logger.verbose(context, "S-Finder enabledSetting=" + enabledSetting);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error(e.getMessage());
            }
            // This runs after the try/catch, so the self-disable happens even when the package
            // lookup failed.
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context.getPackageName(), BootSFinderRecoveryReceiver.class.getName()),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }
}
