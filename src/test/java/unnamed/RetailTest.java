/*
 * Exercises retail mode under Robolectric. RetailForegroundService is reached by intent, by
 * RetailModeController at boot or by firing its scheduled alarms, and RetailManager is also driven
 * directly. Effects are read back from fake sysfs files, Robolectric's alarm, notification, power
 * and package-manager records, the Power shadow's shutdown list and VrService.commands. setUp
 * points SysfsWriter at a temporary folder through a system property and seeds the USB and TA
 * nodes, so the code's writes land in real files that the test reads back. Every stimulus helper
 * then settles the host or idles the looper, so posted and delayed work has run before the
 * assertions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.PowerManager;

import com.samsung.android.hmt.vrsvc.receiver.RetailUSBReceiver;
import com.samsung.android.hmt.vrsvc.retail.RetailActivity;
import com.samsung.android.hmt.vrsvc.retail.RetailForegroundService;

import host.SystemHost;
import host.VrService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Retail mode: RetailForegroundService and the RetailStatus state machine behind RetailManager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RetailTest.Power.class, VrService.Lookup.class})
public class RetailTest {
    // Node paths are never opened as given; SysfsWriter.resolve maps them under the temporary root
    // set in setUp.
    static final String USB_NODE = "/sys/class/usb_notify/usb_control/disable";
    static final String TA_NODE = "/sys/class/power_supply/battery/hmt_ta_charge";
    // Prefix of every retail action; the helpers append only the bare action name.
    static final String ACTION = "com.samsung.intent.action.";

    /** PowerManager as Robolectric has it, keeping the shutdowns, which it does not record. */
    @Implements(PowerManager.class)
    public static class Power extends ShadowPowerManager {
        /**
         * Static, so the list outlives each shadow instance and each test; setUp clears it.
         */
        static final List<String> shutdowns = new ArrayList<>();

        /**
         * Records only the reason. The other arguments are ignored, and nothing is shut down.
         */
        @Implementation
        protected void shutdown(boolean confirm, String reason, boolean wait) {
            shutdowns.add(reason);
        }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    SystemHost host;
    Application app;
    ContentResolver cr;

    @Before
    public void setUp() throws Exception {
        // Set before the host is built, so every node path resolved during the test falls under
        // this test's temporary folder.
        System.setProperty(SysfsWriter.rootProperty, tmp.getRoot().getPath());
        host = new SystemHost();
        app = host.app;
        cr = app.getContentResolver();
        // Seeds both nodes. The USB value OFF is the value the open state is later expected to put
        // back.
        write(USB_NODE, "OFF");
        write(TA_NODE, "0");
        Power.shutdowns.clear();
        VrService.commands.clear();
    }

    @After
    public void tearDown() {
        // TemporaryFolder deletes the root after each test, so the property is cleared and a later
        // test cannot resolve nodes under a deleted folder.
        System.clearProperty(SysfsWriter.rootProperty);
    }

    // Creates the missing parent directories, so the nested sysfs path can be written under the
    // temporary root.
    void write(String node, String value) throws Exception {
        File file = SysfsWriter.resolve(node);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), value.getBytes(StandardCharsets.UTF_8));
    }

    String read(String node) throws Exception {
        return new String(Files.readAllBytes(SysfsWriter.resolve(node).toPath()), StandardCharsets.UTF_8);
    }

    void start(String action) {
        app.startService(new Intent(app, RetailForegroundService.class).setAction(ACTION + action));
        host.settle();
    }

    // Sent sticky, as the system sends battery changes, so a receiver registered later still gets
    // the latest state. A plugged value of 0 means no charger, and any nonzero value means a
    // charger.
    void battery(int level, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("plugged", plugged));
        host.settle();
    }

    // Advances the fake clock by the given seconds, running the delayed messages that come due,
    // then settles the host.
    void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        host.settle();
    }

    List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    // Sends every scheduled alarm whose saved intent carries the given action, as the alarm
    // manager would at trigger time. If no alarm matches, nothing is sent, but the host still
    // settles.
    void fireAlarm(String action) throws Exception {
        for (ScheduledAlarm alarm : alarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getAction().equals(ACTION + action)) {
                alarm.operation.send();
            }
        }
        host.settle();
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    List<String> reboots() {
        return shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).getRebootReasons();
    }

    // Returns one of PackageManager's COMPONENT_ENABLED_STATE_* values for the given component of
    // this app.
    int enabled(Class<?> component) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, component));
    }

    // Expects exactly two alarms, both at the given hour and minute 0, and both later than now.
    // For example, after the open and close hours are both set to 7, each alarm reads 07:00.
    void assertAlarmsAt(int hour) {
        assertEquals(2, alarms().size());
        for (ScheduledAlarm alarm : alarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        }
    }

    /** The store opens and closes at 08:00, so it is closed all day. RetailModeController starts the service at boot. */
    void bootClosedStore() {
        // Only the close hour is written; the open hour keeps its default.
        GlobalSettings.putInt(cr, "retail_close_hour", 8);
        // onBoot starts the service, and settling lets it apply the closed state.
        new RetailModeController(app).onBoot();
        host.settle();
    }

    @Test
    public void serviceTurnsItsStartsTimesAndBatteryIntoActions() throws Exception {
        bootClosedStore();
        RetailForegroundService service = host.service(RetailForegroundService.class);
        // A recorded foreground notification shows the service went to the foreground.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabled(RetailActivity.class));
        // Closed: USB node off and TA charging on; the next open and close alarms are at 08:00.
        assertEquals("ON_ALL_VR", read(USB_NODE));
        assertEquals("1", read(TA_NODE));
        assertAlarmsAt(8);
        // New times from the settings screen move the alarms.
        GlobalSettings.putInt(cr, "retail_open_hour", 7);
        GlobalSettings.putInt(cr, "retail_close_hour", 7);
        // Only OPEN_TIME is sent, yet assertAlarmsAt(7) checks both alarms, so this one update
        // moves the open and the close alarm together.
        start("RETAIL_UPDATE_OPEN_TIME");
        assertAlarmsAt(7);

        // The store-open alarm: the night-mode notification; its Close button sends RETAIL_STOP_SHUTDOWN.
        fireAlarm("RETAIL_OPEN");
        // The night-mode notification is looked up by the id VrAppLists.tierFive.
        android.app.Notification shown = shadowOf(notifications()).getNotification(VrAppLists.tierFive);
        assertNotNull(shown);
        // Presses the notification's first action, its Close button.
        shown.actions[0].actionIntent.send();
        host.settle();
        assertNull(shadowOf(notifications()).getNotification(VrAppLists.tierFive));
        // Open: the USB node gets its saved value back and RetailUSBReceiver is enabled.
        assertEquals("OFF", read(USB_NODE));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabled(RetailUSBReceiver.class));

        // The battery limit switched on in the settings, then the battery at the cut level without charger.
        GlobalSettings.putBoolean(cr, "retail_battery_limit", true);
        start("RETAIL_UPDATE_BATTERY_CUT_ENABLED");
        // Level 20 without a charger starts the countdown. The next test shows that 21 does not,
        // so the cut applies at 20 and below.
        battery(20, 0);
        wait(60);
        assertEquals(1, Power.shutdowns.size());

        // Night mode switched off: the alarms go.
        app.startService(new Intent(app, RetailForegroundService.class).setAction(ACTION + "RETAIL_UPDATE_NIGHT_MODE_ENABLED").putExtra("enabled", false));
        host.settle();
        assertEquals(0, alarms().size());
        assertEquals(0, reboots().size());
    }

    @Test
    public void rebootAndShutdownComeAfterAMinuteUnlessStoppedOrCharging() throws Exception {
        bootClosedStore();
        // The open alarm in a closed store leads to a reboot a minute later: none at 59 s, one at
        // 60 s.
        fireAlarm("RETAIL_OPEN");
        wait(59);
        assertEquals(0, reboots().size());
        wait(1);
        assertEquals(1, reboots().size());

        // Stopped: the store is open. Under the cut level a shutdown waits a minute...
        start("RETAIL_STOP_SHUTDOWN");
        GlobalSettings.putBoolean(cr, "retail_battery_limit", true);
        start("RETAIL_UPDATE_BATTERY_CUT_ENABLED");
        battery(19, 0);
        // This is 59 s into the minute. Plugging a charger next cancels the pending shutdown,
        // shown by a full minute passing without one.
        wait(59);
        // ...and the charger stops it; so does RETAIL_STOP_SHUTDOWN.
        battery(19, 1);
        wait(60);
        // Level 18 unplugged starts a new countdown, and RETAIL_STOP_SHUTDOWN cancels it before
        // the minute ends.
        battery(18, 0);
        start("RETAIL_STOP_SHUTDOWN");
        wait(60);
        assertEquals(0, Power.shutdowns.size());
        // A level above the cut does nothing; the next one under it starts the minute again.
        battery(21, 0);
        wait(60);
        assertEquals(0, Power.shutdowns.size());
        // Level 17 starts a fresh minute that runs out: exactly one shutdown. The reboot count
        // stays at the one caused by the open alarm.
        battery(17, 0);
        wait(60);
        assertEquals(1, Power.shutdowns.size());
        assertEquals(1, reboots().size());
    }

    // Builds a UsbDevice with the given product id and broadcasts it with the given action. Idling
    // only runs work that is already due, so the receiver's delayed report still waits for wait().
    void usb(String action, int productId) {
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x04e8, productId, 0, 0, 0, "Samsung", "Gear VR", "1.0",
                new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        app.sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void usbReceiverTellsTheVrServiceAfterFiveSeconds() throws Exception {
        // Night mode on: the open state enables the receiver, which disables itself on each broadcast.
        RetailManager manager = new RetailManager(app);
        manager.dispatchAction(RetailAction.NIGHT_MODE_ENABLED);
        usb(UsbManager.ACTION_USB_DEVICE_ATTACHED, 0xa500);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabled(RetailUSBReceiver.class));
        // The report is delayed: after 4 s no command has been sent, and after 1 s more the dock
        // command arrives.
        wait(4);
        assertTrue(VrService.commands.isEmpty());
        wait(1);
        assertEquals("[set dock]", VrService.commands.toString());

        // Turning night mode off and on again re-enables the receiver, which disabled itself after
        // the previous broadcast.
        manager.dispatchAction(RetailAction.NIGHT_MODE_DISABLED);
        manager.dispatchAction(RetailAction.NIGHT_MODE_ENABLED);
        // Detaching product 0xa502 yields the undock command after the same 5 s.
        usb(UsbManager.ACTION_USB_DEVICE_DETACHED, 0xa502);
        wait(5);
        assertEquals("[set dock, set undock]", VrService.commands.toString());
        // Another USB device: nothing for the vr service, but the receiver disables itself all the same.
        manager.dispatchAction(RetailAction.NIGHT_MODE_DISABLED);
        manager.dispatchAction(RetailAction.NIGHT_MODE_ENABLED);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabled(RetailUSBReceiver.class));
        // Product 0x1234 yields no command, so the count stays at the two from before.
        usb(UsbManager.ACTION_USB_DEVICE_ATTACHED, 0x1234);
        wait(5);
        assertEquals(2, VrService.commands.size());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabled(RetailUSBReceiver.class));
    }
}
