/*
 * Robolectric tests that take a simulated system host from boot through dock, mount, unmount and
 * undock, and press the buttons on the service's notifications. After each step they check global
 * and VR settings, system properties, broadcasts, sticky intents, log lines, posted notifications
 * and whether an HmtService instance is still alive. Each test gets a fresh host in setUp and
 * shuts it down in tearDown. The static helpers scan Robolectric's shadow log and the app's
 * recorded broadcasts, and build a USB device that can be attached before boot.
 */
package com.samsung.android.hmt.vrsvc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import host.SystemHost;
import unnamed.GlobalSettings;
import unnamed.SystemPropertiesCompat;
import unnamed.VrAppLists;
import unnamed.VrSettings;

/** Boot, dock, mount, unmount, undock, the stop button and developer mode, from the host's start. */
@RunWith(RobolectricTestRunner.class)
public class HmtServiceStartTest {
    /**
     * Rebuilt before every test, so settings, broadcasts and services never carry over from one
     * test to the next.
     */
    private SystemHost host;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        host = new SystemHost();
        // Taken from the host's own application, so the tests read the same settings store that
        // the service writes.
        resolver = host.app.getContentResolver();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so a host left docked or holding a service is
        // still shut down.
        host.shutdown();
    }

    /**
     * Substring match over every entry in the shadow log; entries with a null message are skipped,
     * and the result is false when nothing matches. The log builds up over the whole test unless
     * cleared, as the undock check below does.
     */
    static boolean logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the broadcasts in the order they were sent and keeps overwriting the match. The latest
     * broadcast with that action therefore wins, and the result is null when none was sent.
     */
    static Intent lastBroadcast(SystemHost host, String action) {
        Intent found = null;
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    /**
     * UsbDevice has no public constructor, so Robolectric creates the instance and its private
     * name, vendor and product fields are set by reflection.
     */
    static UsbDevice gearVr() {
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(device, "mVendorId", 0x04e8);
        ReflectionHelpers.setField(device, "mProductId", 0xa500);
        return device;
    }

    /**
     * Returns null when nothing is posted under that id, which lets the developer-mode test check
     * both posting and cancelling.
     */
    private Notification posted(int id) {
        return shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void bootStoresTheTimeTellsTheListenersAndStops() {
        host.boot();
        assertTrue(VrSettings.getLong(resolver, "last_boot_completed_time", 0) > 0);
        // A plain boot leaves boot_complete at 0; the recovery test below expects 1 instead.
        assertEquals(0, VrSettings.getInt(resolver, "boot_complete", -1));
        assertTrue(logged("OnDeviceEvent onBoot"));
        assertNull("nothing active: the service stopped itself", host.service(HmtService.class));
    }

    @Test
    public void bootAfterAnOpenSessionRecovers() {
        // Dock and running are left set, as if a session ended without an undock. Boot must clear
        // both flags and report recovery.
        GlobalSettings.putBoolean(resolver, "hmt_dock", true);
        GlobalSettings.putBoolean(resolver, "hmt_running", true);
        host.boot();
        assertFalse(GlobalSettings.getBoolean(resolver, "hmt_dock", true));
        assertFalse(GlobalSettings.getBoolean(resolver, "hmt_running", true));
        assertEquals(1, VrSettings.getInt(resolver, "boot_complete", -1));
        assertTrue(logged("OnDeviceEvent onRecovery"));
    }

    @Test
    public void bootWithTheHeadsetOnUsbDocks() {
        // The second argument grants permission for the device, so the boot can see the headset
        // already attached together with a stored mount flag.
        shadowOf(host.app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(gearVr(), true);
        GlobalSettings.putBoolean(resolver, "hmt_mount", true);
        host.boot();
        assertTrue(GlobalSettings.getBoolean(resolver, "hmt_dock", false));
        assertEquals("the stored mount is replayed once", 1, VrSettings.getInt(resolver, "hmt_mount_count", 0));
        assertNotNull(lastBroadcast(host, "com.samsung.intent.action.HMT_CONNECTED"));
        assertNotNull(host.service(HmtService.class));
    }

    @Test
    public void dockWritesTheStateAnnouncesItAndLaunches() {
        host.boot();
        host.headset(SystemHost.DOCK);
        assertTrue(GlobalSettings.getBoolean(resolver, "hmt_dock", false));
        // The same 0x11 state appears in the dock-state setting and in the extra of the connected
        // broadcast.
        assertEquals(0x11, GlobalSettings.getInt(resolver, "hmt_dock_state", 0));
        assertTrue(GlobalSettings.getBoolean(resolver, "hmt_running", false));
        assertEquals(1, VrSettings.getInt(resolver, "hmt_dock_count", 0));
        assertTrue(VrSettings.getLong(resolver, "last_dock_time", 0) > 0);
        assertEquals(0x11, lastBroadcast(host, "com.samsung.intent.action.HMT_CONNECTED").getIntExtra("state", 0));
        // A null receiver only returns the current sticky intent for the filter and registers
        // nothing.
        Intent sticky = host.app.registerReceiver(null, new IntentFilter("com.samsung.intent.action.HMT_DOCK_STICKY_EVENT"));
        assertEquals(1, sticky.getIntExtra("com.samsung.intent.extra.HMT_DOCK_STATE", -1));
        // Pre-dock reaches the listeners: NotificationRelay turns the notification listener on.
        assertTrue(Settings.Secure.getString(resolver, "enabled_notification_listeners").contains(NotificationListener.class.getName()));
        assertEquals(VrAppLists.levelThree, shadowOf(host.service(HmtService.class)).getLastForegroundNotificationId());
        // getNextStartedActivity removes the activity it returns from the shadow's queue.
        assertNotNull("VrDockLauncher starts a screen", shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void mountCountsOnlyWhileDockedAndUndockForcesUnmount() {
        host.boot();
        host.headset(SystemHost.MOUNT);
        // hasKey is false, so a mount while undocked does not even write the key.
        assertFalse("not docked: ignored", GlobalSettings.hasKey(resolver, "hmt_mount"));
        host.headset(SystemHost.DOCK);
        host.headset(SystemHost.MOUNT);
        assertTrue(GlobalSettings.getBoolean(resolver, "hmt_mount", false));
        assertEquals(1, VrSettings.getInt(resolver, "hmt_mount_count", 0));
        assertEquals("true", SystemPropertiesCompat.get("sys.hmt.mounted"));
        assertNotNull(lastBroadcast(host, "com.samsung.intent.action.HMT_MOUNT"));

        host.headset(SystemHost.UNMOUNT);
        assertFalse(GlobalSettings.getBoolean(resolver, "hmt_mount", true));
        assertEquals("false", SystemPropertiesCompat.get("sys.hmt.mounted"));
        assertNotNull(lastBroadcast(host, "com.samsung.intent.action.HMT_UNMOUNT"));

        // Mounts again so the undock has something to force off; the log is cleared first so the
        // check sees only the undock's output.
        host.headset(SystemHost.MOUNT);
        ShadowLog.clear();
        host.headset(SystemHost.UNDOCK);
        assertFalse(GlobalSettings.getBoolean(resolver, "hmt_mount", true));
        assertTrue(logged("onForceUnMount"));
        Intent sticky = host.app.registerReceiver(null, new IntentFilter("com.samsung.intent.action.HMT_MOUNT_STICKY_EVENT"));
        assertEquals(0, sticky.getIntExtra("com.samsung.intent.extra.HMT_MOUNT_STATE", -1));
    }

    @Test
    public void abnormalUndockIsAnnouncedAsAbnormalAndCleansUpAfterASecond() {
        host.boot();
        host.headset(SystemHost.DOCK);
        // Measures wall-clock time: the abnormal undock returns only after at least a second of
        // real time has passed.
        long start = System.currentTimeMillis();
        host.headset(SystemHost.ABNORMAL_UNDOCK);
        assertTrue(System.currentTimeMillis() - start >= 1000);
        Intent disconnected = lastBroadcast(host, "com.samsung.intent.action.HMT_DISCONNECTED");
        // The abnormal undock reports state 0x12, and its abnormal flag is set on both the
        // broadcast and the sticky dock event.
        assertEquals(0x12, disconnected.getIntExtra("state", 0));
        assertTrue(disconnected.getBooleanExtra("abnormal", false));
        assertTrue(host.app.registerReceiver(null, new IntentFilter("com.samsung.intent.action.HMT_DOCK_STICKY_EVENT")).getBooleanExtra("abnormal", false));
        assertFalse(GlobalSettings.getBoolean(resolver, "hmt_dock", true));
        assertTrue(logged("OnDeviceEvent onCleanUp"));
        assertNull(host.service(HmtService.class));
    }

    @Test
    public void theNotificationsStopButtonStopsTheService() throws Exception {
        host.boot();
        host.headset(SystemHost.DOCK);
        Notification running = shadowOf(host.service(HmtService.class)).getLastForegroundNotification();
        // Sends the PendingIntent of the first action on the running notification; settle then
        // lets the service handle it before the checks.
        running.actions[0].actionIntent.send();
        host.settle();
        assertNull(host.service(HmtService.class));
        assertFalse(GlobalSettings.getBoolean(resolver, "hmt_running", true));
    }

    @Test
    public void developerModeShowsItsNotificationUntilTurnedOff() throws Exception {
        // The global flag is set before boot, so the first listener pass already sees developer
        // mode on.
        Settings.Global.putInt(resolver, "vrmode_developer_mode", 1);
        host.boot();
        assertTrue(logged("OnDeviceEventListener set DeveloperDockEvent"));
        assertTrue(logged("onDeveloperModeChanged value=true"));
        Notification developer = posted(VrAppLists.rankTwo);
        assertNotNull(developer);
        assertNotNull("developer mode keeps the service", host.service(HmtService.class));

        // The first action on the developer notification turns the global flag off, cancels that
        // notification and lets the service stop.
        developer.actions[0].actionIntent.send();
        host.settle();
        assertEquals(0, Settings.Global.getInt(resolver, "vrmode_developer_mode", -1));
        assertNull(posted(VrAppLists.rankTwo));
        assertTrue(logged("onDeveloperModeChanged value=false"));
        assertNull(host.service(HmtService.class));
    }
}
