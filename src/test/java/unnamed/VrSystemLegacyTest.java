/*
 * Drives the legacy VR manager through raw binder transactions and checks what it does: the
 * frequencies it returns, the DVFSHelper locks it creates and holds, thermal power levels, thread
 * affinity, the sysfs nodes it writes for VR mode and the intent it starts for device events.
 * setUp builds a fresh host and VrSystemCalls rooted at the temporary folder, empties the static
 * DVFSHelper list and marks the headset connected. Each test then sets the chip property and
 * constructs its service through service(). tearDown closes the VrSystemCalls.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.VrSystemCalls.runFor;

import android.content.Intent;
import android.os.DVFSHelper;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import host.SystemHost;

/**
 * The legacy VR manager of API 23 and lower, built as VRSystemService builds it there and called
 * through its binder (codes in VrManagerStub's order).
 */
@RunWith(RobolectricTestRunner.class)
public class VrSystemLegacyTest {
    /**
     * Offsets that call() adds to FIRST_CALL_TRANSACTION, so SET_VR_CLOCKS 16 becomes
     * FIRST_CALL_TRANSACTION + 16; they follow the method order the class comment names, and a
     * change in that order moves every code.
     */
    private static final int GET_POWER_LEVEL = 7, NOTIFY_DEVICE_EVENT = 8, SET_VR_CLOCKS = 16, SET_SYSTEM_OPTION = 18,
            REL_FREQ = 24, SET_THREAD_SCHED_FIFO = 27, SET_VR_MODE = 30;
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private SystemHost host;
    private VrSystemCalls sys;

    @Before
    public void setUp() {
        host = new SystemHost();
        sys = new VrSystemCalls(host.app, folder.getRoot());
        // The list is static and every helper constructed is appended to it, so clearing it keeps
        // lock() from finding helpers made by an earlier test.
        DVFSHelper.instances.clear();
        // Connected is the default here; the clocks test sets it to false to check that no clock
        // is raised without a headset.
        ShadowSystemProperties.override("sys.hmt.connected", "true");
    }

    @After
    public void tearDown() {
        sys.close();
    }

    /**
     * The chip name is set before the service is constructed, and tests call this right after
     * choosing a model or headset.
     */
    private IBinder service(String chip) {
        ShadowSystemProperties.override("ro.chipname", chip);
        return new VrManagerService(host.app);
    }

    /**
     * The reply Parcel is returned so the test can read the result, for example createIntArray()
     * for SET_VR_CLOCKS or readInt() for GET_POWER_LEVEL.
     */
    private static Parcel call(IBinder binder, int index, Object... args) {
        return VrSystemCalls.call(binder, VrManagerStub.DESCRIPTOR, IBinder.FIRST_CALL_TRANSACTION + index, args);
    }

    /** The newest lock of that tag, as "value" plus " held" while acquired. */
    private static String lock(String tag) {
        // Scans from the newest helper backwards, so a lock the service created again wins over an
        // older one with the same tag; gives null if no helper has the tag.
        for (int i = DVFSHelper.instances.size() - 1; i >= 0; i--) {
            DVFSHelper lock = DVFSHelper.instances.get(i);
            if (lock.tag.equals(tag)) {
                // Prints the option values as a list, so a lock with one option reads "[1036800]
                // held" and one with no option reads "[]".
                return lock.options.values() + (lock.held ? " held" : "");
            }
        }
        return null;
    }

