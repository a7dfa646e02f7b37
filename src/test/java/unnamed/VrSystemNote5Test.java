/*
 * Runs the bound VR system service as a Note5 with the exynos7420 chip, feeding temperatures
 * through SemTemperatureManager's static fields. setUp sets model, chip and a normal head-mount
 * level before the host is built and the service bound, because the service fixes model and chip
 * when it is first loaded. Each reading advances time so that the service's periodic tick samples
 * the temperature, then asks for the power level by transaction. The tests cover the thermal cap
 * with its hysteresis and the head-mount level, and wireless charging that turns off while the
 * headset is mounted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.VrServiceBase.*;
import static unnamed.VrSystemCalls.call;
import static unnamed.VrSystemCalls.lock;
import static unnamed.VrSystemCalls.runFor;

import android.os.IBinder;

import com.samsung.android.os.SemTemperatureManager;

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

import host.SystemHost;

/**
 * A Galaxy Note5 (Exynos 7420): model Note5_EXYNOS7420, the one with a thermal (SIOP) profile, and
 * a first-generation GearVR phone. The class has a sandbox of its own: GearVrManagerService fixes
 * the model and chip when it is first loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "vrsystem.note5")
public class VrSystemNote5Test {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private SystemHost host;
    private VrSystemCalls sys;
    private IBinder binder;

    @Before
    public void setUp() throws Exception {
        ShadowBuild.setModel("SM-N920C");
        ShadowSystemProperties.override("ro.chipname", "exynos7420");
        // The static level outlives a test in this class's sandbox, so it is reset before each
        // one.
        SemTemperatureManager.headMountTheaterLevel = SemTemperatureManager.HMT_LEVEL_NORMAL;
        host = new SystemHost();
        sys = new VrSystemCalls(host.app, folder.getRoot());
        binder = host.bindVrSystem();
    }

    @After
    public void tearDown() {
        sys.close();
    }

    /**
     * The temperature is set before runFor(1000), so the level read afterwards reflects the tick
     * that sampled it.
     */
    private int powerLevelAfterTick(int surfaceTemperature) {
        SemTemperatureManager.surfaceTemperature = surfaceTemperature;
        runFor(1000);
        return call(binder, TRANSACTION_getPowerLevelState).readInt();
    }

    @Test
    public void headsetProfileHoldsTheThermalCapUntilCooled() {
        call(binder, TRANSACTION_notifyDeviceEventChanged, SystemHost.DOCK);
        // Docked but without a recognised headset, 636 still gives level 0.
        assertEquals(0, powerLevelAfterTick(636));
        // The headset is recognised after the service started.
        GlobalSettings.putString(host.app.getContentResolver(), "hmt_device_model", "SM-R322");
        assertEquals(1, powerLevelAfterTick(636));
        assertEquals("600000 held/266 held", lock("VR_SIOP_CPU_MAX") + "/" + lock("VR_SIOP_GPU_MAX"));
        // As in the legacy run, the cap taken at 636 holds at 441 and ends at 440, releasing both
        // SIOP locks.
        assertEquals(1, powerLevelAfterTick(441));
        assertEquals(0, powerLevelAfterTick(440));
        assertEquals("600000/266", lock("VR_SIOP_CPU_MAX") + "/" + lock("VR_SIOP_GPU_MAX"));
        // The warning level alone gives 1 at a cool 300.
        SemTemperatureManager.headMountTheaterLevel = SemTemperatureManager.HMT_LEVEL_WARNING;
        assertEquals(1, powerLevelAfterTick(300));

        // Undocked, the tick stops and the last level stays.
        call(binder, TRANSACTION_notifyDeviceEventChanged, SystemHost.UNDOCK);
        SemTemperatureManager.headMountTheaterLevel = SemTemperatureManager.HMT_LEVEL_DANGEROUS;
        // Once undocked, no tick samples the dangerous level, so the reading stays at the earlier
        // 1.
        assertEquals(1, powerLevelAfterTick(300));
    }

    @Test
    public void wirelessChargingIsOffWhileMounted() throws Exception {
        // wc_enable starts at "1"; mounting writes "0" and unmounting writes "1" back.
        sys.node("/sys/class/power_supply/battery/wc_enable", "1");
        host.headset(SystemHost.DOCK);
        host.headset(SystemHost.MOUNT);
        assertEquals("0", sys.read("/sys/class/power_supply/battery/wc_enable"));
        host.headset(SystemHost.UNMOUNT);
        assertEquals("1", sys.read("/sys/class/power_supply/battery/wc_enable"));
    }
}
