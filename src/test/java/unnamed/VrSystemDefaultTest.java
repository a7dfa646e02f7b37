/*
 * Runs the app's VR system binder interface on a model number and chip name that the service does
 * not list, and checks the defaults, settings, sysfs writes, started intents and caller checks
 * that follow. setUp sets the model, chip name and temperature level before building the host,
 * points sysfs writes at a temporary folder for each test, registers the vr service and binds the
 * binder. Tests then send raw transactions through VrSystemCalls.call and advance the main looper
 * with runFor where the service works on a tick or on posted work. They read back replies,
 * settings, sysfs files, DVFS locks and recorded intents. The nested shadow makes uid signature
 * checks depend on the signatures installed for the packages, which the caller test relies on.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.VrServiceBase.*;
import static unnamed.VrSystemCalls.call;
import static unnamed.VrSystemCalls.lock;
import static unnamed.VrSystemCalls.runFor;

import android.app.ApplicationPackageManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;
import android.provider.Settings;

import com.samsung.android.hmt.vrsvc.service.HmtService;
import com.samsung.android.hmt.vrsvc.setup.VRSetupWizardStub;
import com.samsung.android.os.SemTemperatureManager;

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
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import host.SystemHost;

/**
 * A phone the service does not know (an Exynos 9810 under another model number). The class has a
 * sandbox of its own: GearVrManagerService fixes the model and chip when it is first loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "vrsystem.unknownphone", shadows = VrSystemDefaultTest.UidSignatures.class)
public class VrSystemDefaultTest {
    /** The platform compares the packages' signatures; Robolectric answers every uid pair with a match. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class UidSignatures extends ShadowApplicationPackageManager {
        /**
         * Looks up each uid's packages and returns SIGNATURE_UNKNOWN_PACKAGE when either uid has
         * none. Otherwise only the first package of each uid is compared, through the package-name
         * overload, so the result follows the signatures installed for those two packages.
         */
        @Implementation
        @Override
        protected int checkSignatures(int uid1, int uid2) {
            String[] first = getPackagesForUid(uid1);
            String[] second = getPackagesForUid(uid2);
            return first == null || second == null ? PackageManager.SIGNATURE_UNKNOWN_PACKAGE : checkSignatures(first[0], second[0]);
        }
    }

    /**
     * A fresh folder for each test serves as the sysfs root, so nodes written in one test are gone
     * in the next.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private SystemHost host;
    private VrSystemCalls sys;
    private IBinder binder;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        // Set before the host is built, since the service reads the model and chip when it is
        // first loaded.
        ShadowBuild.setModel("SM-X999");
        ShadowSystemProperties.override("ro.chipname", "exynos9810");
        // The temperature level is static and one test raises it, so every test starts from
        // normal.
        SemTemperatureManager.headMountTheaterLevel = SemTemperatureManager.HMT_LEVEL_NORMAL;
        host = new SystemHost();
        sys = new VrSystemCalls(host.app, folder.getRoot());
        resolver = host.app.getContentResolver();
        binder = host.bindVrSystem();
    }

    @After
    public void tearDown() {
        sys.close();
    }

    /**
     * Reads the reply string of getSystemOption; an unknown option name comes back as null.
     */
    private String option(String name) {
        return call(binder, TRANSACTION_getSystemOption, name).readString();
    }

    @Test
    public void unknownPhoneGetsTheDefaultModel() {
        // A new Binder serves as the client token for package com.app; on the default model the
        // reply holds four -1 values.
        int[] clocks = call(binder, TRANSACTION_acquireVrClocks, new Binder(), "com.app", 3, 3, 0).createIntArray();
        assertArrayEquals(new int[] {-1, -1, -1, -1}, clocks);
        // The default frequency levels and the unknown GPU name. The VR_CPU_MIN lock reads -1 with
        // no " held" suffix, so it is not held.
        assertArrayEquals(new int[] {0, 3, 0, 3}, call(binder, TRANSACTION_retrieveEnableFrequencyLevels).createIntArray());
        assertEquals("unknown", option("device_gpu"));
        assertEquals("-1", lock("VR_CPU_MIN"));
    }

    @Test
    public void powerLevelFollowsThePlatformEachSecond() {
        SemTemperatureManager.headMountTheaterLevel = SemTemperatureManager.HMT_LEVEL_DANGEROUS;
        // The level is sampled on the service's one-second tick, so the raised platform level
        // still reads 0 until a second has run.
        assertEquals(0, call(binder, TRANSACTION_getPowerLevelState).readInt());
        runFor(1000);
        assertEquals(2, call(binder, TRANSACTION_getPowerLevelState).readInt());
        // Docked before the VR setup is done, the setup guide runs and the level is ignored until
        // the undock resets that (PowerLevelStateReset).
        host.headset(SystemHost.DOCK);
        // Docked before setup is done, the reported level drops to 0; undocking restores 2 at
        // once, without waiting for another tick.
        assertEquals(0, call(binder, TRANSACTION_getPowerLevelState).readInt());
        host.headset(SystemHost.UNDOCK);
        assertEquals(2, call(binder, TRANSACTION_getPowerLevelState).readInt());
    }

    @Test
    public void systemOptionsAndVrModeWriteTheDisplaySettings() throws Exception {
        // Both nodes must exist first, because sysfs writes only go to existing nodes.
        sys.node("/sys/class/mdnie/mdnie/hmt_color_temperature", "0");
        sys.node("/sys/class/lcd/panel/hmt_low_persistence", "0");
        // A brightness of 300 is capped at 255, both in the option and in the VR brightness
        // setting.
        call(binder, TRANSACTION_setSystemOption, "bright", "300");
        assertEquals("255", option("bright"));
        assertEquals(255, Settings.System.getInt(resolver, "screen_brightness_for_vr"));
        call(binder, TRANSACTION_setSystemOption, "color_temperature", "2");
        assertEquals("2", sys.read("/sys/class/mdnie/mdnie/hmt_color_temperature"));
        call(binder, TRANSACTION_setSystemOption, "do_not_disturb_mode", "1");
        assertEquals("1", option("do_not_disturb_mode"));
        // Comfortable view replaces the written colour temperature, so the node reads 3 after 2
        // was set.
        call(binder, TRANSACTION_setSystemOption, "comfortable_view", "1");
        assertEquals("3", sys.read("/sys/class/mdnie/mdnie/hmt_color_temperature"));
        assertNull(option("no_such_option"));

        // Turning VR mode off resets the colour temperature, but only once runFor(0) has run the
        // work posted to the main looper.
        call(binder, TRANSACTION_setVrMode, false);
        runFor(0);
        assertEquals("0", sys.read("/sys/class/mdnie/mdnie/hmt_color_temperature"));
        // Zeroing the stored brightness shows that turning VR mode on writes the saved options
        // back: colour temperature 3, low persistence 1 and brightness 255.
        Settings.System.putInt(resolver, "screen_brightness_for_vr", 0);
        call(binder, TRANSACTION_setVrMode, true);
        runFor(0);
        assertEquals("3", sys.read("/sys/class/mdnie/mdnie/hmt_color_temperature"));
        assertEquals("1", sys.read("/sys/class/lcd/panel/hmt_low_persistence"));
        assertEquals(255, Settings.System.getInt(resolver, "screen_brightness_for_vr"));
        // The platform leaving VR mode resets the colour temperature too (VrModeForwarder).
        call(binder, TRANSACTION_notifyHmtEventChanged, SystemHost.VR_MODE_OFF, 1);
        // This reset happens during the transaction itself, with no looper run before the check.
        assertEquals("0", sys.read("/sys/class/mdnie/mdnie/hmt_color_temperature"));
    }

    @Test
    public void platformEventsReachHmtService() throws Exception {
        // Docking and mounting set both global flags and write 11 to the PCIe node.
        host.headset(SystemHost.DOCK | SystemHost.MOUNT);
        assertTrue(GlobalSettings.getBoolean(resolver, "hmt_dock", false));
        assertTrue(GlobalSettings.getBoolean(resolver, "hmt_mount", false));
        assertEquals("11", sys.read("/sys/devices/platform/116a0000.pcie0/pcie_sysfs"));

        ComponentName vrApp = new ComponentName("com.oculus.app", "com.oculus.app.Main");
        // A focus change for a VR component is forwarded as a started HmtService intent that
        // carries the component; settle lets the service handle it.
        call(binder, TRANSACTION_notifyVrActivityFocusChanged, 1, vrApp, 0, null);
        Intent focus = shadowOf(host.app).peekNextStartedService();
        assertEquals(HmtService.class.getName(), focus.getComponent().getClassName());
        assertEquals("com.samsung.intent.action.HMT_ACTIVITY_FOCUS_CHANGE_EVENT", focus.getAction());
        assertEquals(vrApp, focus.getParcelableExtra("com.samsung.intent.extra.HMT_REQUEST_VR_COMPONENT"));
        host.settle();

        // The relay node is created first, and then the requested mode 2 is written to it.
        sys.node("/sys/devices/virtual/relay_on", "0");
        call(binder, TRANSACTION_setRelayMode, 2);
        assertEquals("2", sys.read("/sys/devices/virtual/relay_on"));

        Intent wait = new Intent("com.samsung.intent.action.HMT_PENDING_LAUNCH")
                .putExtra("reason", "hmt")
                .putExtra("restart_intent", PendingIntent.getActivity(host.app, 0, new Intent("vr.app"), PendingIntent.FLAG_IMMUTABLE));
        // Earlier starts are cleared, so the next recorded activity is the one startWaitActivity
        // launched: the setup stub.
        shadowOf(host.app).clearNextStartedActivities();
        call(binder, TRANSACTION_startWaitActivity, wait, 0);
        assertEquals(VRSetupWizardStub.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

        // Unmount and undock together write 10 to the PCIe node and send HmtService a dock event
        // with state 0.
        call(binder, TRANSACTION_notifyDeviceEventChanged, SystemHost.UNMOUNT | SystemHost.UNDOCK);
        assertEquals("10", sys.read("/sys/devices/platform/116a0000.pcie0/pcie_sysfs"));
        Intent undock = shadowOf(host.app).getNextStartedService();
        assertEquals("com.samsung.intent.action.HMT_DOCK_EVENT", undock.getAction());
        assertEquals(0, undock.getIntExtra("com.samsung.intent.extra.HMT_DOCK_STATE", -1));
    }

    @Test
    public void onlyTrustedCallersGetIn() {
        // Neither the VR system nor this app is signed: that is no signature match.
        PackageInfo vrSystem = new PackageInfo();
        // The VR system package has no signatures, so on a user build a call from its uid 10124 is
        // refused with SecurityException.
        vrSystem.packageName = "com.samsung.android.hmt.vrsystem";
        shadowOf(host.app.getPackageManager()).installPackage(vrSystem);
        shadowOf(host.app.getPackageManager()).setPackagesForUid(10124, vrSystem.packageName);
        ShadowBuild.setType("user");
        ShadowBinder.setCallingPid(4242);
        ShadowBinder.setCallingUid(10124);
        try {
            call(binder, TRANSACTION_getPowerLevelState);
            fail("an unsigned VR system got in");
        } catch (SecurityException expected) {
        }

        // The app's own package and a stranger get different signatures, and each uid is mapped to
        // one package so the shadow can compare them.
        PackageInfo own = new PackageInfo();
        own.packageName = host.app.getPackageName();
        own.signatures = new Signature[] {new Signature("0a0b")};
        shadowOf(host.app.getPackageManager()).installPackage(own);
        PackageInfo stranger = new PackageInfo();
        stranger.packageName = "com.stranger";
        stranger.signatures = new Signature[] {new Signature("0c0d")};
        shadowOf(host.app.getPackageManager()).installPackage(stranger);
        shadowOf(host.app.getPackageManager()).setPackagesForUid(10123, "com.stranger");
        shadowOf(host.app.getPackageManager()).setPackagesForUid(Process.myUid(), own.packageName);

        ShadowBuild.setType("user");
        ShadowBinder.setCallingPid(4242);
        ShadowBinder.setCallingUid(10123);
        // The refusal names the calling package.
        try {
            call(binder, TRANSACTION_getPowerLevelState);
            fail("a stranger got in");
        } catch (SecurityException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("com.stranger"));
        }
        // A userdebug build lets the same stranger in, and on a user build uid 1000, Android's
        // system uid, gets in as well.
        ShadowBuild.setType("userdebug");
        call(binder, TRANSACTION_getPowerLevelState);
        ShadowBuild.setType("user");
        ShadowBinder.setCallingUid(1000);
        call(binder, TRANSACTION_getPowerLevelState);
        // Reinstalling the stranger with the app's own signatures makes the signatures match,
        // which lets uid 10123 in on a user build.
        stranger.signatures = own.signatures;
        shadowOf(host.app.getPackageManager()).installPackage(stranger);
        ShadowBinder.setCallingUid(10123);
        call(binder, TRANSACTION_getPowerLevelState);
    }
}