    @Test
    public void setVrClocksTakesTheChipLocksAndMergesThePopup() {
        IBinder binder = service("MSM8996");
        // The game asks for CPU level 1 and GPU level 2; the CPU floor is 1036800 while the CPU
        // cap and bus floor are 1248000 and 1017.
        int[] freqs = call(binder, SET_VR_CLOCKS, "com.ccpgames.gunjack", 1, 2).createIntArray();
        assertArrayEquals(new int[] {1036800, 401800000, 940800, 214000000}, freqs);
        assertEquals("[1036800] held/[1248000] held/[401800000] held/[1017] held/[] held",
                lock("VR_CPU_MIN") + "/" + lock("VR_CPU_MAX") + "/" + lock("VR_GPU_MAX") + "/" + lock("VR_BUS_MIN") + "/" + lock("VR_CSTATE_CONTROL"));
        // The popup's higher CPU floor wins; the GPU keeps the game's table clock (its own row aside).
        freqs = call(binder, SET_VR_CLOCKS, "popupNoti", 2, 0).createIntArray();
        assertArrayEquals(new int[] {1248000, 315000000, 940800, 214000000}, freqs);
        assertEquals("[1248000] held/[1248000] held", lock("VR_CPU_MIN") + "/" + lock("VR_CPU_MAX"));
        // After the release every lock prints without " held" but keeps its last value, since
        // DVFSHelper.release only clears held; VR_GPU_MAX now shows the popup's 315000000.
        call(binder, REL_FREQ, "freePass");
        assertEquals("[1248000]/[1248000]/[315000000]/[1017]/[]",
                lock("VR_CPU_MIN") + "/" + lock("VR_CPU_MAX") + "/" + lock("VR_GPU_MAX") + "/" + lock("VR_BUS_MIN") + "/" + lock("VR_CSTATE_CONTROL"));

        // Without a headset no clock is raised; a caller the platform cannot place is refused.
        ShadowSystemProperties.override("sys.hmt.connected", "false");
        // Level 3 would raise the floor, yet VR_CPU_MIN stays at 1248000 and unheld.
        call(binder, SET_VR_CLOCKS, "com.app", 3, 3);
        assertEquals("[1248000]", lock("VR_CPU_MIN"));
        // A user build with a pid and uid the test never registered; the refusal reaches the test
        // as a SecurityException from the call.
        ShadowBuild.setType("user");
        ShadowBinder.setCallingPid(4242);
        ShadowBinder.setCallingUid(10999);
        try {
            call(binder, SET_VR_CLOCKS, "com.app", 3, 3);
            fail("a stranger got in");
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void powerLevelKeepsTheThermalCapUntilCooled() {
        // Note5 model, SM-R322 headset setting and exynos7420 chip together give the thermal
        // profile.
        ShadowBuild.setModel("SM-N920C");
        GlobalSettings.putString(host.app.getContentResolver(), "hmt_device_model", "SM-R322");
        IBinder binder = service("exynos7420");
        ShadowSystemProperties.override("dev.ssrm.hmt_level", "0");
        // At 636 the level is 1 and the SIOP caps of 600000 and 266 are held; at 441 the cap is
        // kept, and only at 440 does the level fall to 0 and both locks are released.
        assertEquals(1, powerLevel(binder, 636));
        assertEquals("[600000] held/[266] held", lock("VR_SIOP_CPU_MAX") + "/" + lock("VR_SIOP_GPU_MAX"));
        assertEquals(1, powerLevel(binder, 441));
        assertEquals(0, powerLevel(binder, 440));
        assertEquals("[600000]/[266]", lock("VR_SIOP_CPU_MAX") + "/" + lock("VR_SIOP_GPU_MAX"));
        // With dev.ssrm.hmt_level at 5 the level is 2 even at a cool 300, so that property raises
        // the level regardless of the temperature.
        ShadowSystemProperties.override("dev.ssrm.hmt_level", "5");
        assertEquals(2, powerLevel(binder, 300));
    }

    /**
     * Writes the temperature into dev.ssrm.pst before each call, so every reading uses the value
     * just set.
     */
    private static int powerLevel(IBinder binder, int pst) {
        ShadowSystemProperties.override("dev.ssrm.pst", Integer.toString(pst));
        return call(binder, GET_POWER_LEVEL).readInt();
    }

    @Test
    public void threadsVrModeAndEvents() throws Exception {
        // The legacy call returns 0, yet thread 4321 is still pinned to cores 2 and 3.
        assertEquals(0, call(service("MSM8996"), SET_THREAD_SCHED_FIFO, "com.app", 100, 4321, 3).readInt());
        assertArrayEquals(new int[] {2, 3}, sys.vr.affinities.get(4321));

        IBinder binder = service("exynos8890");
        // The nodes are created with "0" first so that the service has files to write under the
        // temporary root.
        sys.node("/sys/class/lcd/panel/hmt_on", "0");
        sys.node("/sys/class/lcd/panel/hmt_bright", "0");
        sys.node("/sys/class/mdnie/mdnie/hmt_color_temperature", "0");
        // A brightness of 300 is stored as 255.
        call(binder, SET_SYSTEM_OPTION, "bright", "300");
        assertEquals("255", sys.read("/sys/class/lcd/panel/hmt_bright"));
        call(binder, SET_VR_MODE, true);
        // runFor(0) is called before each read, so the VR-mode writes are checked only after
        // pending work has had a chance to run.
        runFor(0);
        // VR on writes 1 to hmt_on and 4 to the colour temperature, and holds a minimum of 8
        // cores.
        assertEquals("1/[8] held/4", sys.read("/sys/class/lcd/panel/hmt_on") + "/" + lock("VR_CORE_NUM_MIN") + "/"
                + sys.read("/sys/class/mdnie/mdnie/hmt_color_temperature"));
        call(binder, SET_VR_MODE, false);
        runFor(0);
        // VR off writes 0 to both nodes and releases the core lock, whose value stays 8.
        assertEquals("0/[8]/0", sys.read("/sys/class/lcd/panel/hmt_on") + "/" + lock("VR_CORE_NUM_MIN") + "/"
                + sys.read("/sys/class/mdnie/mdnie/hmt_color_temperature"));

        call(binder, NOTIFY_DEVICE_EVENT, SystemHost.MOUNT);
        // The mount event starts a service whose action is HMT_MOUNT_EVENT with the "type" extra
        // "1".
        Intent mount = shadowOf(host.app).getNextStartedService();
        assertEquals("com.samsung.intent.action.HMT_MOUNT_EVENT/1", mount.getAction() + "/" + mount.getStringExtra("type"));
    }
}
