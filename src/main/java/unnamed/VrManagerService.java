/*
 * Runs a VR headset session on the device. At construction it picks per-chipset CPU and GPU
 * frequency tables. It turns requested levels into DvfsHelper frequency, bus, core-count and
 * C-state locks, pins selected threads to cores, caps clocks from thermal readings, and reads or
 * writes display and system options through system properties, settings and sysfs files. Almost
 * every public entry point first calls removeNamed, which checks the Binder caller and throws
 * SecurityException for callers it does not accept. onVrEnter registers receivers and onVrExit
 * unregisters them and releases every lock. getRange keeps per-app and popup state that
 * hasNamed("freePass") clears, while setEnabled posts message 1 to handler.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.storage.StorageManager;
import android.provider.Settings;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves both the VrManagerStub binder calls and the VrModeListener enter and exit
 * callbacks, so the lock objects, level arrays and package state below are shared by both paths.
 */
public class VrManagerService extends VrManagerStub implements VrModeListener {
	/**
	 * Each chipset has four levels, and computeFreqs indexes them from 0 to 3. The CPU row gives
	 * the CPU minimum, and also the CPU maximum unless a CpuMax row exists. The GPU row gives both
	 * GPU minimum and maximum, because gpuMaxTable stays null.
	 */
	private static final int[] msm8939CpuFreqs = { 604800, 1036800, 1113600, 1209600 };
	private static final int[] msm8939GpuFreqs = { 400000000, 465000000, 465000000, 550000000 };

	private static final int[] msm8953CpuFreqs = { 652800, 1036800, 1036800, 1401600 };
	private static final int[] msm8953GpuFreqs = { 510000000, 510000000, 560000000, 650000000 };

	private static final int[] apq8084CpuFreqs = { 883200, 1190400, 1497600, 1728000 };
	private static final int[] apq8084GpuFreqs = { 240000000, 300000000, 389000000, 500000000 };

	private static final int[] msm8996CpuFreqs = { 940800, 1036800, 1113600, 1248000 };
	private static final int[] msm8996GpuFreqs = { 214000000, 214000000, 315000000, 401800000 };
	/**
	 * Core indices that applyRange passes to VrHelper.setThreadAffinity for the calling thread on
	 * this chipset.
	 */
	private static final int[] msm8996AffinityCores = { 2, 3 };
	// Rows come in pairs: { package, cpu|cpumax|gpu|gpumax } followed by the per-level frequencies.
	private static final String msm8996ClockOverrides[][] = {
		{"com.ccpgames.gunjack", "cpumax"},
		{"1113600", "1248000", "1401600", "1632000"},
		{"com.ccpgames.gunjack", "gpu"},
		{"214000000", "315000000", "401800000", "401800000"},
		{"com.sec.android.app.svrbrowser", "cpumax"},
		{"1113600", "1248000", "1324800", "1401600"},
		{"com.sec.android.app.svrbrowser", "gpu"},
		{"214000000", "315000000", "315000000", "401800000"}
		};

	/**
	 * Core list that applyRange uses for the calling thread on the three Exynos chipsets that set
	 * affinityCores.
	 */
	private static final int[] exynosAffinityCores = { 4, 5, 6, 7 };
	// { package ("" matches any package), part of the thread name }
	private static final String exynosAffinityThreadNames[][] = {
		{"", "mali-renderer"},
		{"", "Worker Thread"},
		{"", "UnityWorker"},
		{"", "RVRExcJSC"}
	};
	/**
	 * Row j holds the cores for thread-name row j of exynosAffinityThreadNames. setCustomAffinity
	 * indexes both arrays with the same j, so they must keep the same length and order.
	 */
	private static final int[][] exynosAffinityMasks = {
		{ 0, 1, 2, 3 },
		{ 0, 1, 2, 3 },
		{ 0, 1, 2, 3 },
		{ 0, 1, 2, 3 }
	};

	/**
	 * The GPU values in the Exynos rows are on a different scale from the MSM rows. They are
	 * passed unchanged as the GPU extra option of the DvfsHelper locks.
	 */
	private static final int[] exynos7580CpuFreqs = { 900000, 1000000, 1100000, 1200000 };
	private static final int[] exynos7580GpuFreqs = { 534, 668, 734, 800 };

	private static final int[] exynos5433CpuFreqs = { 500000, 700000, 700000, 800000 };
	private static final int[] exynos5433GpuFreqs = { 266, 350, 500, 550 };

	/**
	 * The CPU minimum is flat, so the separate max row below sets the CPU ceiling per level. Level
	 * 2, for example, gives a minimum of 600000 and a maximum of 1000000.
	 */
	private static final int[] exynos7420CpuFreqs = { 600000, 600000, 600000, 600000 };
	/**
	 * Must have at least as many entries as exynos7420CpuFreqs, because computeFreqs clamps the
	 * level by the length of the min table only and then indexes this one.
	 */
	private static final int[] exynos7420CpuMaxFreqs = { 800000, 900000, 1000000, 1100000 };
	private static final int[] exynos7420GpuFreqs = { 266, 350, 420, 544 };
	// { device model, HMT device model, then four thresholds used by getCustomSiopLevel }
	private static final String[][] gearVrDeviceModels = {
		{ "S6Edge", "SM-R322", "550", "540", "395", "440" },
		{ "S6Flat", "SM-R322", "600", "590", "395", "440" },
		{ "Note5", "SM-R322", "635", "630", "395", "440" },
		{ "S6Plus", "SM-R322", "550", "540", "395", "440" },
		{ "S6Edge", "SM-R323", "550", "540", "395", "440" },
		{ "S6Flat", "SM-R323", "600", "590", "395", "440" }
	};
	/**
	 * Same split as exynos7420. Level 3, for example, gives a CPU minimum of 318500 and a maximum
	 * of 1248000.
	 */
	private static final int[] exynos8890CpuFreqs = { 318500, 318500, 318500, 318500 };
	private static final int[] exynos8890CpuMaxFreqs = { 1248000, 1248000, 1248000, 1248000 };
	private static final int[] exynos8890GpuFreqs = { 260, 260, 338, 419 };

	/**
	 * Static, so every instance shares it. initChipsetTables sets it only for exynos7420 outside
	 * demo mode. While it is null, getCustomSiopLevel returns the ssrm level unchanged.
	 */
	private static String[][] customSiopTable = null;
	/**
	 * Passed as the second argument of every ProcessCompat.readProcFile call in setCustomAffinity.
	 */
	private static final int[] procReadBufferSize = {
		4096
	};

	/**
	 * Non-null exactly while the battery receiver is registered. The register and unregister
	 * methods use it as their guard against doing the same step twice.
	 */
	private BatteryStatusReceiver batteryReceiver;

	/**
	 * DvfsHelper lock handles. Each is created lazily on first use and then reused; later calls
	 * only acquire or release it, so a created handle stays referenced for the life of the
	 * service.
	 */
	private Object cpuMinLock = null;
	private Object gpuMinLock = null;
	private Object cpuMaxLock = null;
	private Object gpuMaxLock = null;
	private Object coreMinLock = null;
	private Object busMinLock = null;
	private Object busMaxLock = null;
	private Object cstateLock = null;

	/**
	 * The last values that setCpuLevel and setGpuLevel accepted, kept only for dump. Each stays -1
	 * until the first accepted call.
	 */
	private int cpuMinFreq = -1;
	private int gpuMinFreq = -1;
	private int cpuMaxFreq = -1;
	private int gpuMaxFreq = -1;

	private Context context = null;

	/**
	 * Thermal-cap locks, separate from cpuMaxLock and gpuMaxLock, so the cap can be applied and
	 * dropped without touching the app-requested maximum locks.
	 */
	private Object siopCpuMaxLock = null;
	private Object siopGpuMaxLock = null;
	/**
	 * True while getCustomSiopLevel holds the thermal caps. onVrExit and the disable path of
	 * setEnabled reset it and release both caps.
	 */
	private boolean siopLevelActive = false;

	/**
	 * Despite the names, these hold the index-0 frequencies of the chosen tables. getRange returns
	 * them as outFreqs[2] and [3], and getCustomSiopLevel uses them as the thermal caps.
	 */
	private int defaultCpuLevel = 0;
	private int defaultGpuLevel = 0;
	private int busMinLevel = 0; // If some device need, set bus min level.
	private int busMaxLevel = 0; // If some device need, set bus max level.
	/**
	 * Passed to setCoreMinLock as the CORE_NUM option when setEnabled turns VR on. A value of 0
	 * releases the core lock instead of taking one.
	 */
	private int vrModeCpuLevel = 0;
	/**
	 * When true, getRange asks setCState to hold the C-state lock on every applied request. Only
	 * the MSM8996 branch sets it.
	 */
	private boolean cstateDisable = false;
	/**
	 * The arrays below are null unless the matching chipset branch of initChipsetTables assigns
	 * them, and each null disables its feature. customAffinityThreads also decides whether
	 * getRange starts the custom_affinity_work thread.
	 */
	private int[] affinityCores = null;
	private int[][] customAffinityCores = null;
	private String[][] customAffinityThreads = null;
	private String[][] customAffinityPairs = null;
	/**
	 * Lookup tables for computeFreqs. All stay null for an unsupported chipset, and computeFreqs
	 * then returns all -1, which makes getRange release everything.
	 */
	private int[] cpuFreqTable = null;
	private int[] cpuMaxFreqTable = null;
	private int[] gpuFreqTable = null;
	/**
	 * initChipsetTables resets it to null. While it is null, computeFreqs reuses the GPU minimum
	 * as the GPU maximum.
	 */
	private int[] gpuMaxTable = null;

	/**
	 * Frequencies { cpuMin, gpuMin, cpuMax, gpuMax } last computed for a "popupNoti" request, not
	 * table levels. -1 means unset, and vrLevelsActive says whether they still apply.
	 */
	private int[] vrCpuLevels = {
		-1, -1, -1, -1
	};
	/**
	 * Frequencies in the same order computed for the last app request. A later popup request uses
	 * them as the base for its custom overrides.
	 */
	private int[] vrSavedLevels = {
		-1, -1, -1, -1
	};

