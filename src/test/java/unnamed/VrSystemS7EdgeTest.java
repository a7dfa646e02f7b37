/*
 * Binds the VR system service as an S7 edge with the MSM8996 chip and checks the frequency tables
 * that model and chip select, per-package clock requests and how they combine, thread pinning and
 * scheduling, and mount-time tuning of bus, C-state, core-count and kgsl nodes. setUp sets model
 * and chip before the host is built and the service bound, because the service fixes them on first
 * load. Locks read through VrSystemCalls.lock print as the value, plus " held" while acquired, or
 * -1 when cleared. Node values are read back from the temporary folder given to VrSystemCalls.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static unnamed.VrServiceBase.*;
import static unnamed.VrSystemCalls.call;
import static unnamed.VrSystemCalls.lock;
import static unnamed.VrSystemCalls.runFor;

import android.os.Binder;
import android.os.IBinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.CountDownLatch;

import host.SystemHost;

/**
 * A Galaxy S7 edge with a Snapdragon 820 (MSM8996): model S7Edge_MSM8996. The class has a sandbox
 * of its own: GearVrManagerService fixes the model and chip when it is first loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "vrsystem.s7edge")
public class VrSystemS7EdgeTest {
    private static final String GUNJACK = "com.ccpgames.gunjack";
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private VrSystemCalls sys;
    private IBinder binder;

    @Before
    public void setUp() throws Exception {
        ShadowBuild.setModel("SM-G935F");
        ShadowSystemProperties.override("ro.chipname", "MSM8996");
        SystemHost host = new SystemHost();
        sys = new VrSystemCalls(host.app, folder.getRoot());
        binder = host.bindVrSystem();
    }

    @After
    public void tearDown() {
        sys.close();
    }

    /**
     * The token identifies the caller; the clocks test shows that its death releases that caller's
     * requests.
     */
    private int[] acquire(IBinder token, String pkg, int cpu, int gpu, int pid) {
        return call(binder, TRANSACTION_acquireVrClocks, token, pkg, cpu, gpu, pid).createIntArray();
    }

    private String locks() {
        return lock("VR_CPU_MIN") + "/" + lock("VR_CPU_MAX") + "/" + lock("VR_GPU_MIN") + "/" + lock("VR_GPU_MAX");
    }

    @Test
    public void modelAndChipPickTheTables() {
        // CPU level 3 and GPU level 2 for an ordinary package give 1248000 and 315000000, followed
        // by the same 940800 and 214000000 pair as in the legacy run.
        assertArrayEquals(new int[] {1248000, 315000000, 940800, 214000000}, acquire(new Binder(), "com.app", 3, 2, 0));
        // Levels 0 to 3 are enabled for both CPU and GPU.
        assertArrayEquals(new int[] {0, 3, 0, 3}, call(binder, TRANSACTION_retrieveEnableFrequencyLevels).createIntArray());
        assertEquals("ADRENO_530", call(binder, TRANSACTION_getSystemOption, "device_gpu").readString());
        assertEquals("S7Edge", call(binder, TRANSACTION_getSystemOption, "device_model").readString());
    }

    @Test
    public void clocksArePerPackageWithThePopupFirstAndGoWithTheirCaller() {
        Binder game = new Binder();
        Binder browser = new Binder();
        Binder popup = new Binder();
        assertArrayEquals(new int[] {1036800, 401800000, 940800, 214000000}, acquire(game, GUNJACK, 1, 2, 0));
        assertEquals("1036800 held/1248000 held/401800000 held/401800000 held", locks());
        // The second package raises the CPU floor to the higher 1248000; its GPU level of -1 adds
        // no GPU request, so the game's 401800000 stays.
        acquire(browser, "com.other", 3, -1, 0);
        assertEquals("1248000 held/1248000 held/401800000 held/401800000 held", locks());
        // The popup's request replaces both others, even though its clocks are lower.
        acquire(popup, "popupNoti", 0, 0, 0);
        assertEquals("940800 held/940800 held/214000000 held/214000000 held", locks());
        // Release returns 1 and brings back the combined state of the two remaining callers.
        assertEquals(1, call(binder, TRANSACTION_releaseVrClocks, popup, "popupNoti").readInt());
        assertEquals("1248000 held/1248000 held/401800000 held/401800000 held", locks());
        // The game's death clears the GPU locks to -1 and releases them, because the other package
        // asked for no GPU clock.
        VrSystemCalls.die(game);
        assertEquals("1248000 held/1248000 held/-1/-1", locks());
        call(binder, TRANSACTION_releaseVrClocks, browser, "com.other");
        assertEquals("-1/-1/-1/-1", locks());
    }

    @Test
    public void threadsArePinnedAndScheduled() throws Exception {
        // Here the call returns 1, unlike the legacy service's 0, and priority 3 goes with the
        // FIFO policy flag.
        assertEquals(1, call(binder, TRANSACTION_setThreadSchedFifo, "com.app", 100, 4321, 3).readInt());
        assertArrayEquals(new int[] {2, 3}, sys.vr.affinities.get(4321));
        assertArrayEquals(new int[] {ProcessCompat.schedFifo | 0x40000000, 3}, sys.vr.schedulers.get(4321));
        // Priority 0 gives the ordinary policy with priority 0.
        call(binder, TRANSACTION_setThreadSchedFifo, "com.app", 100, 4322, 0);
        assertArrayEquals(new int[] {ProcessCompat.schedOther, 0}, sys.vr.schedulers.get(4322));
        // Priority 9 is refused with 0.
        assertEquals(0, call(binder, TRANSACTION_setThreadSchedFifo, "com.app", 100, 4323, 9).readInt());

        // The model keeps the app's decoder threads off the render cores.
        CountDownLatch done = new CountDownLatch(1);
        // The thread waits on the latch so it stays alive while the service looks it up by name in
        // this process's /proc task list; the name fits the 15 characters that Linux keeps in a
        // thread's comm.
        Thread decoder = new Thread(() -> {
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "NuCachedSource2");
        decoder.start();
        try {
            // Cleared first, so the single entry left can only come from the decoder lookup, which
            // pins that thread to cores 0 and 1.
            sys.vr.affinities.clear();
            acquire(new Binder(), "com.app", 1, 1, (int) ProcessHandle.current().pid());
            assertEquals(1, sys.vr.affinities.size());
            assertArrayEquals(new int[] {0, 1}, sys.vr.affinities.values().iterator().next());
        } finally {
            // Counting down in finally ends the thread even when an assertion fails.
            done.countDown();
        }
    }

    @Test
    public void mountLocksBusCStateCoresAndTunesKgsl() throws Exception {
        sys.node("/sys/class/kgsl/kgsl-3d0/vr_mode", "0");
        call(binder, TRANSACTION_notifyDeviceEventChanged, SystemHost.DOCK);
        // Docking alone writes 1 to vr_mode.
        assertEquals("1", sys.read("/sys/class/kgsl/kgsl-3d0/vr_mode"));
        call(binder, TRANSACTION_notifyDeviceEventChanged, SystemHost.MOUNT);
        // Mounting holds a bus floor of 1017 and the C-state lock with no value, leaves the bus
        // cap unset, and moves the kgsl workqueues to nice -20 on cpumask 3 with pwrscale 0.
        assertEquals("1017 held/-1/-1 held", lock("VR_BUS_MIN") + "/" + lock("VR_BUS_MAX") + "/" + lock("VR_CSTATE_CONTROL"));
        assertEquals("-20/-20/3/3/0", kgsl());
        // The core-count floor of 4 is not taken at mount, only after runFor(1000).
        assertEquals("-1", lock("VR_CORE_NUM_MIN"));
        runFor(1000);
        assertEquals("4 held", lock("VR_CORE_NUM_MIN"));

        // Both events are sent in one notification as a bitwise OR of their flags.
        call(binder, TRANSACTION_notifyDeviceEventChanged, SystemHost.UNMOUNT | SystemHost.UNDOCK);
        assertEquals("1017/-1/-1", lock("VR_BUS_MIN") + "/" + lock("VR_BUS_MAX") + "/" + lock("VR_CSTATE_CONTROL"));
        // Unmount puts nice back to 0, cpumask to f and pwrscale to 1.
        assertEquals("0/0/f/f/1", kgsl());
        assertEquals("0", sys.read("/sys/class/kgsl/kgsl-3d0/vr_mode"));
        runFor(1000);
        // After the delay the core lock is still released, so the delayed acquire does not return
        // after unmount.
        assertEquals("4", lock("VR_CORE_NUM_MIN"));
    }

    /**
     * Joins nice and cpumask of the kgsl-events and kgsl-workqueue devices and then the pwrscale
     * node, in that order, with "/".
     */
    private String kgsl() throws Exception {
        String events = "/sys/bus/workqueue/devices/kgsl-events/";
        String queue = "/sys/bus/workqueue/devices/kgsl-workqueue/";
        return sys.read(events + "nice") + "/" + sys.read(queue + "nice") + "/" + sys.read(events + "cpumask") + "/"
                + sys.read(queue + "cpumask") + "/" + sys.read("/sys/class/kgsl/kgsl-3d0/pwrscale");
    }
}
