/*
 * Turns system events into start requests for HmtService. Each on... method wraps its input in an
 * intent with an HMT_* action and extras, then hands it to startServiceCompat, which picks a
 * foreground or plain start by platform level. onDockEvent can also write the sys.hmt.connected
 * property and send a second, mount intent. onCancelLaunching instead runs a setup check and opens
 * an activity. The class holds no fields, so its methods can be called in any order.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Process;

import com.samsung.android.hmt.vrsvc.service.HmtService;

public class IntentDispatcher {

    public void onBootComplete(Context context) {
        Logger.verbose("handleBootComplete");

        Intent intent = new Intent(context, HmtService.class);
        intent.setAction("com.samsung.intent.action.HMT_BOOT_EVENT");
        startServiceCompat(context, intent);
    }

    public void onLockedBootComplete(Context context) {
        Logger.verbose("handleLockedBootComplete");

        Intent intent = new Intent(context, HmtService.class);
        intent.setAction("com.samsung.intent.action.HMT_LOCKED_BOOT_EVENT");
        startServiceCompat(context, intent);
    }

    /**
     * The type string is forwarded unchanged as the "type" extra. onDockEvent sends the same
     * action and key, with a number turned into text.
     */
    public void onMountEvent(Context context, String type) {
        Logger.debug("handleMountEvent type=" + type);

        Intent intent = new Intent(context, HmtService.class);
        intent.setAction("com.samsung.intent.action.HMT_MOUNT_EVENT");
        intent.putExtra("type", type);
        startServiceCompat(context, intent);
    }

    public void onPowerEvent(Context context, String state) {
        Logger.debug("handleIntentPower state=" + state);

        Intent intent = new Intent(context, HmtService.class);
        intent.setAction("com.samsung.intent.action.HMT_POWER_EVENT");
        intent.putExtra("state", state);
        startServiceCompat(context, intent);
    }

    public void onTaEvent(Context context, String state) {
        Logger.debug("handleIntentTA state=" + state);

        Intent intent = new Intent(context, HmtService.class);
        intent.setAction("com.samsung.intent.action.HMT_TA_EVENT");
        intent.putExtra("state", state);
        startServiceCompat(context, intent);
    }

    /**
     * device must not be null: its vendor and product ids are read for the log line before the
     * intent is built.
     */
    public void onUsbEvent(Context context, int usbState, UsbDevice device) {
        Logger.debug("handleIntentUSB usbState=" + usbState + " vendorId=" + Integer.toHexString(device.getVendorId())
                + " productId=" + Integer.toHexString(device.getProductId()));

        Intent intent = new Intent(context, HmtService.class);
        intent.setAction("com.samsung.intent.action.HMT_USB_EVENT");
        intent.putExtra(UsbManager.EXTRA_DEVICE, device);
        intent.putExtra("com.samsung.intent.extra.HMT_USB_STATE", usbState);
        startServiceCompat(context, intent);
    }

    /**
     * Each int argument uses -1 for "not given". One call can force the connected property, send a
     * dock state, send a mount state, or any mix of these.
     */
    public void onDockEvent(Context context, int dockState, int forcedConnected, int forcedMountState) {
        Logger.debug("handleDockEvent dockState=" + dockState + " myUser=" + Process.myUserHandle() + " current=" + ActivityManagerCompat.getCurrentUser());

        // The property is written only below API 23. Values other than -1, 0 and 1 pass this check
        // but set nothing. Example: forcedConnected=1 on API 22 sets "true", while on API 23 it is
        // skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && forcedConnected != -1) {
            Logger.verbose("forceSysHmtConnected=" + forcedConnected);
            if (forcedConnected == 1) {
                SystemPropertiesCompat.set("sys.hmt.connected", "true");
            } else if (forcedConnected == 0) {
                SystemPropertiesCompat.set("sys.hmt.connected", "false");
            }
        }

        if (dockState != -1) {
            Intent intent = new Intent(context, HmtService.class);
            intent.setAction("com.samsung.intent.action.HMT_DOCK_EVENT");
            intent.putExtra("com.samsung.intent.extra.HMT_DOCK_STATE", dockState);
            startServiceCompat(context, intent);
        }

        // The forced mount state travels as text, e.g. 2 becomes "2", so the service gets the same
        // extra shape as from onMountEvent.
        if (forcedMountState != -1) {
            Logger.verbose("forceMountState=" + forcedMountState);
            Intent intent = new Intent(context, HmtService.class);
            intent.setAction("com.samsung.intent.action.HMT_MOUNT_EVENT");
            intent.putExtra("type", Integer.toString(forcedMountState));
            startServiceCompat(context, intent);
        }
    }

    /**
     * The setup check runs before the intent is resolved. A null result from the resolver means
     * nothing is launched and only a warning is logged.
     */
    public void onCancelLaunching(Context context, String appName, PendingIntent pendingIntent) {
        Logger.debug("handleCancelLaunching=" + appName);

        SetupChecker.getInstance().checkSetup(context);

        Intent intent = HybridVrResolver.wizardIntentForReason(context, appName, pendingIntent);
        if (intent != null) {
            context.startActivity(intent);
        } else {
            Logger.warn("startWait ignored.");
        }
    }

    @SuppressLint("NewApi")
    private void startServiceCompat(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
