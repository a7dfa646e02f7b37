/*
 * Drives the retail demo's device-event listeners end to end under Robolectric. startDemoList
 * wires a PopupController, a BatteryCutTracker and the other demo listeners into a
 * DeviceEventDispatcher and starts its workers. Dock, mount and undock are simulated by setting
 * the global flag first and then calling the dispatcher's pre, main and post notifications in that
 * order. setUp points SysfsWriter's root at a temporary folder and tearDown clears it and stops
 * the workers. Time advances by idling the main looper, except in the battery test, which also
 * sleeps because its count-down runs on a real timer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.android.hmt.vrsvc.MonoActivity;
import com.samsung.android.hmt.vrsvc.R;
import com.samsung.android.hmt.vrsvc.retail.RetailActivity;

import host.SystemHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * The retail demo at dock. The demo list is chosen only on a demo device, which hidden markers
 * decide; so the test builds that list's own listeners as DeviceEventFactory does and sends them
 * the dispatcher's events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RetailTest.Power.class)
public class RetailDemoTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    SystemHost host;
    Application app;
    ContentResolver cr;
    PopupController popups;
    BatteryCutTracker batteryCut;
    DeviceEventDispatcher events;

    @Before
    public void setUp() {
        // SysfsWriter writes land under this test's temporary folder instead of a real system
        // path.
        System.setProperty(SysfsWriter.rootProperty, tmp.getRoot().getPath());
        host = new SystemHost();
        app = host.app;
        cr = app.getContentResolver();
        // The Power shadow keeps shutdown reasons in a static list, so entries from earlier tests
        // are cleared.
        RetailTest.Power.shutdowns.clear();
    }

    @After
    public void tearDown() {
        if (events != null) {
            // events stays null when a test never called startDemoList; otherwise its worker
            // threads are stopped so they do not outlive the test.
            events.stopWorkers();
        }
        System.clearProperty(SysfsWriter.rootProperty);
    }

    void startDemoList() {
        Handler main = new Handler(Looper.getMainLooper());
        popups = new PopupController(app, main);
        batteryCut = new BatteryCutTracker(app, main, popups);
        // These are the demo list's own listeners, built as DeviceEventFactory builds them; the
        // dispatcher hands each event to them.
        events = new DeviceEventDispatcher(Arrays.asList(new RetailDemo(app, popups, main), batteryCut,
                new MonoBackgroundController(app), new RetailModeController(app), new FacebookAppDisabler(app),
                new DockScreenController(app, popups)));
        events.startWorkers();
    }

    void dock() {
        // The flag is set before the notifications, so listeners that read it see the headset
        // docked.
        GlobalSettings.putBoolean(cr, "hmt_dock", true);
        events.notifyPreDock(1);
        events.notifyDock(1);
        events.notifyPostDock(1);
        host.settle();
    }

    void wait(int seconds) {
        // Moves the main looper's clock forward and runs the tasks that fall due within that many
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    PackageInfo install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    String text(BasePopup popup, int id) {
        return ((TextView) popup.getFrontView().findViewById(id)).getText().toString();
    }

    ComponentName nextActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent();
    }

    @Test
    public void demoRunsFromDockToMountToTimeoutAndKill() throws Exception {
        File media = new File(Environment.getExternalStorageDirectory(), "RetailMedia/GearVR");
        media.mkdirs();
        // Dock must copy the config into the home app's cache folder and the video demo file to
        // the storage root, as asserted after dock().
        Files.write(new File(media, "default.cfg.json").toPath(), "{}".getBytes());
        Files.write(new File(media, "videodemo1.txt").toPath(), "demo".getBytes());
        install("com.facebook.system");
        install("com.oculus.home");
        // A MAIN activity resolvable for the home package, which the demo launches after mount.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.name = "com.oculus.home.Main";
        home.activityInfo.applicationInfo = install("com.oculus.home").applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).setPackage("com.oculus.home"), home);
        // A longer list rotated to its 4th entry before: the index wraps to the one-app list.
        VrSettings.setInt(cr, "retail_number", 3);
        startDemoList();

        dock();
        // Dock sets brightness to 200, blocks the back long press, copies the media files, starts
        // MonoActivity with its foreground window, enables RetailActivity and disables the other
        // installed package.
        assertEquals(200, Settings.System.getInt(cr, "screen_brightness"));
        assertEquals(1, Settings.System.getInt(cr, "inhibit_back_longpress"));
        assertEquals("{}", new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Android/data/com.oculus.home/files/cache/default.cfg.json").toPath())));
        assertEquals("demo", new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "videodemo1.txt").toPath())));
        assertEquals(new ComponentName(app, MonoActivity.class), nextActivity());
        View mono = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);
        assertEquals("Mono foreground window", String.valueOf(((WindowManager.LayoutParams) mono.getLayoutParams()).getTitle()));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, RetailActivity.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getApplicationEnabledSetting("com.facebook.system"));

        // Mount: the health-and-safety dialog, then after its 7 s the demo app.
        GlobalSettings.putBoolean(cr, "hmt_mount", true);
        events.notifyPreMount();
        events.notifyMount();
        events.notifyPostMount();
        // wait(0) runs what mount posted, showing the guide dialog; after 6 s no activity has
        // started yet, and at 7 s the home activity launches and retail_number has wrapped from 3
        // to 0.
        wait(0);
        assertEquals(app.getString(R.string.retailguide_msg), text(popups.appDemoPopup, R.id.retailguide_msg));
        wait(6);
        assertNull(nextActivity());
        wait(1);
        assertEquals(new ComponentName("com.oculus.home", "com.oculus.home.Main"), nextActivity());
        assertEquals(0, VrSettings.getInt(cr, "retail_number", -1));

        // The demo's 180 s: a warning 10 s before its end, then the unmount path and the kill 1 s later.
        wait(170);
        // 170 s into the demo, 10 s before its 180 s end, the timeout toast is up.
        assertEquals(app.getString(R.string.retailguide_timeout_msg), text(popups.toastPopup, R.id.message));
        wait(10);
        // At 180 s the mount flag has been cleared.
        assertEquals(false, GlobalSettings.getBoolean(cr, "hmt_mount", true));
        wait(1);
        // One second later MonoActivity is started again and the home package has been sent to the
        // background and force-stopped.
        assertEquals(new ComponentName(app, MonoActivity.class), nextActivity());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.oculus.home", shadowOf(am).getBackgroundPackage());
        assertTrue(shadowOf(am).isPackageForceStopped("com.oculus.home"));

        GlobalSettings.putBoolean(cr, "hmt_dock", false);
        events.notifyPreUnDock(2);
        events.notifyUnDock(2);
        events.notifyPostUnDock(2);
        // Undock puts the back long-press setting back to 0.
        assertEquals(0, Settings.System.getInt(cr, "inhibit_back_longpress"));
    }

    void battery(int level, int plugged) {
        // Sent sticky so that a receiver registered later still gets the latest level; idle then
        // delivers it.
        app.sendStickyBroadcast(new android.content.Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("plugged", plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryCountDownShutsDownUnlessCharging() throws Exception {
        // Enabled before the demo listeners are built.
        GlobalSettings.putBoolean(cr, "retail_battery_limit", true);
        startDemoList();
        // The count-down runs on a real one-second timer; a 2 s one keeps the test short.
        batteryCut.batteryTimeoutMs = 2000;
        dock();
        // 21% with no charger starts nothing, while 20% starts the count-down.
        battery(21, 0);
        assertNull(popups.dialogPopup);
        battery(20, 0);
        // The dialog comes from another thread, so the test polls up to 50 times at 20 ms, about 1
        // s, idling the main looper each time.
        for (int i = 0; i < 50 && popups.dialogPopup == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The 2000 ms timeout shows up as " 2 seconds." in the dialog text.
        assertTrue(text(popups.dialogPopup, R.id.message).endsWith(" 2 seconds."));
        // The charger ends the count-down: no shutdown when its time is up.
        battery(19, 1);
        assertNull(popups.dialogPopup);
        // 2.5 s, past the 2 s timeout, passes with no shutdown recorded.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, RetailTest.Power.shutdowns.size());

        // Unplugging at 18% restarts the count-down; up to 100 polls of 50 ms, about 5 s, wait for
        // the shutdown.
        battery(18, 0);
        for (int i = 0; i < 100 && RetailTest.Power.shutdowns.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one shutdown was requested, with the no-charger reason, and the dialog is still
        // up.
        assertEquals(Arrays.asList("Gear VR is connected without TA"), RetailTest.Power.shutdowns);
        assertNotNull(popups.dialogPopup);
    }
}
