/*
 * Robolectric tests that build the dock-time controllers directly and hand them to the inherited
 * event driver with start. They fire dock, undock, mount, boot, recovery, clean-up, developer-mode
 * and other events, then read back what each controller changed: settings and their recovery
 * records, package states, app ops, wake locks, windows, volumes, files under a temporary sysfs
 * root, and popups. Two shadows registered in @Config replace the lock-pattern service and a
 * SurfaceFlinger lookup, and Popups records popup calls as text instead of showing windows. setUp
 * clears the static stores they keep, so values don't leak between tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.ApplicationErrorReport;
import android.app.AutomaticZenRule;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.IPowerManager;
import android.os.PowerManager;
import android.os.Process;
import android.os.UserHandle;
import android.provider.Settings;
import android.ui.SurfaceFlingerStandIn;
import android.view.WindowManager;

import com.samsung.android.hmt.vrsvc.R;

import host.SystemHost;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The dock-time controllers as DeviceEventFactory lists them, sent the dispatcher's events: phone
 * settings held while docked and recovered after a crash, keyguard, overlays, screen and input,
 * volume, charger, app errors and the shell's test broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SurfaceFlingerStandIn.Lookup.class, DockControllersTest.LockSettings.class})
public class DockControllersTest extends DockEventDriver {
    // A temporary folder, new for each test, that serves as the sysfs root and the base folder for
    // vr.
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    SystemHost host;
    Application app;
    Popups popups;
    VrSystemCalls vr;

    /** LockPatternUtils without the lock_settings service: the power-button lock flag per user. */
    @Implements(className = "com.android.internal.widget.LockPatternUtils", isInAndroidSdk = false)
    public static class LockSettings {
        /**
         * Static, so it is shared by every shadow instance and must be cleared in setUp. The key
         * is the user id.
         */
        static final Map<Integer, Boolean> instantLock = new ConcurrentHashMap<>();

        @Implementation
        protected boolean getPowerButtonInstantlyLocks(int userId) {
            // A user with no entry reads true. For example, user 0 reads true until the keyguard
            // controller docks and stores false.
            return instantLock.containsKey(userId) ? instantLock.get(userId) : true;
        }

        @Implementation
        protected void setPowerButtonInstantlyLocks(boolean locks, int userId) {
            instantLock.put(userId, locks);
        }
    }

    /** PopupController as the controllers call it; each call is kept as a line. */
    static class Popups extends PopupController {
        /**
         * Each overridden call adds one line in call order, such as "toast hi" or "crash Home".
         * take() empties the list.
         */
        final List<String> shown = Collections.synchronizedList(new ArrayList<String>());

        Popups(Application app) {
            // Gives the superclass a main-looper handler, so its posted work runs when the test
            // idles or advances that looper.
            super(app, new Handler(Looper.getMainLooper()));
        }

        @Override public void showToastPopup(String title, String message, boolean force) {
            shown.add("toast " + message);
        }

        @Override public void showAppCrashedPopup(String name) {
            shown.add("crash " + name);
        }

        @Override public void showInvalidTaPopup(CharSequence title, CharSequence message) {
            shown.add("invalid " + message);
        }

        @Override public void removeInvalidTaPopup() {
            shown.add("remove invalid");
        }

        @Override public void showCallPopup(String number) {
            shown.add("call " + number);
        }

        @Override public void showNotificationPopup(Bitmap icon, CharSequence title, CharSequence message) {
            shown.add("note " + title + "/" + message);
        }

        @Override public void closeWindow() {
            shown.add("close");
        }

        /**
         * Runs pending work with idle() before copying, then clears the list, so each assertion
         * sees only the popups since the previous take.
         */
        List<String> take() {
            idle();
            List<String> out = new ArrayList<>(shown);
            shown.clear();
            return out;
        }
    }

    @Before
    public void setUp() {
        // Sets the system property named by SysfsWriter.rootProperty before the host and vr are
        // built, so both are created after the temporary root is in place.
        System.setProperty(SysfsWriter.rootProperty, tmp.getRoot().getPath());
        host = new SystemHost();
        app = host.app;
        cr = app.getContentResolver();
        vr = new VrSystemCalls(app, tmp.getRoot());
        popups = new Popups(app);
        // Both static stores survive between tests in the same JVM, so they are emptied here.
        LockSettings.instantLock.clear();
        SurfaceFlingerStandIn.transactions.clear();
    }

    @After
    public void tearDown() {
        // Skipped when no dispatcher exists. Otherwise the controllers are sent destroy before the
        // dispatcher's workers stop, and vr is closed last.
        if (events != null) {
            events.notifyDestroy();
            events.stopWorkers();
        }
        vr.close();
    }

    static void later(long ms) {
        // Moves the paused main looper's clock forward and runs the delayed tasks that fall due.
        // For example, later(3000) reaches the keyguard disable posted at dock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    int views() {
        // Counts the windows the shadow WindowManager holds. Tests take a baseline before starting
        // controllers and compare against it.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews().size();
    }

    String system(String key) {
        return Settings.System.getString(cr, key);
    }

    String record(String key) {
        // Reads the "recoverable_" key, so record("aod_mode") reads "recoverable_aod_mode". It
        // returns null when the key is absent, which keeps "no record" apart from a stored value.
        return VrSettings.hasKey(cr, "recoverable_" + key) ? VrSettings.getString(cr, "recoverable_" + key, null) : null;
    }

    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The uid is 10000 plus the length of the package name. "com.android.systemui" has 20
        // characters, giving 10020, which is the uid the overlay test computes. Two packages with
        // names of equal length would get the same uid.
        info.applicationInfo.uid = 10000 + pkg.length();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    // ---- 1. settings held while docked and recovered after a crash ----

    static final String[] HELD = {"screen_brightness_mode", "double_tab_launch", "motion_overturn", "motion_merged_mute_pause",
            "screen_off_memo", "volumekey_mode", "screen_off_pocket", "finger_magnifier", "FmMagnifier"};

    // Returns new instances on each call, so a test can start a second set over the records left
    // by the first, as a restarted service would.
    VrEventReceiver[] systemSettingControllers() {
        return new VrEventReceiver[] {new BrightnessModeController(app), new DoubleTapLaunchController(app),
                new MotionSettingsController(app), new ScreenOffMemoController(app), new VolumeKeyController(app),
                new ScreenOffPocketController(app), new FingerMagnifierController(app)};
    }

    @Test
    public void systemSettingsAreHeldWhileDockedAndRecoveredOnlyWhereARecordIsLeft() {
        // Every held key starts at 1, so a 0 after dock shows the controller wrote it and a 1
        // after undock shows it was restored.
        for (String key : HELD) {
            Settings.System.putInt(cr, key, 1);
        }
        start(systemSettingControllers());
        dock(1);
        for (String key : HELD) {
            assertEquals(key, "0", system(key));
            assertEquals(key, "1", record(key));
        }
        // A second dock keeps the value from before the first.
        events.notifyDock(1);
        // The record is still "1" after the repeated dock, where the live value is already 0; a
        // second dock does not overwrite the saved value.
        assertEquals("1", record("screen_brightness_mode"));
        undock(0);
        for (String key : HELD) {
            assertEquals(key, "1", system(key));
            assertNull(key, record(key));
        }

        // The service dies while docked; the next one recovers at boot.
        dock(1);
        // The new controllers start while the old dock's records are still present; recovery
        // restores from them and then deletes them.
        start(systemSettingControllers());
        events.notifyRecovery();
        for (String key : HELD) {
            assertEquals(key, "1", system(key));
            assertNull(key, record(key));
        }
        // Without a record recovery leaves the user's value alone.
        Settings.System.putInt(cr, "screen_brightness_mode", 0);
        // There is no record now, so recovery leaves the user's 0 alone.
        events.notifyRecovery();
        assertEquals("0", system("screen_brightness_mode"));

        // Developer mode holds pocket mode and the magnifier whatever the dock; dock leaves them then.
        events.notifyDeveloperMode(true);
        assertEquals("0", system("screen_off_pocket"));
        assertEquals("0", system("finger_magnifier"));
        // With the global flag on, the dock and undock that follow leave pocket mode at 0; only
        // turning developer mode off restores it.
        Settings.Global.putInt(cr, "vrmode_developer_mode", 1);
        dock(1);
        undock(0);
        assertEquals("0", system("screen_off_pocket"));
        events.notifyDeveloperMode(false);
        assertEquals("1", system("screen_off_pocket"));
        assertEquals("1", system("FmMagnifier"));
    }

    @Test
    public void bootKeepsTheUsersValuesAndDockThenUndockPutsThemBack() {
        // Boot sends developer mode off, which stops these four with no record left.
        String[] keys = {"finger_magnifier", "FmMagnifier", "screen_off_pocket", "aod_night_mode"};
        // aod_mode is set as well, so the AOD controller runs its night-mode path during this
        // boot.
        Settings.System.putInt(cr, "aod_mode", 1);
        for (String key : keys) {
            Settings.System.putInt(cr, key, 1);
        }
        host.boot();
        for (String key : keys) {
            assertEquals(key, "1", system(key));
        }
        // Here the whole host runs rather than start(); dock turns the magnifier off, and undock
        // must return all four keys to 1.
        host.headset(SystemHost.DOCK);
        assertEquals("0", system("finger_magnifier"));
        host.headset(SystemHost.UNDOCK);
        for (String key : keys) {
            assertEquals(key, "1", system(key));
        }
        // This class's tearDown does not shut the host down, so the test that booted it does so
        // itself.
        host.shutdown();
    }

    @Test
    public void aodIsHeldForTheCurrentUserAndFollowsDeveloperMode() {
        start(new AodController(app));
        dock(1);
        // Without aod_mode the controller leaves no record, so dock and undock here change
        // nothing.
        assertNull("no AOD on this phone", record("aod_mode"));
        undock(0);

        // The phone has AOD; -2 (the current user) is a user of its own in Robolectric's settings.
        Settings.System.putInt(cr, "aod_mode", 1);
        // -2 is written separately because, in Robolectric's settings, the current-user alias is
        // stored as a user of its own.
        Settings.System.putStringForUser(cr, "aod_mode", "1", -2);
        Settings.System.putInt(cr, "aod_night_mode", 1);
        // Dock writes 0 for user -2 and for the night mode, and records the old 1.
        dock(1);
        assertEquals("0", Settings.System.getStringForUser(cr, "aod_mode", -2));
        assertEquals("0", system("aod_night_mode"));
        assertEquals("1", record("aod_mode"));
        undock(0);
        assertEquals("1", Settings.System.getStringForUser(cr, "aod_mode", -2));
        assertEquals("1", system("aod_night_mode"));

        Settings.Global.putInt(cr, "vrmode_developer_mode", 1);
        // Developer mode holds AOD at 0, and recovery does not restore it while the mode is on;
        // only turning developer mode off brings back 1.
        events.notifyDeveloperMode(true);
        assertEquals("0", Settings.System.getStringForUser(cr, "aod_mode", -2));
        events.notifyRecovery();
        assertEquals("developer mode keeps it", "0", Settings.System.getStringForUser(cr, "aod_mode", -2));
        events.notifyDeveloperMode(false);
        assertEquals("1", Settings.System.getStringForUser(cr, "aod_mode", -2));
    }

    @Test
    public void edgeLightingSwitchesReadAsOnOffAndRestartTheEdgeServices() {
        install("com.samsung.android.app.cocktailbarservice");
        // edge_enable starts at 5, yet the record and the restored value are "1": the switch is
        // read as on or off, not stored as the raw number.
        Settings.System.putInt(cr, "edge_enable", 5);
        Settings.System.putInt(cr, "edge_lighting", 1);
        start(new EdgeLightingController(app));
        dock(1);
        assertEquals("0", system("edge_enable"));
        assertEquals("1", record("edge_enable"));
        assertEquals("0", system("edge_lighting"));
        undock(0);
        assertEquals("1", system("edge_enable"));
        assertEquals("1", system("edge_lighting"));
        // Undock starts two services in order: first the one from the installed package, then the
        // edge lighting service. Each getNextStartedService call takes the next one from the
        // queue.
        assertEquals("com.samsung.android.app.cocktailbarservice/.CocktailBarService",
                shadowOf(app).getNextStartedService().getComponent().flattenToShortString());
        assertEquals("com.samsung.android.app.edgelighting.EdgeLightingService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void accessibilityServicesAreOffWhileDockedWithOneVoiceAssistantWarning() {
        // Two services are enabled; the whole colon-separated string is saved as one record and
        // restored unchanged.
        String services = "com.google.android.marvin.talkback/.TalkBackService:com.example/.Reader";
        Settings.Secure.putString(cr, "enabled_accessibility_services", services);
        Settings.Secure.putInt(cr, "accessibility_enabled", 1);
        Settings.System.putInt(cr, "direct_access", 1);
        start(new AccessibilityServiceMonitor(app, popups));
        dock(1);
        // Docking removes the setting altogether, so it reads null rather than an empty string.
        assertNull(Settings.Secure.getString(cr, "enabled_accessibility_services"));
        assertEquals("0", Settings.Secure.getString(cr, "accessibility_enabled"));
        assertEquals("0", system("direct_access"));
        assertEquals(services, record("enabled_accessibility_services"));
        // Two mounts give only one voice-assistant toast.
        mount();
        mount();
        assertEquals(Arrays.asList("toast " + app.getString(R.string.voice_assistant_not_support)), popups.take());

        // Killed while docked: the next service puts them back.
        start(new AccessibilityServiceMonitor(app, popups));
        // A new monitor starts while the records from the previous dock are still present, and
        // recovery restores all three settings. The accessibility_enabled record is gone
        // afterwards.
        events.notifyRecovery();
        assertEquals(services, Settings.Secure.getString(cr, "enabled_accessibility_services"));
        assertEquals("1", Settings.Secure.getString(cr, "accessibility_enabled"));
        assertEquals("1", system("direct_access"));
        assertNull(record("accessibility_enabled"));
    }

    @Test
    public void cleanUpRemovesOnlyTheServicesZenRules() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        ComponentName provider = new ComponentName(app, "com.samsung.android.hmt.vrsvc.service.ZenConditionProvider");
        Uri condition = Uri.parse("condition://vr");
        // Three rules: one owned by the service's condition provider, one owned by another
        // component, and one with no owner and only a configuration activity. Clean-up must remove
        // only the first.
        String ours = nm.addAutomaticZenRule(new AutomaticZenRule("vr", provider, null, condition, null,
                NotificationManager.INTERRUPTION_FILTER_PRIORITY, true));
        String other = nm.addAutomaticZenRule(new AutomaticZenRule("bed", new ComponentName("com.example", ".Zen"), null,
                condition, null, NotificationManager.INTERRUPTION_FILTER_PRIORITY, true));
        String ownerless = nm.addAutomaticZenRule(new AutomaticZenRule("car", null, new ComponentName("com.example", ".Setup"),
                condition, null, NotificationManager.INTERRUPTION_FILTER_PRIORITY, true));
        start(new ZenRuleRemover(app));
        events.notifyCleanUp();
        assertEquals(2, nm.getAutomaticZenRules().size());
        assertNull(nm.getAutomaticZenRule(ours));
        assertEquals("bed", nm.getAutomaticZenRule(other).getName());
        assertEquals("car", nm.getAutomaticZenRule(ownerless).getName());
    }

    @Test
    public void finderIsDisabledWhileDockedAndResetAtBootWhereARecordIsLeft() {
        String finder = "com.samsung.android.app.galaxyfinder";
        install(finder);
        PackageManager pm = app.getPackageManager();
        start(new SfinderController(app));
        dock(1);
        // Docking disables the package; undock sets it back to DEFAULT, not ENABLED, and deletes
        // the record.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting(finder));
        undock(0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getApplicationEnabledSetting(finder));
        assertNull(record("sfinder_package"));

        dock(1);
        // Docks, then starts a new controller and sends boot. Boot restores the package from the
        // record the dock left.
        start(new SfinderController(app));
        events.notifyBoot();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getApplicationEnabledSetting(finder));
        assertNull(record("sfinder_package"));
    }

    // ---- 2. keyguard ----

    @Test
    public void keyguardStaysUnlockedWhileDockedAndComesBackAtUndock() {
        // The flag starts at 1, and dock sets it to 0.
        Settings.Global.putInt(cr, "vr_keyguard_control", 1);
        Settings.Secure.putInt(cr, "lock_screen_lock_after_timeout", 30000);
        KeyguardController keyguard = new KeyguardController(app);
        start(keyguard);
        dock(1);
        assertEquals(0, Settings.Global.getInt(cr, "vr_keyguard_control", -1));
        // 1728000000 ms is 20 days; undock puts back the 30000 it found.
        assertEquals("1728000000", Settings.Secure.getString(cr, "lock_screen_lock_after_timeout"));
        assertEquals(false, LockSettings.instantLock.get(0));
        assertTrue(VrSettings.getBoolean(cr, "keyguard_disabled", false));
        // The keyguard disable lands 3 s after dock. The lock is read by reflection because the
        // helper keeps it in a private field.
        later(3000);
        KeyguardManager.KeyguardLock lock = ReflectionHelpers.getField(keyguard.keyguardHelper, "keyguardLock");
        assertFalse(shadowOf(lock).isEnabled());

        undock(0);
        assertEquals("30000", Settings.Secure.getString(cr, "lock_screen_lock_after_timeout"));
        assertEquals(true, LockSettings.instantLock.get(0));
        assertFalse(VrSettings.getBoolean(cr, "keyguard_disabled", true));
        assertTrue(shadowOf(lock).isEnabled());

        // Undocked before the 3 s: the pending disable is dropped.
        dock(1);
        // Undocks before the 3 s have passed. After the delay the field is null, so the pending
        // disable made no new lock.
        undock(0);
        later(3000);
        assertNull(ReflectionHelpers.getField(keyguard.keyguardHelper, "keyguardLock"));
    }

    // ---- 3. overlays ----

    @Test
    public void overlayWindowsOfTheListedAppsAreBlockedWhileDocked() throws Exception {
        install("com.android.systemui");
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // Matches the uid that install() gives this package: 10000 plus its 20 characters.
        int uid = 10000 + "com.android.systemui".length();
        start(new OverlayRestrictionPolicy(app), new OverlayPermissionHandler(app));
        dock(1);
        assertEquals(AppOpsManager.MODE_IGNORED, ops.unsafeCheckOpRawNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, "com.android.systemui"));
        assertEquals(AppOpsManager.MODE_IGNORED, ops.unsafeCheckOpRawNoThrow("android:toast_window", uid, "com.android.systemui"));
        // uid 1001 is blocked under its package name even though the test never installs that
        // package.
        assertEquals(AppOpsManager.MODE_IGNORED, ops.unsafeCheckOpRawNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, 1001, "com.android.phone"));
        // A single overlay-restriction call records the enabled flag, the comma-separated list of
        // exempt packages and user 0.
        assertEquals(Arrays.asList("setOverlayRestriction true com.samsung.android.hmt.vrsvc,com.google.vr.vrcore 0"), vr.vr.calls);
        assertEquals(Arrays.asList("1017=1"), SurfaceFlingerStandIn.transactions);
        undock(0);
        assertEquals(AppOpsManager.MODE_DEFAULT, ops.unsafeCheckOpRawNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, "com.android.systemui"));
        assertEquals(AppOpsManager.MODE_DEFAULT, ops.unsafeCheckOpRawNoThrow("android:toast_window", 1001, "com.android.phone"));
        // Dock adds 1017=1 and undock adds 1017=0, in that order.
        assertEquals(Arrays.asList("1017=1", "1017=0"), SurfaceFlingerStandIn.transactions);

        // Run as secondary user 10: the owner is blocked too, and user 10 is kept for recovery.
        vr.vr.calls.clear();
        // The uid for user 10 with the same app id. The app's requested permissions are granted to
        // it before the switch, so permission checks made while running as that uid still pass.
        int secondary = UserHandle.getUid(10, Process.myUid());
        shadowOf(app).grantPermissions(Process.myPid(), secondary, app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowProcess.setUid(secondary);
        dock(1);
        assertEquals(10, VrSettings.getInt(cr, "last_user_id", -1));
        events.notifyRecovery();
        // Traced through overlayCalls: dock gives "true 10" and "true 0", so the owner is blocked
        // too. Recovery, reading the stored user 10, gives "false 10", "false 0" and "false 10".
        assertEquals(Arrays.asList("true 10", "true 0", "false 10", "false 0", "false 10"), overlayCalls());
        undock(0);
        assertFalse(VrSettings.hasKey(cr, "last_user_id"));

        // Off by feature setting; developer mode drives the SurfaceFlinger flag alone.
        VrSettings.setBoolean(cr, "feature_overlay_restriction", false);
        // Both logs are emptied, so the checks below see only this dock and the developer-mode
        // event.
        vr.vr.calls.clear();
        SurfaceFlingerStandIn.transactions.clear();
        Settings.Global.putInt(cr, "vrmode_developer_mode", 1);
        dock(1);
        events.notifyDeveloperMode(true);
        // With the feature setting off, no restriction calls are made, yet developer mode still
        // sets the SurfaceFlinger flag once.
        assertEquals(Collections.emptyList(), vr.vr.calls);
        assertEquals(Arrays.asList("1017=1"), SurfaceFlingerStandIn.transactions);
    }

    // Strips the method name and the exempt-package list from each recorded call. For example,
    // "setOverlayRestriction true <list> 10" becomes "true 10".
    List<String> overlayCalls() {
        List<String> out = new ArrayList<>();
        for (String call : vr.vr.calls) {
            out.add(call.replace("setOverlayRestriction ", "").replace(" com.samsung.android.hmt.vrsvc,com.google.vr.vrcore", ""));
        }
        return out;
    }

    // ---- 4. screen and input ----

    @Test
    public void screenSleepsWhenDockedWakesOnMountAndTouchIsCutNearTheFace() throws Exception {
        // The power manager service as the system has it, keeping the sleep and wake requests.
        PowerManager pm = app.getSystemService(PowerManager.class);
        // Collects the names of the sleep and wake calls in order; synchronized, since any thread
        // may make the power calls.
        List<String> power = Collections.synchronizedList(new ArrayList<String>());
        // The proxy records goToSleep and wakeUp without passing them on. Every other call is
        // forwarded by reflection to the binder service kept here.
        Object service = ReflectionHelpers.getField(pm, "mService");
        ReflectionHelpers.setField(pm, "mService", Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IPowerManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("goToSleep") || method.getName().equals("wakeUp")) {
                        power.add(method.getName());
                        return null;
                    }
                    return method.invoke(service, args);
                }));
        // Creates the touch-enable node under the temporary root with 1, so the proximity checks
        // can see it change.
        vr.node("/sys/class/sec/tsp/input/enabled", "1");
        WakeLockController wakeLocks = new WakeLockController(app);
        start(new ScreenWakeController(app, popups), wakeLocks, new InputRestrictionController(app, popups));
        dock(1);
        PowerManager.WakeLock lock = ReflectionHelpers.getField(wakeLocks, "dockWakeLock");
        assertTrue(lock.isHeld());
        // No sleep or wake within 9 s of dock. After one more second and a mount, both appear,
        // sleep first.
        later(9000);
        assertEquals(Collections.emptyList(), power);
        later(1000);
        mount();
        assertEquals(Arrays.asList("goToSleep", "wakeUp"), power);
        assertTrue(((PowerManager.WakeLock) ReflectionHelpers.getField(wakeLocks, "mountWakeLock")).isHeld());

        // Near writes 0 to the touch node and far writes 1 again.
        events.notifyProximityNear();
        assertEquals("0", vr.read("/sys/class/sec/tsp/input/enabled"));
        events.notifyProximityFar();
        assertEquals("1", vr.read("/sys/class/sec/tsp/input/enabled"));
        undock(0);
        assertFalse(lock.isHeld());
        // Created while undocked, the controller still cuts touch for a mounted docked mode.
        dock(0x20);
        // Dock mode 0x20 with a mount also writes 0 to the touch node, without any proximity
        // event.
        mount();
        assertEquals("0", vr.read("/sys/class/sec/tsp/input/enabled"));
    }

    @Test
    public void dockSetsMouseHomeKeyResolutionMonoWindowAndVr2dScreen() {
        // The forced display size calls are the vendor's IWindowManager's; API 35 has none, so
        // ResolutionController only has to get through the tethered dock.
        VrSettings.setBoolean(cr, "tethered_change_resolution", true);
        // Both flags are set before start, so the controllers read them while docking.
        GlobalSettings.putInt(cr, "vr_platform_mode", 1);
        // Baseline of the windows already present, so each check counts only the windows these
        // controllers add or remove.
        int before = views();
        start(new MouseControlController(app), new SystemFeatureController(app), new ResolutionController(app),
                new MonoModeController(app), new VrModeController(app, new Handler(Looper.getMainLooper())));
        dock(0x20);
        // Docking turns the mouse display off and sets control type 0, and home-key blocking is
        // set to TRUE.
        assertEquals(Arrays.asList("setSystemMouseShowMouseEnabled false", "setSystemMouseControlType 0"), vr.vr.calls);
        assertEquals(Boolean.TRUE, vr.vr.homeKeyBlocked);
        assertEquals(before + 1, views());
        mount();
        later(2000);
        // The mono-mode window added at dock is gone 2 s after the mount.
        assertEquals("mono window gone after mount", before, views());

        // Persist VR mode adds one window. A focus change to the home activity named here removes
        // it again; each step idles the looper first so the window change is done.
        events.notifyPersistVrMode(true);
        idle();
        assertEquals("2D display window", before + 1, views());
        events.notifyVrActivityFocusChanged(1, new ComponentName("com.oculus.home", ".HomeActivity"), 0, null);
        idle();
        assertEquals(before, views());

        // Emptied first, so the list after undock holds only undock's call: the mouse display
        // turned back on.
        vr.vr.calls.clear();
        undock(0x20);
        assertEquals(Arrays.asList("setSystemMouseShowMouseEnabled true"), vr.vr.calls);
        assertEquals(Boolean.FALSE, vr.vr.homeKeyBlocked);
    }

    // ---- 5. volume ----

    @Test
    public void volumeIsRestoredAtUndockAndLoudMusicWarnsOnce() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The system volume starts at 5 and the wired headset is on; dock saves the 5, and undock
        // must put it back.
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
        audio.setWiredHeadsetOn(true);
        start(new VolumeController(app, new Handler(Looper.getMainLooper()), popups));
        dock(1);
        assertEquals(5, VrSettings.getInt(cr, "system_volume", -1));
        Uri headset = Uri.withAppendedPath(Settings.System.CONTENT_URI, "volume_music_headset");
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 11, 0);
        // Two change notices for the headset music volume still give only one warning toast.
        cr.notifyChange(headset, null);
        cr.notifyChange(headset, null);
        assertEquals(Arrays.asList("toast " + app.getString(R.string.system_popup_listening_warning)), popups.take());
        // The system volume follows music's 11, capped at the system stream's maximum.
        assertEquals(Math.min(11, audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)), audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        undock(0);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }

    // ---- 6. charger ----

    @Test
    public void chargerIsOnUnmountedAndOffMountedAfterTheTaToast() throws Exception {
        // Creates the two charger nodes as empty files, so the reads below show exactly what the
        // controllers wrote.
        vr.node("/sys/class/power_supply/battery/hmt_ta_charge", "");
        vr.node("/sys/class/power_supply/battery/hmt_ta_connected", "");
        String connected = "toast " + app.getString(R.string.ta_connected);
        start(new PowerTaController(app, popups));
        dock(1);
        // Power event 16 shows the connected toast at once; the charge node reads 1 three seconds
        // later.
        events.notifyPowerEvent(16);
        assertEquals(Arrays.asList(connected), popups.take());
        later(3000);
        assertEquals("1", vr.read("/sys/class/power_supply/battery/hmt_ta_charge"));
        mount();
        // After a mount and another 3 s, the charge node reads 0.
        later(3000);
        assertEquals("0", vr.read("/sys/class/power_supply/battery/hmt_ta_charge"));

        // The first phones report the TA themselves: a second "invalid or first" event is an invalid TA.
        start(new TaChargerController(app, popups));
        // The first TA event 2 writes 1 to the connected node. The take after the second holds the
        // connected toast, then an invalid-TA popup; event 1 then removes that popup.
        events.notifyTaEvent(2);
        assertEquals("1", vr.read("/sys/class/power_supply/battery/hmt_ta_connected"));
        events.notifyTaEvent(2);
        List<String> shown = popups.take();
        assertEquals(connected, shown.get(0));
        assertTrue(shown.get(1), shown.get(1).startsWith("invalid "));
        events.notifyTaEvent(1);
        assertEquals(Arrays.asList("remove invalid"), popups.take());
    }

    @Test
    public void batteryLevelsWhileDockedAreRecordedAsSent() {
        start(new BatteryUsageLogger(app));
        dock(1);
        // Levels 40, then 39: the first level stays 40 and the current level follows to 39. The
        // looper idles after each broadcast so the receiver runs.
        for (int level : new int[] {40, 39}) {
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
            idle();
        }
        assertEquals(40, VrSettings.getInt(cr, "first_battery_level", -1));
        assertEquals(39, VrSettings.getInt(cr, "current_battery_level", -1));
        // A new dock takes its first level from the next broadcast, so the old value is not kept.
        undock(1);
        dock(1);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 39));
        idle();
        assertEquals("the next dock starts from the unchanged level", 39, VrSettings.getInt(cr, "first_battery_level", -1));
    }

    // ---- 7. app errors, launcher, updates ----

    Intent crash(String pkg) {
        // Wraps a report for the package in an app-error intent; callers can change the action
        // with setAction, as the home crash below does.
        ApplicationErrorReport report = new ApplicationErrorReport();
        report.packageName = pkg;
        return new Intent(AppErrorReceiver.INTENT_APP_ERROR).putExtra(Intent.EXTRA_BUG_REPORT, report);
    }

    @Test
    public void crashedAppGetsAPopupAndTheVrHomeIsReopened() {
        start(new AppErrorHandler(app, popups), new HomeLauncherState(app));
        // An ordinary app crash gives a popup and starts no activity.
        app.sendBroadcast(crash("com.example.game"));
        assertEquals(Arrays.asList("crash " + app.getString(R.string.system_popup_app_error, "com.example.game")), popups.take());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A crash of the home package, sent under the other app-error action, gives a popup and
        // reopens an activity.
        app.sendBroadcast(crash("com.oculus.home").setAction(AppErrorReceiver.INTENT_SAMSUNG_APP_ERROR));
        assertEquals(1, popups.take().size());
        assertTrue(shadowOf(app).getNextStartedActivity() != null);

        shadowOf(app).clearBroadcastIntents();
        events.notifyCleanUp();
        // The broadcasts were cleared first, so index 0 is the first broadcast sent by clean-up:
        // the kill request with killHome set.
        Intent kill = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.samsung.intent.action.KILL_PROCESSES", kill.getAction());
        assertTrue(kill.getBooleanExtra("killHome", false));
        shadowOf(app).clearBroadcastIntents();
        // With developer mode on, clean-up sends only the kill broadcast.
        events.notifyDeveloperMode(true);
        events.notifyCleanUp();
        assertEquals("only the kill at developer mode", 1, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void developerDockLaunchesTheLauncherAndUpdatesAreAskedAtMostEvery12Hours() {
        // The setup-wizard flag is set, so the dock starts the launcher screen.
        Settings.Global.putInt(cr, "vr_setupwizard_completed", 1);
        start(new DefaultLauncherHandler(app), new UpdateCheckController(app));
        dock(1);
        assertTrue(shadowOf(app).getNextStartedActivity() != null);
        undock(0);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Two update requests to the setup wizard package: the first with docked 1 and the second
        // with docked 2. A second dock and undock right after add none, because the clock has not
        // moved.
        assertEquals(2, sent.size());
        assertEquals("com.samsung.intent.action.REQUEST_VR_APP_UPDATE", sent.get(0).getAction());
        assertEquals("com.samsung.android.app.vrsetupwizard", sent.get(0).getPackage());
        assertEquals(1, sent.get(0).getIntExtra("docked", 0));
        assertEquals(2, sent.get(1).getIntExtra("docked", 0));
        dock(1);
        undock(0);
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }

    // ---- 8. test intents ----

    @Test
    public void shellTestBroadcastsBecomeTheirActions() throws Exception {
        start(new TestIntentController(app, popups));
        install("com.example.other");
        // A broadcast sent from another package's context is ignored, so no popup appears.
        app.createPackageContext("com.example.other", 0)
                .sendBroadcast(new Intent("com.samsung.intent.action.POPUP_TEST").putExtra("type", 1).putExtra("message", "other app"));
        assertEquals(Collections.emptyList(), popups.take());
        app.sendBroadcast(new Intent("com.samsung.intent.action.POPUP_TEST").putExtra("type", 1).putExtra("message", "hi"));
        app.sendBroadcast(new Intent("com.samsung.intent.action.POPUP_TEST").putExtra("type", 3));
        app.sendBroadcast(new Intent("com.samsung.intent.action.POPUP_TEST").putExtra("type", 7).putExtra("message", "Home"));
        app.sendBroadcast(new Intent("com.samsung.intent.action.POPUP_TEST"));
        // Type 1 shows a toast with the message, type 3 a call popup with a fixed number, type 7 a
        // crash popup with the message, and no type closes the window.
        assertEquals(Arrays.asList("toast hi", "call 123-4567-890", "crash Home", "close"), popups.take());
        // The type arrives as the text "2" and is stored unchanged as the mouse control option.
        app.sendBroadcast(new Intent("com.samsung.intent.action.MOUSE_TEST").putExtra("type", "2"));
        idle();
        assertEquals("2", vr.vr.options.get("mouse_control_type"));
        // Type 0 sets resolution_changed and type 1 clears it; the looper idles after each
        // broadcast so the receiver runs.
        app.sendBroadcast(new Intent("com.samsung.intent.action.RESOLUTION_TEST").putExtra("type", 0));
        idle();
        assertTrue(VrSettings.getBoolean(cr, "resolution_changed", false));
        app.sendBroadcast(new Intent("com.samsung.intent.action.RESOLUTION_TEST").putExtra("type", 1));
        idle();
        assertFalse(VrSettings.getBoolean(cr, "resolution_changed", true));
    }
}