	/**
	 * The package whose last request gave a positive CPU or GPU minimum. hasNamed compares against
	 * it, and popup requests take their locks under this name.
	 */
	String lastPackage = null;
	private boolean hasLastPackage = false;
	private boolean vrLevelsActive = false;

	/**
	 * Plain key/value store behind putPair and getNamedValue. Nothing else in this class reads it.
	 */
	private Map<String, String> options = new HashMap<String, String>();
	private String hardware = null;
	private String chipset = null;
	private String hmtDeviceModel = null;
	private String deviceModel = null;
	private boolean demoMode = false;
	/**
	 * Battery temperature from the sticky ACTION_BATTERY_CHANGED intent, or -1 if none was
	 * delivered. getLevel passes it to getCustomSiopLevel as tmuTemperature.
	 */
	int batteryTemperature = -1;

	/**
	 * setEnabled and handleVrMode use message what=1, carrying the requested Boolean, on this
	 * handler. Pending copies are removed before a new one is posted.
	 */
	private final MountEventHandler handler = new MountEventHandler(this);

	private final BroadcastReceiver hmtReceiver = new HmtMountReceiver(this);
	private SignatureVerifier2 vrSystem;
	private HmtEventDispatcher eventDispatcher;

	/**
	 * Reads the chip name, hardware property and device model first, because initChipsetTables and
	 * later option queries depend on them.
	 */
	public VrManagerService(Context context) {
		Logger.verbose("LegacyGearVrManagerService created");
		this.context = context;
		vrSystem = new SignatureVerifier2(context);
		chipset = VrHelper.getChipName();
		hardware = SystemPropertiesCompat.get("ro.hardware");
		deviceModel = DeviceModels.getDeviceModelName();
		eventDispatcher = new HmtEventDispatcher(this.context, null);

		// demoMode must be set before initChipsetTables runs, because the exynos7420 branch reads
		// it to decide whether to install the thermal table.
		if (VrModeChecker.isDemoMode()) {
			demoMode = true;
			Logger.verbose("demo mode on!");
		}

		initChipsetTables();
	}

	@Override
	public void onVrEnter() {
		// Registers the package receiver, the headset mount receiver and the battery receiver.
		// onVrExit undoes each of these, so the two must be called in pairs.
		Logger.verbose(new StringBuilder().append("LegacyGearVrManagerService systemReady VR_API_VERSION=").append(VrManagerHelper.vrApiVersion).append(" VRAPI_MINOR=").append(VrManagerHelper.vrApiMinorVersion).append(" VRAPI_PATCH=").append(VrManagerHelper.vrApiPatchVersion).toString());
		vrSystem.registerPackageReceiver();
		Logger.verbose(new StringBuilder().append("storedBright=").append(VrSettings.getInt(context.getContentResolver(), "hmt_brightness", 180)).toString());

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.intent.action.HMT_MOUNT_STICKY_EVENT");
		// On API level 22 and below, the receiver also listens for two more headset actions.
		if (Build.VERSION.SDK_INT <= 22) {
			filter.addAction("com.sec.intent.action.hmt_ta_event");
			filter.addAction("android.intent.action.proximity_sensor");
		}
		context.registerReceiver(hmtReceiver, filter);

		registerBatteryReceiver();
	}

	@Override
	public void onVrExit() {
		// Releases in a fixed order. Receivers go first so no new events arrive. Pending message 1
		// is dropped so no delayed panel write fires later. Then freePass clears the clock, bus
		// and C-state locks, and finally the core lock and any thermal caps are released.
		Logger.verbose(new StringBuilder().append("LegacyGearVrManagerService systemShutdown VR_API_VERSION=").append(VrManagerHelper.vrApiVersion).append(" VRAPI_MINOR=").append(VrManagerHelper.vrApiMinorVersion).append(" VRAPI_PATCH=").append(VrManagerHelper.vrApiPatchVersion).toString());
		vrSystem.unregisterPackageReceiver();
		// Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this call relies on onVrEnter having run first.
		context.unregisterReceiver(hmtReceiver);
		unregisterBatteryReceiver();

		handler.removeMessages(1);

		this.hasNamed("freePass");
		this.setCoreMinLock("", 0);
		if (siopLevelActive) {
			setSiopCpuMax(0);
			setSiopGpuMax(0);
			siopLevelActive = false;
		}
	}

	/**
	 * ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last broadcast right away.
	 * That seeds batteryTemperature before the receiver gets its first event.
	 */
	private void registerBatteryReceiver() {
		final IntentFilter batteryIntent = new IntentFilter();
		batteryIntent.addAction(Intent.ACTION_BATTERY_CHANGED);
		if (batteryReceiver == null) {
			batteryReceiver = new BatteryStatusReceiver(this);
			final Intent stickyIntent = context.registerReceiver(batteryReceiver, batteryIntent);
			if (stickyIntent != null) {
				batteryTemperature = stickyIntent.getIntExtra("temperature", -1);
			}
		} else {
			Logger.warn("already registered!");
		}
	}

	/**
	 * Clearing the field lets a later registerBatteryReceiver register a fresh receiver.
	 */
	private void unregisterBatteryReceiver() {
		if (batteryReceiver != null) {
			context.unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		} else {
			Logger.warn("already unregistered!");
		}
	}

	/**
	 * Reports whether the sys.hmt.connected property is true, and false when it is unset. Other
	 * methods call it before clearCallingIdentity, so it also re-runs the caller check there.
	 */
	@Override
	public boolean isOn() {
		this.removeNamed("isConnected");
		return SystemPropertiesCompat.getBoolean("sys.hmt.connected", false);
	}

	/**
	 * When the VR API version is 6 or higher and the chipset has affinityCores, pins thread tid to
	 * those cores. pid and priority are used only in the log, and the result is false in every
	 * case.
	 */
	@Override
	public boolean applyRange(String packageName, int pid, int tid, int priority) {
		this.removeNamed("setThreadSchedFifo");
		Logger.verbose(new StringBuilder().append("setThreadSchedFifo pkg=").append(packageName).append(" pid=").append(pid).append(" tid=").append(tid).append(" prio=").append(priority).toString());
		if (VrManagerHelper.vrApiVersion >= 6) {
			if (this.affinityCores != null) {
				VrHelper.setThreadAffinity(this.context, tid, this.affinityCores);
			}
		}
		return false;
	}

	/**
	 * Only runs the caller check. It returns -1 without touching tids.
	 */
	@Override
	public int fillArray(int pid, int[] tids) {
		this.removeNamed("setAffinity");
		return -1;
	}

	@Override
	public void setName(String name) {
		this.removeNamed("releaseGPUMhz");
		Logger.error(new StringBuilder().append("releaseGPUMhz is deprecated : ").append(name).toString());
	}

	@Override
	public void removeByName(String name) {
		this.removeNamed("releaseCPUMhz");
		Logger.error(new StringBuilder().append("releaseCPUMhz is deprecated : ").append(name).toString());
	}

	/**
	 * Returns the usable index bounds as { gpuLow, gpuHigh, cpuLow, cpuHigh }. With the four-entry
	 * tables this gives { 0, 3, 0, 3 }, and an unsupported chipset gives all -1.
	 */
	@Override
	public int[] getIntArray() {
		this.removeNamed("return2EnableFreqLev");
		int[] mhz = { -1, -1, -1, -1 };
		if (gpuFreqTable != null) {
			mhz[0] = 0;
			mhz[1] = gpuFreqTable.length - 1;
		}
		if (cpuFreqTable != null) {
			mhz[2] = 0;
			mhz[3] = cpuFreqTable.length - 1;
		}
		return mhz;
	}

	/**
	 * Returns false only for a null name and true otherwise. The real work is done by two side
	 * effects.
	 */
	@Override
	public boolean hasNamed(String name) {
		this.removeNamed("relFreq");
		Logger.error(new StringBuilder().append("relFreq : ").append(name).append(" <-> ").append(lastPackage).toString());

		if (name == null) {
			return false;
		}

		// Reapplying the last package with levels -1, -1 makes getRange store all -1 and clear
		// lastPackage. It then keeps only an active popup request, or releases everything through
		// freePass when no popup is active.
		if (name.equals(lastPackage)) {
			this.getRange(name, -1, -1);
		} else if (name.equals("freePass")) {
			// Full reset. Both frequency sets and the last package are cleared, then each lock is
			// released. Passing 0 for both values gets past the connection guard in setCpuLevel,
			// setGpuLevel and setBusLevel, so the release works even while disconnected.
			vrCpuLevels[0] = -1;
			vrCpuLevels[1] = -1;
			vrCpuLevels[2] = -1;
			vrCpuLevels[3] = -1;
			vrLevelsActive = false;
			vrSavedLevels[0] = -1;
			vrSavedLevels[1] = -1;
			vrSavedLevels[2] = -1;
			vrSavedLevels[3] = -1;
			lastPackage = null;
			hasLastPackage = false;
			this.setCpuLevel(name, 0, 0);
			this.setGpuLevel(name, 0, 0);
			this.setBusLevel(name, 0, 0);
			this.setCState(name, false);
		}
		return true;
	}

	/**
	 * Writes sys.hmt.cpu.affinity. With affinity off the value is "0". With affinity on, a
	 * two-character mask such as "F0" is written as given, and any other mask falls back to "1".
	 */
	private void setCpuAffinityProperty(boolean affinity, String affinityMask) {
		if (affinity) {
			// Mask must have length 2 (00 ~ FF)
			if (affinityMask == null || affinityMask.length() != 2) {
				SystemPropertiesCompat.set("sys.hmt.cpu.affinity", Integer.toString(1));
			} else {
				SystemPropertiesCompat.set("sys.hmt.cpu.affinity", affinityMask);
			}
		} else {
			SystemPropertiesCompat.set("sys.hmt.cpu.affinity",Integer.toString(0));
		}
	}

