/*
 * Boots a SystemHost before each test and feeds it headset, focus, charger, power, USB, HDMI,
 * battery, screen, proximity and device-node events. It then checks the log for the line each
 * listener writes, using logged and gearVr from HmtServiceStartTest. Charger events are ignored
 * until DOCK is reported. The last test also checks that a screen-off broadcast from another
 * package is not taken, and polls for a new ovr0 node to be noticed.
 */
package com.samsung.android.hmt.vrsvc.service;

import static com.samsung.android.hmt.vrsvc.service.HmtServiceStartTest.gearVr;
import static com.samsung.android.hmt.vrsvc.service.HmtServiceStartTest.logged;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.usb.UsbManager;
import android.os.BatteryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import host.SystemHost;
import unnamed.SysfsWriter;

/** VR mode, focus, charger, power and USB events, and the service's own monitors. */
@RunWith(RobolectricTestRunner.class)
public class HmtEventsTest {
    private SystemHost host;

    @Before
    public void setUp() {
        host = new SystemHost();
        host.boot();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    @Test
    public void vrModeAndFocusReachTheListenersAndKeepTheService() {
        // VR_MODE_ON with 1 turns VR mode on, and the service must still be running afterwards.
        host.headset(SystemHost.VR_MODE_ON, 1);
        assertTrue(logged("OnDeviceEvent onVrMode enabled=true"));
        assertNotNull(host.service(HmtService.class));
        // Focus of type 1 with a requested component; the logged line shows both.
        host.focus(1, new ComponentName("com.vr.app", "com.vr.app.Main"), 0, null);
        assertTrue(logged("OnDeviceEvent onVrActivityFocusChanged vrActivityType=1 requestedVrComponent=ComponentInfo{com.vr.app/com.vr.app.Main}"));
    }

    @Test
    public void chargerPowerAndUsbEventsCountOnlyWhileDocked() {
        // This event before any dock is logged as ignored and reaches no listener.
        host.headset(0x100);
        assertTrue(logged("already undocked. ignored! action=com.samsung.intent.action.HMT_TA_EVENT"));
        assertFalse(logged("OnDeviceEvent onTAEvent"));

        // After DOCK the same event is passed on and logged as onTAEvent with state=1.
        host.headset(SystemHost.DOCK);
        host.headset(0x100);
        assertTrue(logged("OnDeviceEvent onTAEvent state=1"));
        host.app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        host.settle();
        assertTrue(logged("handleIntentPower state=16"));
        // gearVr supplies the USB device reported as attached.
        host.app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, gearVr()));
        host.settle();
        assertTrue(logged("onUSBStateChanged usbstate=1"));
    }

    @Test
    public void theMonitorsFeedTheListeners() throws Exception {
        // HDMI and AC charging are sent as sticky broadcasts, so a receiver that registers later
        // still gets the last value.
        host.headset(SystemHost.DOCK | SystemHost.TETHERED);
        host.app.sendStickyBroadcast(new Intent("android.intent.action.HDMI_PLUGGED").putExtra("state", true));
        host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(host.app.getPackageManager()).installPackage(other);
        // TEST_SCREEN_OFF sent from another package's context must not be counted as a screen off.
        host.app.createPackageContext("com.example.other", 0).sendBroadcast(new Intent("com.samsung.intent.action.TEST_SCREEN_OFF"));
        host.settle();
        assertFalse(logged("OnDeviceEvent onScreenOff"));
        // The system screen-off is then delivered; by now the HDMI and power states must be logged
        // as well.
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.settle();
        assertTrue(logged("onHdmiPlugged connected=true"));
        assertTrue(logged("OnDeviceEvent onPowerEvent state=16"));
        assertTrue(logged("OnDeviceEvent onScreenOff"));
        // A proximity reading of 0 must be reported as near.
        host.proximity(0f);
        assertTrue(logged("onDeviceProximityNear"));

        // Clears the log, so the attach line can only come from the node created next.
        ShadowLog.clear();
        // SysfsWriter.resolve gives the test folder that /dev/ maps to; creating ovr0 there acts
        // as the device attaching.
        assertTrue(new File(SysfsWriter.resolve("/dev/"), "ovr0").createNewFile());
        // Polls up to 100 times, 100 ms apart (about ten seconds), settling the host each round
        // until the attach line appears.
        for (int i = 0; i < 100 && !logged("OnDeviceEvent onOVRAttached path=ovr0"); i++) {
            Thread.sleep(100);
            host.settle();
        }
        assertTrue(logged("OnDeviceEvent onOVRAttached path=ovr0"));
    }
}
