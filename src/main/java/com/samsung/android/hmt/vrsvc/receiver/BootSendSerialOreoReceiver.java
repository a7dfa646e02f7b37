/*
 * Sends the stored headset model and serial once, on the first boot after which setup is complete.
 * The "send_serial_on_boot2" flag and the receiver's own disabled state both guard against
 * repeats. Both are set unconditionally after the first BOOT_COMPLETED, so a boot where the
 * conditions fail is never retried.
 */
package com.samsung.android.hmt.vrsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import unnamed.GlobalSettings;
import unnamed.Logger;
import unnamed.VrHelper;
import unnamed.VrSettings;
import unnamed.VrSetupSettings;

public class BootSendSerialOreoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Logger.verbose(context, "boot receiver onBoot");
            boolean isExecuted = VrSettings.getBoolean(context.getContentResolver(), "send_serial_on_boot2", false);
            boolean isOculusSetup = VrSetupSettings.isVrSetupCompleted(context);
            boolean isDaydreamSetup = VrSetupSettings.isDaydreamSetupCompleted(context);
            // Either of the two setup-completion states is enough. Example: one setup done and the
            // other not gives setupCompleted=true.
            boolean setupCompleted = isOculusSetup || isDaydreamSetup;
            String serial = VrSettings.getString(context.getContentResolver(), "vr_serial_consistent", "");
            String model = GlobalSettings.getString(context.getContentResolver(), "hmt_device_model", "");

            // All four conditions must hold: not already sent, setup complete, and a non-empty
            // serial and model. The settings default to "" for the serial and model, which makes
            // an absent value fail the check.
            if (!isExecuted && setupCompleted && !TextUtils.isEmpty(serial) && !TextUtils.isEmpty(model)) {
                Logger.verbose(context, "serial solution executed!");
                VrHelper.sendSerialToFotaServer(context, model, serial);
            } else {
                Logger.error(context,
                        "serial solution failed." +
                                " isExecuted=" + isExecuted +
                                " setupState=" + VrSetupSettings.getVrSetupState(context) +
                                " setupCompleted=" + setupCompleted +
                                " oculusSetupCompleted=" + isOculusSetup +
                                " daydreamSetupCompleted=" + isDaydreamSetup +
                                " serial=" + serial +
                                " model=" + model);
            }

            // do not send it again on next boot
            VrSettings.setBoolean(context.getContentResolver(), "send_serial_on_boot2", true);

            // disable self
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context.getPackageName(), BootSendSerialOreoReceiver.class.getName()),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }
}
