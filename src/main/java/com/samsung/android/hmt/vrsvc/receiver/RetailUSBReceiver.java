/*
 * Debounces USB attach and detach of recognised headset devices into a single delayed dock or
 * undock message. Each broadcast first removes any pending message, then posts the new one 5000 ms
 * later. Only the last event in a burst reaches DockEventHandler. Every broadcast, matched or not,
 * then tries to disable this receiver.
 */
package com.samsung.android.hmt.vrsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import unnamed.DockEventHandler;
import unnamed.Logger;
import unnamed.VrHelper;

public class RetailUSBReceiver extends BroadcastReceiver {
    /**
     * Message codes posted to the handler; DockEventHandler is expected to act on these what
     * values.
     */
    private static final int EVENT_DOCK = 1;
    private static final int EVENT_UNDOCK = 2;

    private final Handler handler = new DockEventHandler(this);

    public RetailUSBReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        // Devices that VrHelper does not recognise, including a missing EXTRA_DEVICE if it accepts
        // null, skip scheduling entirely.
        boolean gearVrDevice = VrHelper.isGearVrDevice(usbDevice);

        if (gearVrDevice) {
            // Example: an attach at t=0 followed by a detach at t=2s removes the dock message, so
            // only undock fires, at t=7s.
            handler.removeMessages(EVENT_DOCK);
            handler.removeMessages(EVENT_UNDOCK);
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                Logger.verbose("usb attached!");
                Logger.verbose(context, "attached, send delayed dock message...");
                handler.sendEmptyMessageDelayed(EVENT_DOCK, 5000L);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                Logger.verbose("usb detached!");
                Logger.verbose(context, "detached, send delayed undock message...");
                handler.sendEmptyMessageDelayed(EVENT_UNDOCK, 5000L);
            }
        }

        disableReceiver(context);
    }

    /**
     * Disables the receiver only if its state is exactly 1, COMPONENT_ENABLED_STATE_ENABLED. The
     * manifest DEFAULT state (0) counts as not enabled, so it logs a warning and leaves the
     * receiver active.
     */
    private void disableReceiver(Context context) {
        ComponentName component = new android.content.ComponentName(context, RetailUSBReceiver.class);
        boolean enabled = context.getPackageManager().getComponentEnabledSetting(component) == 1;

        if (enabled) {
            Logger.verboseCaller("disable RetailUSBReceiver");
            // 2 is COMPONENT_ENABLED_STATE_DISABLED and 1 is DONT_KILL_APP, so this process keeps
            // running and its pending delayed message can still fire.
            context.getPackageManager().setComponentEnabledSetting(component, 2, 1);
        } else {
            Logger.warnCaller("RetailUSBReceiver already disabled!");
        }
    }
}
