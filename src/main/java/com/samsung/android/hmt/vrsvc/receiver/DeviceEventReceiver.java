/*
 * Turns power and USB attach/detach broadcasts into IntentDispatcher calls, but only while the
 * global "hmt_dock" setting is on (it defaults to off). Power events are passed as the strings
 * "16" (connected) and "17" (disconnected). USB events are passed as 1 (attached) or 0 (detached),
 * together with the device from EXTRA_DEVICE. Other actions are dropped without a log while the
 * setting is on.
 */
package com.samsung.android.hmt.vrsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import unnamed.GlobalSettings;
import unnamed.IntentDispatcher;
import unnamed.Logger;

public class DeviceEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        IntentDispatcher intentDispatcher = new IntentDispatcher();

        Logger.verbose("action=" + action);

        // ignore intent if dock solution is turned off
        boolean dockSolutionEnabled = GlobalSettings.getBoolean(context.getContentResolver(), "hmt_dock", false);

        if (dockSolutionEnabled) {
            if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                intentDispatcher.onPowerEvent(context, Integer.toString(16));
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                intentDispatcher.onPowerEvent(context, Integer.toString(17));
            } else {
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    // EXTRA_DEVICE is passed through without a null check, so a broadcast lacking
                    // it hands null to the dispatcher.
                    intentDispatcher.onUsbEvent(context, 1, (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE));
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    intentDispatcher.onUsbEvent(context, 0, (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE));
                }
            }
        } else {
            Logger.warn("DeviceEvent ignored action=" + action);
        }
    }
}