	/**
	 * Picks the tables, affinity data and lock policy for the current chip name. A chip not listed
	 * leaves every table null, so later requests resolve to -1 and release locks.
	 */
	private void initChipsetTables() {
		chipset = VrHelper.getChipName();

		gpuMaxTable = null;
		switch (chipset) {
			case "MSM8939":
				cpuFreqTable = msm8939CpuFreqs;
				gpuFreqTable = msm8939GpuFreqs;
				setCpuAffinityProperty(false, null);
				break;

			case "MSM8953":
				cpuFreqTable = msm8953CpuFreqs;
				gpuFreqTable = msm8953GpuFreqs;
				// MSM8953 and the others that set vrModeCpuLevel get a core-count minimum from
				// setEnabled. MSM8953 is the only listed chipset that leaves sys.hmt.cpu.affinity
				// unwritten.
				vrModeCpuLevel = 8;
				break;

			case "APQ8084":
				cpuFreqTable = apq8084CpuFreqs;
				gpuFreqTable = apq8084GpuFreqs;
				vrModeCpuLevel = 3;
				setCpuAffinityProperty(false, null);
				break;

			case "MSM8996":
				cpuFreqTable = msm8996CpuFreqs;
				gpuFreqTable = msm8996GpuFreqs;
				affinityCores = msm8996AffinityCores;
				// MSM8996 is the only chipset with a bus minimum, a C-state lock on every request
				// and per-package clock overrides.
				busMinLevel = 1017;
				cstateDisable = true;
				customAffinityPairs = msm8996ClockOverrides;
				break;

			case "exynos7580":
				cpuFreqTable = exynos7580CpuFreqs;
				gpuFreqTable = exynos7580GpuFreqs;
				vrModeCpuLevel = 8;
				setCpuAffinityProperty(false, null);
				break;

			case "exynos5433":
				cpuFreqTable = exynos5433CpuFreqs;
				gpuFreqTable = exynos5433GpuFreqs;
				affinityCores = exynosAffinityCores;
				customAffinityThreads = exynosAffinityThreadNames;
				customAffinityCores = exynosAffinityMasks;
				setCpuAffinityProperty(true, "F0");
				break;

			case "exynos7420":
				cpuFreqTable = exynos7420CpuFreqs;
				gpuFreqTable = exynos7420GpuFreqs;
				cpuMaxFreqTable = exynos7420CpuMaxFreqs;
				// In demo mode the thermal table stays null, so getLevel passes the ssrm level
				// through without applying caps.
				customSiopTable = demoMode ? null : gearVrDeviceModels;
				affinityCores = exynosAffinityCores;
				customAffinityThreads = exynosAffinityThreadNames;
				customAffinityCores = exynosAffinityMasks;
				setCpuAffinityProperty(true, "F0");
				break;

			case "exynos8890":
				cpuFreqTable = exynos8890CpuFreqs;
				gpuFreqTable = exynos8890GpuFreqs;
				cpuMaxFreqTable = exynos8890CpuMaxFreqs;
				vrModeCpuLevel = 8;
				affinityCores = exynosAffinityCores;
				customAffinityThreads = exynosAffinityThreadNames;
				customAffinityCores = exynosAffinityMasks;
				break;	

			default:
				Logger.verbose(new StringBuilder().append("not supported chipset ").append(chipset).toString());
				break;
		}

		// The lowest level of each table becomes the default returned by getRange and the thermal
		// cap used by getCustomSiopLevel.
		if (cpuFreqTable != null) {
			defaultCpuLevel = cpuFreqTable[0];
		}
		if (gpuFreqTable != null) {
			defaultGpuLevel = gpuFreqTable[0];
		}
	}

	/**
	 * Turns two table levels into { cpuMin, gpuMin, cpuMax, gpuMax }. Levels past the end clamp to
	 * the last entry, and negative levels leave their pair at -1. On MSM8996, for example, CPU
	 * level 5 and GPU level 1 give { 1248000, 214000000, 1248000, 214000000 }.
	 */
	private int[] computeFreqs(int cpuLevel, int gpuLevel) {
		int[] freqs = { -1, -1, -1, -1 }; // cpuMin,gpuMin,cpuMax,gpuMax

		if (cpuFreqTable != null) {
			if (cpuLevel >= cpuFreqTable.length) {
				cpuLevel = cpuFreqTable.length - 1;
			}
		}
		if (gpuFreqTable != null) {
			if (gpuLevel >= gpuFreqTable.length) {
				gpuLevel = gpuFreqTable.length - 1;
			}
		}
		if (cpuLevel >= 0) {
			if (cpuFreqTable != null) {
				freqs[0] = cpuFreqTable[cpuLevel];
				freqs[2] = freqs[0];
			}
			// Overrides only the CPU maximum. The minimum still comes from cpuFreqTable, so one
			// level can set different min and max frequencies.
			if (cpuMaxFreqTable != null) {
				freqs[2] = cpuMaxFreqTable[cpuLevel];
			}
		}
		if (gpuLevel >= 0) {
			if (gpuFreqTable != null) {
				freqs[1] = gpuFreqTable[gpuLevel];
				freqs[3] = freqs[1];
			}
			if (gpuMaxTable != null) {
				freqs[3] = gpuMaxTable[gpuLevel];
			}
		}

		return freqs;
	}

	/**
	 * Starts from a copy of previousFreqs and replaces only the entries that the override rows
	 * define for this package. Without rows for the name, the copy comes back unchanged. On
	 * MSM8996, for example, the first listed package at CPU 1 and GPU 1 turns { 1036800,
	 * 214000000, 1036800, 214000000 } into { 1036800, 315000000, 1248000, 315000000 }.
	 */
	private int[] computeCustomFreqs(String name, int cpuLevel, int gpuLevel, int[] previousFreqs) {
		int[] freqs = { -1, -1, -1, -1 }; // cpuMin,gpuMin,cpuMax,gpuMax
		freqs[0] = previousFreqs[0];
		freqs[1] = previousFreqs[1];
		freqs[2] = previousFreqs[2];
		freqs[3] = previousFreqs[3];

		if (customAffinityPairs == null) {
			return freqs;
		}

		// If both levels are negative there is nothing to override, so the base frequencies are
		// kept.
		if (name == null || (cpuLevel < 0 && gpuLevel < 0)) {
			return freqs;
		}

		String[] customCpuArray = null;
		String[] customCpuMaxArray = null;
		String[] customGpuArray = null;
		String[] customGpuMaxArray = null;
		// The loop steps by two because even rows are { package, kind } headers and odd rows hold
		// the values. A later header with the same package and kind replaces an earlier one.
		for (int i=0; i < customAffinityPairs.length; i+=2) {
			if (name.equals(customAffinityPairs[i][0])) {
				if ("cpu".equals(customAffinityPairs[i][1])) {
					customCpuArray = customAffinityPairs[i+1];
				} else if ("cpumax".equals(customAffinityPairs[i][1])) {
					customCpuMaxArray = customAffinityPairs[i+1];
				} else if ("gpu".equals(customAffinityPairs[i][1])) {
					customGpuArray = customAffinityPairs[i+1];
				} else if ("gpumax".equals(customAffinityPairs[i][1])) {
					customGpuMaxArray = customAffinityPairs[i+1];
				}
			} 
		}

		// When both a cpu and a cpumax row exist, only the cpu row length clamps the level. The
		// cpumax row must then be at least as long.
		if (customCpuArray != null) {
			if (cpuLevel >= customCpuArray.length) {
				cpuLevel = customCpuArray.length - 1;
			}
		} else if (customCpuMaxArray != null) {
			if (cpuLevel >= customCpuMaxArray.length) {
				cpuLevel = customCpuMaxArray.length - 1;
			}
		}

		if (customGpuArray != null) {
			if (gpuLevel >= customGpuArray.length) {
				gpuLevel = customGpuArray.length - 1;
			}
		} else if (customGpuMaxArray != null) {
			if (gpuLevel >= customGpuMaxArray.length) {
				gpuLevel = customGpuMaxArray.length - 1;
			}
		}

		if (cpuLevel >= 0) {
			if (customCpuArray != null) {
				// A cpu row sets both minimum and maximum. A cpumax row applied next only raises
				// or changes the maximum.
				freqs[0] = Integer.parseInt(customCpuArray[cpuLevel]);
				freqs[2] = freqs[0];
			}
			if (customCpuMaxArray != null) {
				freqs[2] = Integer.parseInt(customCpuMaxArray[cpuLevel]);
			}
		}
		if (gpuLevel >= 0) {
			if (customGpuArray != null) {
				freqs[1] = Integer.parseInt(customGpuArray[gpuLevel]);
				freqs[3] = freqs[1];
			}
			if (customGpuMaxArray != null) {
				freqs[3] = Integer.parseInt(customGpuMaxArray[gpuLevel]);
			}
		}

		return freqs;
	}

	/**
	 * Finds the process for package name through /proc and sets core affinity for each of its
	 * threads whose name contains a pattern from customAffinityThreads. Any RuntimeException, such
	 * as a NullPointerException when a directory cannot be listed or a NumberFormatException from
	 * a task name, is logged and ends the scan.
	 */
	void setCustomAffinity(String name) {
		this.removeNamed("setCustomAffinity");
		Logger.verbose(new StringBuilder().append("---- setCustomAffinity ").append(name).append(" ----").toString());

		try {
			File pkgDir = null;
			if ((name != null) && (customAffinityThreads != null) && (customAffinityCores != null)) {
				int nameLen = name.length();
				// Kernel comm names hold at most 15 characters, so a longer package name is
				// matched by its last 15. A 20-character name, for example, is matched from its
				// sixth character on.
				String shortName = (nameLen <= 15 ? name : name.substring(nameLen - 15, nameLen));

				File[] files = new File("/proc/").listFiles();
				for (int i = 0; i < files.length; i++) {
					String pname[] = { null };
					ProcessCompat.readProcFile(new File(files[i], "comm").toString(), procReadBufferSize, pname, null, null);
					// The first /proc entry whose comm contains the short name wins. Because the
					// match uses contains, the found process may have a longer comm than the
					// package suffix.
					if (pname[0] != null && pname[0].contains(shortName)) {
						pkgDir = files[i];
						Logger.verbose(new StringBuilder().append("Found pkg:").append(shortName).append(" pid=").append(files[i].getName()).toString());
						break;
					} 
				}
			}

			if (pkgDir != null) {
				File taskdir;
				taskdir = new File(new File(pkgDir, "task").toString());
				if (taskdir != null) {
					File[] files = taskdir.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							String sTid[] = { null };
							ProcessCompat.readProcFile(new File(files[i], "comm").toString(), procReadBufferSize, sTid, null, null);
							if (sTid[0] != null) {
								for (int j = 0; j < customAffinityThreads.length; j++) {
									// Each thread is checked against every pattern row. A row with
									// an empty package applies to any package, and a thread
									// matching several rows gets each row's cores in turn, so the
									// last matching row decides.
									if (sTid[0].contains(customAffinityThreads[j][1])) {
										if (("".equals(customAffinityThreads[j][0])) || (name.equals(customAffinityThreads[j][0]))) {
											if (VrManagerHelper.vrApiVersion >= 6) {
												VrHelper.setThreadAffinity(this.context, Integer.parseInt(files[i].getName()), customAffinityCores[j]);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Combines the last popup request and the last app request, both stored as frequencies. For
	 * CPU and for GPU it keeps whichever source has the higher minimum, then applies the CPU, GPU,
	 * bus and C-state locks under one process name. It returns { cpuMin, gpuMin, defaultCpu,
	 * defaultGpu }, or all -1 after a full release.
	 */
	@Override
	public int[] getRange(String name, int cpuLevel, int gpuLevel) {
		this.removeNamed("SetVrClocks");
		Logger.verbose(new StringBuilder().append("SetVrClocks : ").append(name).append(" (").append(cpuLevel).append(":").append(gpuLevel).append(")").toString());

		// For the package named in this check, a request of CPU -1 with GPU 0 is raised to CPU
		// level 2.
		if ("com.oculus.home".equals(name)) {
			if (cpuLevel == -1 && gpuLevel == 0) {
				cpuLevel = 2;
			}
		}
		int[] outFreqs = { -1, -1, -1, -1 };
		int[] vrFreqs = { -1, -1, -1, -1 };
		int[] savedFreqs = { -1, -1, -1, -1 };
		int[] customFreqs = { -1, -1, -1, -1 };
		String processName = null;

		if ("popupNoti".equals(name)) {
			// On MSM8996, popup CPU levels of 2 or more are forced to 3, the top index of its
			// four-entry table.
			if ("MSM8996".equals(chipset) && cpuLevel >= 2) {
				cpuLevel = 3;
			}
			vrFreqs = computeFreqs(cpuLevel, gpuLevel);
			vrCpuLevels[0] = vrFreqs[0];
			vrCpuLevels[1] = vrFreqs[1];
			vrCpuLevels[2] = vrFreqs[2];
			vrCpuLevels[3] = vrFreqs[3];
			// The popup only counts as active if it resolved to a positive CPU or GPU minimum. A
			// popup request with levels -1, -1 therefore ends the popup contribution.
			if ((vrFreqs[0] > 0) || (vrFreqs[1] > 0)) {
				vrLevelsActive = true;
			} else {
				vrLevelsActive = false;
			}
			// With an app already running, the popup reuses that app's saved frequencies as the
			// custom base and takes its locks under the app's name. That way the higher of the app
			// and popup settings wins below.
			if (hasLastPackage) {
				savedFreqs[0] = vrSavedLevels[0];
				savedFreqs[1] = vrSavedLevels[1];
				savedFreqs[2] = vrSavedLevels[2];
				savedFreqs[3] = vrSavedLevels[3];
				processName = lastPackage;
			} else {
				// This is the case of notification popup before launch any app.
				processName = name;
			}
		} else {
			// An app request replaces the saved frequencies. Only a positive CPU or GPU minimum
			// makes this package the one later restored or released by hasNamed.
			savedFreqs = computeFreqs(cpuLevel, gpuLevel);
			vrSavedLevels[0] = savedFreqs[0];
			vrSavedLevels[1] = savedFreqs[1];
			vrSavedLevels[2] = savedFreqs[2];
			vrSavedLevels[3] = savedFreqs[3];
			if ((savedFreqs[0] > 0) || (savedFreqs[1] > 0)) {
				lastPackage = name;
				hasLastPackage = true;
			} else {
				lastPackage = null;
				hasLastPackage = false;
			}
			if (vrLevelsActive) {
				vrFreqs[0] = vrCpuLevels[0];
				vrFreqs[1] = vrCpuLevels[1];
				vrFreqs[2] = vrCpuLevels[2];
				vrFreqs[3] = vrCpuLevels[3];
			}
			processName = name;
		}
		// Per-package overrides come from the request's own name. For a popup request, name is
		// "popupNoti", which has no override rows, so customFreqs equals savedFreqs.
		customFreqs = computeCustomFreqs(name, cpuLevel, gpuLevel, savedFreqs);
		
		int outCpuMinFreq, outGpuMinFreq, outCpuMaxFreq, outGpuMaxFreq;
		// A tie goes to the popup side. For example, a popup CPU minimum of 1036800 against an app
		// CPU minimum of 1248000 takes the app's minimum and maximum together.
		if (customFreqs[0] > vrFreqs[0]) {
			outCpuMinFreq = customFreqs[0];
			outCpuMaxFreq = customFreqs[2];
		} else {
			outCpuMinFreq = vrFreqs[0];
			outCpuMaxFreq = vrFreqs[2];
		}
		if (customFreqs[1] > vrFreqs[1]) {
			outGpuMinFreq = customFreqs[1];
			outGpuMaxFreq = customFreqs[3];
		} else {
			outGpuMinFreq = vrFreqs[1];
			outGpuMaxFreq = vrFreqs[3];
		}

		// With no positive minimum for CPU or GPU, everything is released through freePass. The
		// package and popup state are cleared as well.
		if (outCpuMinFreq <= -1 && outGpuMinFreq <= -1) {
			hasNamed("freePass");
			return outFreqs;
		}

		// The maximum is set together with the minimum from the same source, so a chosen pair is
		// never split between popup and app values.
		setCpuLevel(processName, outCpuMinFreq, outCpuMaxFreq);
		setGpuLevel(processName, outGpuMinFreq, outGpuMaxFreq);
		setBusLevel(processName, busMinLevel, busMaxLevel);
		setCState(processName, cstateDisable);
		outFreqs[0] = outCpuMinFreq;
		outFreqs[1] = outGpuMinFreq;
		outFreqs[2] = defaultCpuLevel;
		outFreqs[3] = defaultGpuLevel;

		// The affinity work runs on a separate thread, so scanning /proc does not delay the binder
		// reply.
		if (customAffinityThreads != null) {
			Thread customThread = new Thread(new MountStateRunnable(this), "custom_affinity_work");
			customThread.start();
		}

		Logger.verbose(new StringBuilder().append("SetVrClocks : ").append(processName).append(" (").append(outCpuMinFreq).append(":").append(outGpuMinFreq).append(":").append(outCpuMaxFreq).append(":").append(outGpuMaxFreq).append(")").toString());

		return outFreqs;
	}

	/**
	 * Returns false without acting when DvfsHelper reports no C-state lock type. Taking the lock
	 * needs developer mode or a connected headset, but releasing it is allowed at any time. The
	 * result tells whether a lock handle exists.
	 */
	private boolean setCState(String name, boolean lockState) {
		this.removeNamed("setCState");

		if (DvfsHelper.cpuDisableCstateType < 0) {
			return false;
		}

		if (lockState) {
			if (VrModeChecker.isVrDeveloperMode(context) || this.isOn()) {
				// noop...
			} else {
				return false;
			}
		}

		// Clearing the Binder identity makes the DvfsHelper calls run as this process rather than
		// as the remote caller. The finally block restores the caller's identity even if a call
		// throws.
		long ident = Binder.clearCallingIdentity();
		try {
			if (lockState) {
				if (cstateLock == null) {
					cstateLock = DvfsHelper.create(this.context, "VR_CSTATE_CONTROL", DvfsHelper.cpuDisableCstateType, 0L);
				}
				if (cstateLock != null) {
					DvfsHelper.acquire(cstateLock);
					Logger.verbose(new StringBuilder().append("Disable CSTATE COMPLETE: ").append(name).toString());
				}
			} else {
				if (cstateLock != null) {
					DvfsHelper.release(cstateLock);
					Logger.verbose(new StringBuilder().append("Enable CSTATE COMPLETE: ").append(name).toString());
				}
			}
		} finally {
			Binder.restoreCallingIdentity(ident);
		}

		return (cstateLock != null);

	}

	/**
	 * A positive coreNum updates the CORE_NUM option and then acquires, which needs developer mode
	 * or a connected headset. Zero or a negative value releases an existing lock at any time.
	 */
	private boolean setCoreMinLock(String name, int coreNum) {
		if (coreNum > 0) {
			if (VrModeChecker.isVrDeveloperMode(context) || this.isOn()) {
				// noop...
			} else {
				// only allowed in vr mode developer mode or while connected.
				return false;
			}
		}

		Logger.verbose(new StringBuilder().append("setCoreMinlock : ").append(name).append(" (").append(coreNum).append(")").toString());

		long ident = Binder.clearCallingIdentity();
		try {
			if (coreNum > 0) {
				if (this.coreMinLock == null) {
					this.coreMinLock = DvfsHelper.create(this.context, "VR_CORE_NUM_MIN", DvfsHelper.cpuCoreNumMinType, 0L);
				}
				if (this.coreMinLock != null) {
					DvfsHelper.addExtraOption(this.coreMinLock, "CORE_NUM", coreNum);
					DvfsHelper.acquire(this.coreMinLock);
					Logger.verbose(new StringBuilder().append("Set CORE minLock COMPLETE: ").append(name).append(" ").append(coreNum).toString());
				}
			} else {
				if (this.coreMinLock != null) {
					DvfsHelper.release(this.coreMinLock);
					Logger.verbose(new StringBuilder().append("release CORE minLock COMPLETE: ").append(name).append(" ").append(coreNum).toString());
				}
			}
		} finally {
			Binder.restoreCallingIdentity(ident);
		}

		return (this.coreMinLock != null);
	}

	/**
	 * Values of 0 or less for both bounds mean release and pass the guard even when disconnected.
	 * Raising clocks needs developer mode or a connected headset. Each bound is handled on its
	 * own: positive acquires with that frequency, otherwise it releases. Both handles are created
	 * even on a release.
	 */
	public boolean setCpuLevel(String name, int cpuMinLevel, int cpuMaxLevel) {
		this.removeNamed("setCPUlevel");
		if (((cpuMinLevel <= 0) && (cpuMaxLevel <= 0)) || VrModeChecker.isVrDeveloperMode(context) || this.isOn()) {
			// noop...
		} else {
			return false;
		}
		Logger.verbose(new StringBuilder().append("setCPUlevel : ").append(name).append(" (").append(cpuMinLevel).append(":").append(cpuMaxLevel).append(")").toString());
		// Stored before the DvfsHelper calls, so dump shows the requested values even if a lock
		// could not be created.
		this.cpuMinFreq = cpuMinLevel;
		this.cpuMaxFreq = cpuMaxLevel;

		long ident = Binder.clearCallingIdentity();
		try {
			if (this.cpuMinLock == null) {
				this.cpuMinLock = DvfsHelper.create(this.context, "VR_CPU_MIN", DvfsHelper.cpuMinType, 0L);
			}
			if (cpuMinLevel > 0) {
				if (this.cpuMinLock != null) {
					DvfsHelper.addExtraOption(this.cpuMinLock, "CPU", cpuMinLevel);
					DvfsHelper.acquire(this.cpuMinLock);
				}
			} else {
				if (this.cpuMinLock != null) {
					DvfsHelper.release(this.cpuMinLock);
				}
			}

			if (this.cpuMaxLock == null) {
				this.cpuMaxLock = DvfsHelper.create(this.context, "VR_CPU_MAX", DvfsHelper.cpuMaxType, 0L);
			}
			if (cpuMaxLevel > 0) {
				if (this.cpuMaxLock != null) {
					DvfsHelper.addExtraOption(this.cpuMaxLock, "CPU", cpuMaxLevel);
					DvfsHelper.acquire(this.cpuMaxLock);
				}
			} else {
				if (this.cpuMaxLock != null) {
					DvfsHelper.release(this.cpuMaxLock);
				}
			}
		} finally {
			Binder.restoreCallingIdentity(ident);
		}

		return ((this.cpuMinLock != null) && (this.cpuMaxLock != null));
	}

	/**
	 * Same guard, storage and per-bound acquire or release as setCpuLevel, applied to the GPU
	 * minimum and maximum locks.
	 */
	public boolean setGpuLevel(String name, int gpuMinLevel, int gpuMaxLevel) {
		this.removeNamed("setGPUlevel");
		if (((gpuMinLevel <= 0) && (gpuMaxLevel <= 0)) || VrModeChecker.isVrDeveloperMode(context) || this.isOn()) {
			// noop...
		} else {
			return false;
		}
		Logger.verbose(new StringBuilder().append("setGPUlevel : ").append(name).append(" (").append(gpuMinLevel).append(":").append(gpuMaxLevel).append(")").toString());
		this.gpuMinFreq = gpuMinLevel;
		this.gpuMaxFreq = gpuMaxLevel;

		long ident = Binder.clearCallingIdentity();
		try {
			if (this.gpuMinLock == null) {
				this.gpuMinLock = DvfsHelper.create(this.context, "VR_GPU_MIN", DvfsHelper.gpuMinType, 0L);
			}
			if (gpuMinLevel > 0) {
				if (this.gpuMinLock != null) {
					DvfsHelper.addExtraOption(this.gpuMinLock, "GPU", gpuMinLevel);
					DvfsHelper.acquire(this.gpuMinLock);
				}
			} else {
				if (this.gpuMinLock != null) {
					DvfsHelper.release(this.gpuMinLock);
				}
			}

			if (this.gpuMaxLock == null) {
				this.gpuMaxLock = DvfsHelper.create(this.context, "VR_GPU_MAX", DvfsHelper.gpuMaxType, 0L);
			}
			if (gpuMaxLevel > 0) {
				if (this.gpuMaxLock != null) {
					DvfsHelper.addExtraOption(this.gpuMaxLock, "GPU", gpuMaxLevel);
					DvfsHelper.acquire(this.gpuMaxLock);
				}
			} else {
				if (this.gpuMaxLock != null) {
					DvfsHelper.release(this.gpuMaxLock);
				}
			}
		} finally {
			Binder.restoreCallingIdentity(ident);
		}

		return ((this.gpuMinLock != null) && (this.gpuMaxLock != null));
	}

	/**
	 * Unlike the CPU and GPU setters, a bus lock handle is created only when its level is
	 * positive, and the result is true if either handle exists. getRange passes busMaxLevel, which
	 * stays 0 in this class, so the bus maximum path only releases.
	 */
	private boolean setBusLevel(String name, int busMinLevel, int busMaxLevel) {
		this.removeNamed("setBUSlevel");
		if (((busMinLevel <= 0) && (busMaxLevel <= 0)) || VrModeChecker.isVrDeveloperMode(context) || this.isOn()) {
			// noop...
		} else {
			return false;
		}
		Logger.verbose(new StringBuilder().append("setBUSlevel : ").append(name).append(" (").append(busMinLevel).append(":").append(busMaxLevel).append(")").toString());

		long ident = Binder.clearCallingIdentity();
		try {
			if (busMinLevel > 0) {
				if (this.busMinLock == null) {
					this.busMinLock = DvfsHelper.create(this.context, "VR_BUS_MIN", DvfsHelper.busMinType, 0L);
				}
				if (this.busMinLock != null) {
					DvfsHelper.addExtraOption(this.busMinLock, "BUS", busMinLevel);
					DvfsHelper.acquire(this.busMinLock);
				}
			} else {
				if (this.busMinLock != null) {
					DvfsHelper.release(this.busMinLock);
				}
			}

			if (busMaxLevel > 0) {
				if (this.busMaxLock == null) {
					this.busMaxLock = DvfsHelper.create(this.context, "VR_BUS_MAX", DvfsHelper.busMaxType, 0L);
				}
				if (this.busMaxLock != null) {
					DvfsHelper.addExtraOption(this.busMaxLock, "BUS", busMaxLevel);
					DvfsHelper.acquire(this.busMaxLock);
				}
			} else {
				if (this.busMaxLock != null) {
					DvfsHelper.release(this.busMaxLock);
				}
			}
		} finally {
			Binder.restoreCallingIdentity(ident);
		}

		return ((this.busMinLock != null) || (this.busMaxLock != null));
	}

	/**
	 * Has no connection guard on entry, but acquires only while the headset is connected, and 0
	 * releases. isOn runs after clearCallingIdentity here, so its caller check sees this process's
	 * own pid and returns at once.
	 */
	private boolean setSiopCpuMax(int cpuMaxLevel) {
		long ident = Binder.clearCallingIdentity();
		try {
			if (this.siopCpuMaxLock == null) {
				this.siopCpuMaxLock = DvfsHelper.create(this.context, "VR_SIOP_CPU_MAX", DvfsHelper.cpuMaxType, 0L);
			}
			if (cpuMaxLevel > 0) {
				if ((this.siopCpuMaxLock != null) && (this.isOn())) {
					DvfsHelper.addExtraOption(this.siopCpuMaxLock, "CPU", cpuMaxLevel);
					DvfsHelper.acquire(this.siopCpuMaxLock);
				}
			} else {
				if (this.siopCpuMaxLock != null) {
					DvfsHelper.release(this.siopCpuMaxLock);
				}
			}
		} finally {
			Binder.restoreCallingIdentity(ident);
		}
		return (this.siopCpuMaxLock != null);
	}

	private boolean setSiopGpuMax(int gpuMaxLevel) {
		long ident = Binder.clearCallingIdentity();
		try {
			if (this.siopGpuMaxLock == null) {
				this.siopGpuMaxLock = DvfsHelper.create(this.context, "VR_SIOP_GPU_MAX", DvfsHelper.gpuMaxType, 0L);
			}
			if (gpuMaxLevel > 0) {
				if ((this.siopGpuMaxLock != null) && (this.isOn())) {
					DvfsHelper.addExtraOption(this.siopGpuMaxLock, "GPU", gpuMaxLevel);
					DvfsHelper.acquire(this.siopGpuMaxLock);
				}
			} else {
				if (this.siopGpuMaxLock != null) {
					DvfsHelper.release(this.siopGpuMaxLock);
				}
			}
		} finally {
			Binder.restoreCallingIdentity(ident);
		}
		return (this.siopGpuMaxLock != null);
	}

	/**
	 * Applies thermal caps with hysteresis on top of the ssrm level. Only the first row matching
	 * the device and headset models with four non-null thresholds is used. For thresholds 600,
	 * 590, 395, 440 with the ssrm level at 0: pst 595 at temperature 400 engages the caps and
	 * returns 1, pst 450 keeps returning 1, and pst 430 releases the caps and returns 0.
	 */
	private int getCustomSiopLevel(int hmtLevel, int pstDvfsLevel, int tmuTemperature) {
		if (customSiopTable == null) {
			return hmtLevel;
		}

		// The headset model is re-read from global settings on each call until a value that passes
		// the "unknown" containment check is cached.
		if ((hmtDeviceModel == null) || ("unknown".contains(hmtDeviceModel))) {
			hmtDeviceModel = GlobalSettings.getString(this.context.getContentResolver(), "hmt_device_model", "unknown");
		}

		String tableDeviceModel = null;
		String tableHmtDeviceModel = null;
		int tableSiopLimitLevel0 = 0;
		int tableSiopLimitLevel1 = 0;
		int tableSiopReleaseLevel0 = 0;
		int tableSiopReleaseLevel1 = 0;

		for(int i=0; i < customSiopTable.length; i++) {
			tableDeviceModel = customSiopTable[i][0];
			// The empty branch means the row matches. A null on either side also counts as a
			// match, so a null deviceModel matches every row.
			if ((tableDeviceModel == null) || (deviceModel == null) || (deviceModel.equals(tableDeviceModel))) {
			} else {
				continue;
			}
			tableHmtDeviceModel = customSiopTable[i][1];
			if ((tableHmtDeviceModel == null) || (hmtDeviceModel == null) || (hmtDeviceModel.equals(tableHmtDeviceModel))) {
			} else {
				continue;
			}
			if ((customSiopTable[i][2] == null) || (customSiopTable[i][3] == null) || (customSiopTable[i][4] == null) || (customSiopTable[i][5] == null)) {
				continue;
			}

			tableSiopLimitLevel0 = Integer.parseInt(customSiopTable[i][2]);
			tableSiopLimitLevel1 = Integer.parseInt(customSiopTable[i][3]);
			tableSiopReleaseLevel0 = Integer.parseInt(customSiopTable[i][4]);
			tableSiopReleaseLevel1 = Integer.parseInt(customSiopTable[i][5]);

			// The caps are managed only while the ssrm level is 0. Any other level releases held
			// caps and is returned unchanged.
			if (hmtLevel == 0) {
				if (siopLevelActive) {
					if (pstDvfsLevel > tableSiopReleaseLevel1) {
						hmtLevel++; // keep the siop limits while still above the release threshold.
					} else {
						setSiopCpuMax(0);
						setSiopGpuMax(0);
						siopLevelActive = false;
						Logger.verbose(new StringBuilder().append("getCustomSiopLevel : ").append(pstDvfsLevel).append(", ").append(tmuTemperature).append(", ").append(hmtLevel).append("->").append(hmtLevel).toString());
					}
				} else {
					// Engages on a high pst alone, or on a slightly lower pst combined with
					// battery temperature above the row's third value. The caps are the lowest
					// table frequencies.
					if ((pstDvfsLevel > tableSiopLimitLevel0) || (tmuTemperature > tableSiopReleaseLevel0 && pstDvfsLevel > tableSiopLimitLevel1)) {
						int preLev = hmtLevel;
						hmtLevel++; // setup siop values.
						setSiopCpuMax(defaultCpuLevel);
						setSiopGpuMax(defaultGpuLevel);
						siopLevelActive = true;
						Logger.verbose(new StringBuilder().append("getCustomSiopLevel : ").append(pstDvfsLevel).append(", ").append(tmuTemperature).append(", ").append(preLev).append("->").append(hmtLevel).toString());
					}
				}
			} else {
				if (siopLevelActive) {
					setSiopCpuMax(0);
					setSiopGpuMax(0);
					siopLevelActive = false;
					Logger.verbose(new StringBuilder().append("getCustomSiopLevel : ").append(pstDvfsLevel).append(", ").append(tmuTemperature).append(", ").append(hmtLevel).append("->").append(hmtLevel).toString());
				}
			}
			// Stops after the first usable row, so more rows for the same models have no effect.
			break;
		}
		return hmtLevel;
	}

	/**
	 * Clamps the result to 0..2. A missing ssrm property reads as -1, which releases any caps and
	 * returns 0, and a level of 5 returns 2.
	 */
	@Override
	public int getLevel() {
		this.removeNamed("GetPowerLevelState");
		return Math.min(2, Math.max(getCustomSiopLevel(SystemPropertiesCompat.getInt("dev.ssrm.hmt_level", -1), SystemPropertiesCompat.getInt("dev.ssrm.pst", -1), this.batteryTemperature), 0));
	}

	@Override
	public int getNamedInt(String name, int mhz) {
		this.removeNamed("setGPUClockMhz");
		Logger.error(new StringBuilder().append("setGPUClockMhz is deprecated : ").append(name).toString());
		return -1;
	}

	/**
	 * Overwrites every entry of mhz with -1 in place and returns the same array. The count
	 * argument is not used.
	 */
	@Override
	public int[] fillRange(String name, int[] mhz, int count) {
		this.removeNamed("setCPUClockMhz");
		Logger.error(new StringBuilder().append("setCPUClockMhz is deprecated : ").append(name).toString());
		for (int i = 0; i < mhz.length; i++) {
			mhz[i] = -1;
		}
		return mhz;
	}

	@Override
	@Deprecated
	public void putPair(String name, String value) {
		this.removeNamed("setOption");
		options.put(name, value);
	}

	@Override
	@Deprecated
	public String getNamedValue(String name) {
		this.removeNamed("getOption");
		return options.get(name);
	}

	@Override
	@Deprecated
	public boolean applyFloat(String packageName, float fpsRatio, boolean enable) {
		this.removeNamed("setVideoMode");
		return false;
	}

	@Override
	@Deprecated
	public void setFlag(boolean enable) {
		this.removeNamed("setVRPerformanceMode");
		Logger.verbose(new StringBuilder().append("setVRPerformanceMode enable=").append(enable).toString());
	}

	/**
	 * Dispatches on the option name. The log line comes before the caller check, so rejected calls
	 * are still logged. A NumberFormatException from a non-numeric option is rethrown, while
	 * checked exceptions from the writers are only logged. For the on/off options, values other
	 * than "0" and "1" are ignored.
	 */
	@Override
	public void setNamedPair(String name, String option) {
		Logger.verbose(new StringBuilder().append("setSystemOption option=").append(name).append(" value=").append(option).toString());
		this.removeNamed("setSystemOption");
		if ((name == null) || (option == null)) {
			Logger.error("setSystemOption() invalid arguments.");
			return;
		}
		try {
			if (name.equals("inflight")) {
				// Applied only on APQ8084. Parsing and reformatting normalise the value, so "007"
				// is written as "7".
				if ("APQ8084".equals(chipset)) {
					int value = Integer.parseInt(option);
					SysfsWriter.write(this.context, "/sys/class/kgsl/kgsl-3d0/dispatch/inflight", Integer.toString(value));
				} else {
					Logger.warn(new StringBuilder().append("set inflight ignored. hardware=").append(hardware).toString());
				}
			} else if (name.equals("bright")) {
				this.setIndex(Integer.parseInt(option));
			} else if (name.equals("color_temperature")) {
				this.setCode(Integer.parseInt(option));
			} else if (name.equals("dark_adaptation")) {
				if (option.equals("1")) {
					this.setEnabledFlag(true);
				} else if (option.equals("0")) {
					this.setEnabledFlag(false);
				}
			} else if (name.equals("comfortable_view")) {
				if (option.equals("1")) {
					this.setActiveFlag(true);
				} else if (option.equals("0")) {
					this.setActiveFlag(false);
				}
			} else if (name.equals("low_persistence")) {
				if (option.equals("1")) {
					this.setFlagSetting(true);
				} else if (option.equals("0")) {
					this.setFlagSetting(false);
				}
			} else if (name.equals("vr_mode_only")) {
				// The "_only" variants write the sysfs node directly and skip the system property
				// and stored setting that the full options update.
				SysfsWriter.write(this.context, "/sys/class/lcd/panel/hmt_on", option);
			} else if (name.equals("bright_only")) {
				SysfsWriter.write(this.context, "/sys/class/lcd/panel/hmt_bright", option);
			} else if (name.equals("color_temperature_only")) {
				SysfsWriter.write(this.context, "/sys/class/mdnie/mdnie/hmt_color_temperature", option);
			} else if (name.equals("vr_not_disturb_mode") || name.equals("do_not_disturb_mode") || name.equals("not_disturb_mode")) {
				if (option.equals("1")) {
					this.setDisturbMode(1);
				} else if (option.equals("0")) {
					this.setDisturbMode(0);
				}
			} else if (name.equals("developer_mode")) {
				Logger.warn(new StringBuilder().append("setSystemOption do nothing! option=").append(name).toString());
			} else if (name.equals("set_vr_ubwc")) {
				SystemPropertiesCompat.set("debug.gralloc.enable_vr_ubwc", option);
			} else {
				Logger.error(new StringBuilder().append("setSystemOption invalid. ignored. option=").append(name).toString());
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Branches that compute option fall through to the final log. Branches that return directly
	 * skip it, and device_gpu yields null for any model not listed.
	 */
	@Override
	public String getStringSetting(String name) {
		this.removeNamed("getSystemOption");
		String option = null;
		if (name == null) {
			Logger.error("getSystemOption() invalid arguments.");
			return option;
		}
		try {
			if (name.equals("inflight")) {
				if ("APQ8084".equals(chipset)) {
					int value = Integer.parseInt(SysfsWriter.read(this.context, "/sys/class/kgsl/kgsl-3d0/dispatch/inflight", null));
					option = Integer.toString(value);
				} else {
					Logger.warn(new StringBuilder().append("get inflight ignored. hardware=").append(hardware).toString());
				}
			} else if (name.equals("bright")) {
				option = Integer.toString(this.getIntSetting());
			} else if (name.equals("color_temperature")) {
				option = Integer.toString(this.getCount());
			} else if (name.equals("dark_adaptation")) {
				option = this.isSupported() ? "1" : "0";
			} else if (name.equals("comfortable_view")) {
				option = this.isActive() ? "1" : "0";
			} else if (name.equals("low_persistence")) {
				option = this.isEnabledState() ? "1" : "0";
			} else if (name.equals("vr_mode_only")) {
				option = SysfsWriter.read(this.context, "/sys/class/lcd/panel/hmt_on", null);
			} else if (name.equals("bright_only")) {
				option = SysfsWriter.read(this.context, "/sys/class/lcd/panel/hmt_bright", null);
			} else if (name.equals("vr_not_disturb_mode") || name.equals("do_not_disturb_mode") || name.equals("not_disturb_mode")) {
				// The setting is read twice, and a value other than 0 or 1 leaves option null.
				if (this.getNotDisturbMode() == 1) {
					option = "1";
				} else if (this.getNotDisturbMode() == 0) {
					option = "0";
				}
			} else if (name.equals("developer_mode")) {
				int value = Settings.Global.getInt(this.context.getContentResolver(), "vrmode_developer_mode", 0);
				if (value == 1) {
					option = "1";
				} else if (value == 0) {
					option = "0";
				}
			} else if (name.equals("device_model")) {
				return DeviceModels.getDeviceModelName();
			} else if (name.equals("hmt_device_model")) {
				Logger.warn("please use vr provider");
				return GlobalSettings.getString(this.context.getContentResolver(), "hmt_device_model", "unknown");
			} else if (name.equals("device_chipset")) {
				return VrHelper.getChipName();
			} else if (name.equals("device_gpu")) {
				if (DeviceModels.isModelOf(DeviceModel.Note4)) {
					if ("qcom".equals(hardware)) {
						return "ADRENO_420";
					} else {
						return "MALI_T760_EXYNOS_5433";
					}
				} else if (DeviceModels.isModelOf(DeviceModel.S6Flat) || DeviceModels.isModelOf(DeviceModel.S6Edge) || DeviceModels.isModelOf(DeviceModel.S6Plus) || DeviceModels.isModelOf(DeviceModel.Note5)) {
					return "MALI_T760_EXYNOS_7420";
				} else if (DeviceModels.isModelOf(DeviceModel.S7Flat) || DeviceModels.isModelOf(DeviceModel.S7Edge) || DeviceModels.isModelOf(DeviceModel.Note7)) {
					if ("qcom".equals(hardware)) {
						return "ADRENO_530";
					} else {
						return "MALI_T880_EXYNOS_8890";
					}
				}
			} else if (name.equals("device_support_sdcard")) {
				if (DeviceFeatures.isNotLegacyS6()) {
					return "true";
				} else {
					return "false";
				}
			} else if (name.equals("device_support_sdcard_path")) {
				// Returns the path of the first volume whose subsystem is "sd" and whose state is
				// mounted, or null if there is none.
				final StorageManager mStorageManager = (StorageManager) this.context.getSystemService(Context.STORAGE_SERVICE);
				final Object[] storagelist = StorageManagerCompat.getVolumeList(mStorageManager);
				if (storagelist != null) {
					for (Object volume : storagelist) {
						String subSystem = StorageVolumeCompat.getSubSystem(volume);
						String path = StorageVolumeCompat.getPath(volume);
						String state = StorageVolumeCompat.getState(volume);
						boolean mounted = "mounted".equals(state);
						Logger.verbose(new StringBuilder().append("subSystem").append(subSystem).append(" path=").append(path).append(" state=").append(state).toString());
						if ("sd".equals(subSystem) && mounted) {
							option = path;
							break;
						}
					}
				}
				return option;
			} else if (name.equals("device_support_sdcard_state")) {
				// Unlike the path query, this returns the first "sd" volume's state whether or not
				// it is mounted, and "unknown" when there is no such volume.
				final StorageManager mStorageManager = (StorageManager) this.context.getSystemService(Context.STORAGE_SERVICE);
				final Object[] storagelist = StorageManagerCompat.getVolumeList(mStorageManager);
				if (storagelist != null) {
					for (Object volume : storagelist) {
						String subSystem = StorageVolumeCompat.getSubSystem(volume);
						if ("sd".equals(subSystem)) {
							return StorageVolumeCompat.getState(volume);
						}
					}
				}
				return "unknown";
			} else if (name.equals("replace_samsung")) {
				if (DeviceFeatures.isSecBrandAsGalaxy()) {
					return "1";
				} else {
					return "0";
				}
			} else if (name.equals("get_headset_serial")) {
				return GlobalSettings.getString(this.context.getContentResolver(), "vr_serial", null);
			} else if (name.equals("get_launcher_package")) {
				return HybridVrResolver.resolveHomeComponent(this.context).flattenToString();
			} else if (name.equals("get_launch_scenario")) {
				return Integer.toString(VrHelper.getDefaultScenario(this.context));
			} else if (name.equals("show_wifi_popup")) {
				WifiManager wifiManager = (WifiManager) this.context.getSystemService("wifi");
				if (WifiWarningReflector.isAllowWifiWarning(wifiManager)) {
					return "1";
				} else {
					return "0";
				}
			} else if (name.equals("show_bluetooth_popup")) {
				// Returns "1" only when the local security policy string matches and the global
				// check setting is 1, which is also its default when unset.
				if ("ChinaNalSecurity".equals(CscFeatureHelper.getString("CscFeature_Common_ConfigLocalSecurityPolicy")) && (Settings.Global.getInt(this.context.getContentResolver(), "bluetooth_security_on_check", 1) == 1)) {
					return "1";
				} else {
					return "0";
				}
			} else {
				Logger.error(new StringBuilder().append("getSystemOption invalid. ignored. option=").append(name).toString());
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		Logger.verbose(new StringBuilder().append("getSystemOption option=").append(name).append(" result=").append(option).toString());
		return option;
	}

	/**
	 * Logs the current panel state, then either takes the core-count lock or releases everything
	 * as onVrExit does. It then replaces any pending message 1 with one carrying the new flag, so
	 * only the latest request waits to be applied.
	 */
	@Override
	public void setEnabled(boolean enable) {
		this.removeNamed("setVrMode");

		try {
			String hmtOnPath = "/sys/class/lcd/panel/hmt_on";
			String hmtBrightPath = "/sys/class/lcd/panel/hmt_bright";
			String hmtOnValue = SysfsWriter.read(this.context, hmtOnPath, null);
			String hmtBrightValue = SysfsWriter.read(this.context, hmtBrightPath,null);
			Logger.verbose(new StringBuilder().append("hmt_on=").append(hmtOnValue == null ? null : hmtOnValue.trim()).append(" hmt_bright=").append(hmtBrightValue == null ? null : hmtBrightValue.trim()).toString());
		} catch (Exception e) {
			Logger.error(e);
		}

		try {
			// This reduces to enable and (connected or developer mode). Developer mode is read
			// twice, and a disconnected headset outside developer mode takes the release path.
			if (enable && (!VrModeChecker.isVrDeveloperMode(context) && this.isOn() || VrModeChecker.isVrDeveloperMode(context))) {
				this.setCoreMinLock("", this.vrModeCpuLevel);
			} else {
				this.hasNamed("freePass");
				this.setCoreMinLock("", 0);
				if (siopLevelActive) {
					setSiopCpuMax(0);
					setSiopGpuMax(0);
					siopLevelActive = false;
				}
				Logger.info(new StringBuilder().append("HMT disconnect, Release cpu/gpu. HMT MODE is :").append(isOn()).toString());
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}

		Logger.verbose(new StringBuilder().append("setVrMode enable=").append(enable).toString());

		handler.removeMessages(1);
		handler.sendMessage(handler.obtainMessage(1, Boolean.valueOf(enable)));
	}

	/**
	 * Writes the panel's hmt_on node. On success while enabling, it re-applies comfortable view,
	 * low persistence and brightness from their stored values. On success while disabling, it
	 * resets color temperature to 0. A failed write re-posts message 1 after 1000 ms with no retry
	 * limit, until a write succeeds or setEnabled removes the message.
	 */
	void handleVrMode(boolean enable) {
		Logger.verbose(new StringBuilder().append("handleVRMode enable=").append(enable).toString());
		if (enable) {
			final boolean value = SysfsWriter.write(this.context, "/sys/class/lcd/panel/hmt_on", "1");
			if (value) {
				// updateComfortableView writes color temperature 3 or 4, so this step decides the
				// color temperature after VR is enabled.
				updateComfortableView(this.isActive());
				updateLowPersistence(this.isEnabledState());
				updateBright(this.getIntSetting());
			} else {
				Logger.error("try again...");
				handler.sendMessageDelayed(handler.obtainMessage(1, Boolean.valueOf(enable)), 1000);
			}
		} else {
			final boolean value = SysfsWriter.write(this.context, "/sys/class/lcd/panel/hmt_on", "0");
			if (value) {
				updateColorTemperature(0);
			} else {
				Logger.error("try again...");
				handler.sendMessageDelayed(handler.obtainMessage(1, Boolean.valueOf(enable)), 1000);
			}
		}
	}

	@Override
	public boolean isReady() {
		this.removeNamed("isVRMode");
		return SystemPropertiesCompat.getBoolean("sys.hmt.connected", false);
	}

	@Override
	public void setIndex(int min_max) {
		this.removeNamed("setVRBright");
		updateBright(min_max);
	}

	/**
	 * The system property wins. If it is unset, the stored setting is used with a default of 180.
	 */
	@Override
	public int getIntSetting() {
		this.removeNamed("getVRBright");
		int bright = SystemPropertiesCompat.getInt("sys.hmt.vr.bright", -1);
		if (bright == -1) {
			bright = VrSettings.getInt(this.context.getContentResolver(), "hmt_brightness", 180);
		}
		return bright;
	}

	/**
	 * Clamps to 0..255, so 300 becomes 255 and -5 becomes 0. It then writes the property, the
	 * stored setting and the panel node in that order. A failure is logged after the earlier
	 * writes have taken effect.
	 */
	private void updateBright(int value) {
		Logger.verbose(new StringBuilder().append("updateBright value=").append(value).toString());
		if (value < 0) {
			value = 0;
		} else if (value > 255) {
			value = 255;
		}
		try {
			SystemPropertiesCompat.set("sys.hmt.vr.bright", Integer.toString(value));
			VrSettings.setInt(this.context.getContentResolver(), "hmt_brightness", value);
			SysfsWriter.write(this.context, "/sys/class/lcd/panel/hmt_bright", Integer.toString(value));
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

	@Override
	public void setCode(int code) {
		this.removeNamed("setVRColorTemperature");
		updateColorTemperature(code);
	}

	@Override
	public int getCount() {
		this.removeNamed("getVRColorTemperature");
		return SystemPropertiesCompat.getInt("sys.hmt.vr.colortemperature", 0);
	}

	/**
	 * Not clamped. The value goes unchanged into both the property and the mdnie node.
	 */
	private void updateColorTemperature(int value) {
		Logger.verbose(new StringBuilder().append("updateColorTemperature value=").append(value).toString());

		try {
			SystemPropertiesCompat.set("sys.hmt.vr.colortemperature", Integer.toString(value));
			SysfsWriter.write(this.context, "/sys/class/mdnie/mdnie/hmt_color_temperature", Integer.toString(value));
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

	@Override
	public void setEnabledFlag(boolean enable) {
		this.removeNamed("setVRDarkAdaptation");
		updateDarkAdaptation(enable);
	}

	@Override
	public boolean isSupported() {
		this.removeNamed("isVRDarkAdaptationEnabled");
		return SystemPropertiesCompat.getBoolean("sys.hmt.vr.darkadaptation", false);
	}

	/**
	 * Only the system property changes; no sysfs node is written for this option.
	 */
	private void updateDarkAdaptation(boolean enable) {
		Logger.verbose(new StringBuilder().append("updateDarkAdaptation value=").append(enable).toString());

		try {
			String property = "sys.hmt.vr.darkadaptation";
			String valueString = Boolean.toString(enable);
			SystemPropertiesCompat.set(property, valueString);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Ignored unless the headset is connected. handleVrMode re-applies the stored value when VR is
	 * enabled.
	 */
	@Override
	public void setActiveFlag(boolean enable) {
		this.removeNamed("setVRComfortableView");
		if (isOn()) {
			updateComfortableView(enable);
		} else {
			Logger.warn("setVRComfortableView ignored.");
		}
	}

	@Override
	public boolean isActive() {
		this.removeNamed("isVRComfortableViewEnabled");
		return SystemPropertiesCompat.getBoolean("sys.hmt.vr.comfortableview", false);
	}

	/**
	 * Besides storing the flag, it overwrites the current color temperature with 3 when enabled or
	 * 4 when disabled.
	 */
	private void updateComfortableView(boolean enable) {
		Logger.verbose(new StringBuilder().append("updateComfortableView enable=").append(enable).toString());
		try {
			String property = "sys.hmt.vr.comfortableview";
			String valueString = Boolean.toString(enable);
			SystemPropertiesCompat.set(property, valueString);

			int value = enable ? 3 : 4;
			updateColorTemperature(value);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

	@Override
	public void setFlagSetting(boolean enable) {
		this.removeNamed("setVRLowPersistence");
		updateLowPersistence(enable);
	}

	/**
	 * Defaults to true when the property is unset, so handleVrMode turns low persistence on unless
	 * it was set off.
	 */
	@Override
	public boolean isEnabledState() {
		this.removeNamed("isVRLowPersistenceEnabled");
		return SystemPropertiesCompat.getBoolean("sys.hmt.vr.lowpersistence", true);
	}

	/**
	 * Writes only when the node exists. Otherwise it logs at info level.
	 */
	private void updateLowPersistence(boolean enable) {
		Logger.verbose(new StringBuilder().append("updateLowPersistence enable=").append(enable).toString());
		try {
			String path = "/sys/class/lcd/panel/hmt_low_persistence";
			File sysFile = SysfsWriter.resolve(path);
			if (sysFile.exists()) {
				SysfsWriter.write(this.context, path, enable ? "1" : "0");
			} else {
				Logger.info("/sys/class/lcd/panel/hmt_low_persistence not exists");
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}


	/**
	 * Writes the secure setting for the current foreground user. setNamedPair and getStringSetting
	 * reach this through three aliases.
	 */
	private void setDisturbMode(int mode) { 

		Logger.debug(new StringBuilder().append("setDisturbMode : ").append(mode).toString());
		removeNamed("setNotDisturbMode");

		SecureSettingsCompat.putIntForUser(context.getContentResolver(), "vr_not_disturb_mode", mode, ActivityManagerCompat.getCurrentUser());
	}

	private int getNotDisturbMode() {
		removeNamed("getNotDisturbMode");

		int value = SecureSettingsCompat.getIntForUser(context.getContentResolver(), "vr_not_disturb_mode", 0, ActivityManagerCompat.getCurrentUser());
		Logger.debug(new StringBuilder().append("getNotDisturbMode : ").append(value).toString());
		return value;
	}

	/**
	 * Forwards the event to the dispatcher with a mask of 0, after the caller check.
	 */
	@Override
	public void setLevel(int event) {
		this.removeNamed("notifyDeviceEventChanged");
		Logger.verbose(new StringBuilder().append("notifyDeviceEventChanged event=").append(event).append("(").append(Integer.toHexString(event)).append(")").toString());

		final int mask = 0;
		eventDispatcher.applyFlags(event, mask);
	}

	/**
	 * The caller gate used by nearly every entry point. It reads the calling pid and uid from
	 * Binder and throws SecurityException when setIndexedName rejects them.
	 */
	@Override
	public void removeNamed(String name) {
		int pid = Binder.getCallingPid();
		int uid = Binder.getCallingUid();
		this.setIndexedName(pid, uid, name);
	}

	/**
	 * Calls from this process return at once, including calls made after clearCallingIdentity. On
	 * non-eng and non-userdebug builds, the uid passes only if one of its packages meets any of
	 * the three conditions below. A uid with no packages is rejected.
	 */
	@Override
	public void setIndexedName(int pid, int uid, String name) {
		if (pid == android.os.Process.myPid()) {
			return;
		}

		if (uid == 1000) {
			return; // allow system.
		}

		boolean skip = Build.TYPE.equals("eng") || Build.TYPE.equals("userdebug");

		if (!skip) {
			PackageManager packageManager = context.getPackageManager();
			String packageName[] = packageManager.getPackagesForUid(uid);
			boolean httpServerAllowed = false;
			if (packageName != null) {
				for (String pkg : packageName) {
					if ("com.samsung.android.hmt.vrsystem".equals(pkg)) {
						if (VrHelper.isVrSystemSigned(context, uid)) {
							httpServerAllowed = true;
							break;
						}
					}
					if (vrSystem.isTrustedPackage(pkg)) {
						httpServerAllowed = true;
						break;
					}
					// The signature comparison depends only on uid, not on pkg, so its result is
					// the same on every pass of the loop.
					if (packageManager.checkSignatures(uid, android.os.Process.myUid()) == PackageManager.SIGNATURE_MATCH) {
						httpServerAllowed = true;
						break;
					}
				}
			}

			if (!(httpServerAllowed)) {
				Logger.error(new StringBuilder().append("Permission denied:").append(name).append(" uid=").append(uid).append(" packageNames=").append(Arrays.toString(packageName)).append(", you have neither samsung nor oculus signature.").toString());
				throw new SecurityException(new StringBuilder().append("Permission denied:").append(name).append(" uid=").append(uid).append(" packageNames=").append(Arrays.toString(packageName)).append(", you have neither samsung nor oculus signature.").toString());
			}
		}
	}

	/**
	 * Needs the DUMP permission. It prints the last accepted clock values, the VR system
	 * properties and the stored headset model.
	 */
	@Override
	protected void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
		if (this.context.checkCallingOrSelfPermission(android.Manifest.permission.DUMP) != PackageManager.PERMISSION_GRANTED) {
			pw.println(new StringBuilder().append("Permission Denial: can't dump VRManagerService(VRService) from from pid=").append(Binder.getCallingPid()).append(", uid=").append(Binder.getCallingUid()).toString());
			pw.flush();
			return;
		}
		pw.println(new StringBuilder().append("VR SERVICE SYSTEM").toString());
		pw.println();
		pw.println(new StringBuilder().append("  # VR Manager Service member variables").toString());
		pw.println(new StringBuilder().append("  mCpuMinFreq=").append(cpuMinFreq).toString());
		pw.println(new StringBuilder().append("  mGpuMinFreq=").append(gpuMinFreq).toString());
		pw.println(new StringBuilder().append("  mCpuMaxFreq=").append(cpuMaxFreq).toString());
		pw.println(new StringBuilder().append("  mGpuMaxFreq=").append(gpuMaxFreq).toString());
		pw.println();
		pw.println(new StringBuilder().append("  # VR Properties").toString());
		pw.println(new StringBuilder().append("  dev.ssrm.hmt_level=").append(SystemPropertiesCompat.get("dev.ssrm.hmt_level")).toString());
		pw.println(new StringBuilder().append("  ro.board.platform=").append(SystemPropertiesCompat.get("ro.board.platform")).toString());
		pw.println(new StringBuilder().append("  ro.hardware=").append(SystemPropertiesCompat.get("ro.hardware")).toString());
		pw.println(new StringBuilder().append("  sys.hmt.connected=").append(SystemPropertiesCompat.get("sys.hmt.connected")).toString());
		pw.println(new StringBuilder().append("  sys.hmt.mounted=").append(SystemPropertiesCompat.get("sys.hmt.mounted")).toString());
		pw.println(new StringBuilder().append("  sys.hmt.vr.bright=").append(SystemPropertiesCompat.get("sys.hmt.vr.bright")).toString());
		pw.println(new StringBuilder().append("  sys.hmt.vr.colortemperature=").append(SystemPropertiesCompat.get("sys.hmt.vr.colortemperature")).toString());
		pw.println(new StringBuilder().append("  sys.hmt.vr.darkadaptation=").append(SystemPropertiesCompat.get("sys.hmt.vr.darkadaptation")).toString());
		pw.println(new StringBuilder().append("  sys.hmt.vr.comfortableview=").append(SystemPropertiesCompat.get("sys.hmt.vr.comfortableview")).toString());
		pw.println(new StringBuilder().append("  sys.hmt.vr.lowpersistence=").append(SystemPropertiesCompat.get("sys.hmt.vr.lowpersistence")).toString());
		pw.println();
		pw.println(new StringBuilder().append("  # VR Global Settings").toString());
		pw.println(new StringBuilder().append("  hmt_device_model=").append(GlobalSettings.getString(this.context.getContentResolver(), "hmt_device_model", "unknown")).toString());
		pw.flush();
	}

	/**
	 * Has no effect.
	 */
	public void noOpReserved1() {}

	/**
	 * Has no effect.
	 */
	public void noOpReserved2() {}
}
