/*
 * Implements the device side of a VR service: it turns requested CPU and GPU levels into clock
 * values from per-package tables, pins and prioritises threads, and reads and writes display and
 * system options. Subclasses supply the clock and affinity tables, and the clock tables need a
 * "default" entry because every lookup and level check falls back to it. onVrEnter runs the
 * subclass hooks, reads the power-level flag, registers its observer and then readies the
 * controller; onVrExit unregisters that observer and shuts the controller down. Option names reach
 * setOption_ and getOption_ methods by reflection, and onVrModeChanged reapplies stored display
 * settings on entry and resets colour temperature on exit.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.support.annotation.CallSuper;

import com.samsung.android.hmt.vrsvc.service.SensorModule;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Base VR model.
 */
@TargetApi(24)
public abstract class BaseVrModel extends VrServiceBase implements VrModeListener, VrModeCallback {
	/**
	 * Receives this object as its callback, and VR mode switches from setVrMode are passed on to
	 * it.
	 */
	private VrModeController2 systemController;
	/**
	 * Clock tables keyed by package name, each array indexed by level; a package without its own
	 * entry uses the "default" array.
	 */
	protected final HashMap<String, int[]> cpuClocks = new HashMap<>();
	protected final HashMap<String, int[]> busClocks = new HashMap<>();
	protected final HashMap<String, int[]> gpuClocks = new HashMap<>();
	/**
	 * Affinity rules keyed by package name; rules under "default" apply to every package as well
	 * as the package's own.
	 */
	protected final HashMap<String, CoreAffinity[]> coreAffinities = new HashMap<>();
	public final HashMap<String, ClockLevels> profiles = new HashMap<>();
	/**
	 * Package-private so PowerLevelObserver can rewrite it when the setting changes.
	 */
	boolean ignorePowerLevelState;
	protected Context context;
	private int powerLevelState;
	private ContentObserver powerLevelObserver;
	/**
	 * These three hold the clocks chosen by the last acquireVrClocks call, or -1 when that call's
	 * level was out of range.
	 */
	private int cpuMinClock;
	private int cpuMaxClock;
	private int gpuClock;

	/**
	 * Registers this object with the controller at once, so it is wired up before onVrEnter calls
	 * onSystemReady.
	 */
	public BaseVrModel(Context context) {
		this.context = context;
		systemController = new VrModeController2(context);
		systemController.setCallback(this);
	}

	public abstract void loadProfiles();

	@Override
	public final void onVrEnter() {
		// The subclass hooks run before the flag is read and the observer is registered, and all
		// of this happens before the controller is told the system is ready.
		loadProfiles();
		initSettings();
		initHardware();

		ContentResolver cr = context.getContentResolver();
		// Read once here so the flag is current before the first change notification; after that
		// the observer keeps it updated.
		ignorePowerLevelState = VrSettings.getBoolean(cr, "ignore_power_level_state", false);
		context.getContentResolver().registerContentObserver(VrSettings.buildKeyUri("ignore_power_level_state"), true, (this.powerLevelObserver = new PowerLevelObserver(this, null)));
		this.systemController.onSystemReady();
	}

	@Override
	public final void onVrExit() {
		// Unregisters the observer created in onVrEnter, so it assumes onVrEnter has already run.
		this.context.getContentResolver().unregisterContentObserver(this.powerLevelObserver);
		this.systemController.onSystemShutdown();
	}

	@Override
	public final int[] acquireVrClocks(IBinder binder, String packageName, int cpuLevel, int busLevel, int tid) {
		Logger.verbose("acquireVrClocks binder=" + binder + " package=" + packageName + " hash=" + binder.hashCode() + " cpu=" + cpuLevel + " gpu=" + busLevel + " pid=" + tid);
		// Result slots: 0 is the requested CPU clock, 1 the requested GPU clock, 2 the CPU clock
		// at level 0, and 3 the GPU clock at level 0; a slot stays -1 when its level is invalid.
		int[] clocks = {-1, -1, -1, -1};
		//for cpu clock
		if (isValidCpuLevel(cpuLevel)) {
			int[] cpuClocks = this.cpuClocksFor(packageName);
			int[] busClocks = this.busClocksFor(packageName);
			// With a CPU table {300, 600, 900} and level 2, slot 0 becomes 900 and slot 2 becomes
			// 300; the stored max comes from the bus table at the same level.
			clocks[0] = cpuClocks[cpuLevel];
			clocks[2] = cpuClocks[0];
			this.cpuMinClock = cpuClocks[cpuLevel];
			this.cpuMaxClock = busClocks[cpuLevel];
		} else {
			this.cpuMaxClock = -1;
			this.cpuMinClock = -1;
		}

		//for gpu clock
		if (isValidBusLevel(busLevel)) {
			int[] gpuClock = this.gpuClocksFor(packageName);
			clocks[1] = gpuClock[busLevel];
			clocks[3] = gpuClock[0];
			this.gpuClock = gpuClock[busLevel];
		} else {
			this.gpuClock = -1;
		}

		//set custom affinity
		setCustomAffinity(packageName, tid);

		return clocks;
	}

	@Override
	public final boolean releaseVrClocks(IBinder binder, String packageName) {
		Logger.verbose("releaseVrClocks packageName=" + packageName);
		return true;
	}

	private boolean isValidCpuLevel(int cpuLevel) {
		// The range is checked against the "default" table's length, even though the clock itself
		// is then read from the package's table.
		return cpuLevel >= 0 && cpuLevel < this.cpuClocksFor("default").length;
	}

	private boolean isValidBusLevel(int busLevel) {
		return busLevel >= 0 && busLevel < this.gpuClocksFor("default").length;
	}

	private int[] cpuClocksFor(String pkg) {
		// Falls back to "default" when the package has no entry; if "default" is also missing, the
		// result is null.
		return this.cpuClocks.containsKey(pkg) ? this.cpuClocks.get(pkg) : this.cpuClocks.get("default");
	}

	private int[] busClocksFor(String pkg) {
		return this.busClocks.containsKey(pkg) ? this.busClocks.get(pkg) : this.busClocks.get("default");
	}

	private int[] gpuClocksFor(String pkg) {
		return this.gpuClocks.containsKey(pkg) ? this.gpuClocks.get(pkg) : this.gpuClocks.get("default");
	}

	@Override
	public final int getPowerLevelState() {
		// When the setting is on, callers always see 0, and the stored state is kept unchanged for
		// when the setting is turned off.
		if (ignorePowerLevelState) {
			Logger.warn("powerLevelState ignored, return 0");
			return 0;
		}
		return powerLevelState;
	}

	@Override
	@CallSuper
	public boolean setThreadSchedFifo(String packageName, int pid, int tid, int priority) {
		Logger.verbose("setThreadSchedFifo packageName=" + packageName + " pid=" + pid + " tid=" + tid + " priority=" + priority);

		boolean result = true;
		// Below API 26 the thread is first moved to the audio thread group; that step's result is
		// combined with the scheduler call's result.
		if (Build.VERSION.SDK_INT < 26)
			result &= GearVrManagerLocal.setThreadGroup(context.getSystemService(VrManagerHelper.vrManagerServiceName), tid, ProcessCompat.threadGroupAudio);

		// Priority 0 selects normal scheduling. Priorities 1 to 4 select FIFO with an extra flag
		// bit. Any other value returns false and leaves the scheduler untouched, though the
		// thread-group step may already have run.
		if (priority == 0) {
			result &= GearVrManagerLocal.setThreadScheduler(context.getSystemService(VrManagerHelper.vrManagerServiceName), tid, ProcessCompat.schedOther, priority);
		} else if (priority > 0 && priority <= 4) {
			result &= GearVrManagerLocal.setThreadScheduler(context.getSystemService(VrManagerHelper.vrManagerServiceName), tid, ProcessCompat.schedFifo | 0x40000000, priority);
		} else {
			result = false;
		}

		return result;
	}

	public final void setCustomAffinity(String packageName, int tid){
		// HashMap order is unspecified, so when a "default" rule and a package rule match the same
		// thread, either one may end up applied last.
		for (Map.Entry<String, CoreAffinity[]> entry : coreAffinities.entrySet()){
			if(entry.getKey().equals("default") || entry.getKey().equals(packageName)){
				for(CoreAffinity affinity : entry.getValue()){
					// Finds threads under tid whose name equals the rule's name; a null result
					// means no match, and the rule is skipped.
					int[] tids = GearVrManagerLocal.getThreadId(context.getSystemService(VrManagerHelper.vrManagerServiceName), tid, affinity.getName(), GearVrManagerLocal.typeGetThreadEquals);
					if(tids == null) continue;
					int[] cpus = affinity.getCpus();
					for(int tidi : tids){
						VrHelper.setThreadAffinity(context, tidi, cpus);
						int priority = affinity.getPriority();
						// A rule priority of 0 or below leaves scheduling alone and only sets the
						// CPU mask.
						if(priority > 0){
							GearVrManagerLocal.setThreadScheduler(context.getSystemService(VrManagerHelper.vrManagerServiceName), tidi, ProcessCompat.schedFifo | 0x40000000, priority);
						}
					}

				}
			}
		}
	}

	@Override
	public final int[] retrieveEnableFrequencyLevels() {
		// Gives the lowest and highest valid index as pairs, GPU first and then CPU. A 5-entry GPU
		// table and a 4-entry CPU table give {0, 4, 0, 3}.
		return new int[]{0, this.gpuClocksFor("default").length - 1, 0, this.cpuClocksFor("default").length - 1};
	}

	// system options

	/**
	 * Sets brightness of crown.
	 *
	 * @param optionValue brightness value, clamped to {@code 0-255}
	 */
	public final void setOption_BRIGHT(String optionValue) {
		// Non-numeric input throws NumberFormatException. When called through setSystemOption,
		// that exception is caught and logged there.
		int bright = Integer.parseInt(optionValue);
		Logger.verbose("setOption_BRIGHT=" + optionValue + " int=" + bright);
		// For example, 300 becomes 255 and -5 becomes 0, and the clamped value is both stored and
		// applied.
		if (bright < 0) bright = 0;
		else if (bright > 255) bright = 255;
		VrSettings.setInt(this.context.getContentResolver(), "hmt_brightness", bright);
		updateBrightness(bright);
	}

	private void updateBrightness(int bright) {
		Logger.verbose("updateBright bright=" + bright);
		try {
			String model = GlobalSettings.getString(context.getContentResolver(), "hmt_device_model", "unknown");
			// The "TVR" model goes through the sensor module. Other models use the system setting
			// above API 26 and write the panel sysfs node otherwise.
			if ("TVR".equals(model)) {
				SensorModule.setTvrBrightness(bright);
			} else {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O)
					Settings.System.putInt(context.getContentResolver(), "screen_brightness_for_vr", bright);
				else
					SysfsWriter.writeSysfs(this.context, "/sys/class/lcd/panel/hmt_bright", Integer.toString(bright));
			}
		} catch (Exception e) {
			// Failures are logged only, so the stored brightness may differ from what the panel
			// shows.
			Logger.error(e.getMessage(), e);
		}
	}

	/**
	 * @return current brightness value of crown
	 */
	public final String getOption_BRIGHT() {
		// Returns 180 when the setting has never been stored.
		return String.valueOf(VrSettings.getInt(this.context.getContentResolver(), "hmt_brightness", 180));
	}

	/**
	 * @return VR device model name
	 */
	public final String getOption_HMT_DEVICE_MODEL() {
		return GlobalSettings.getString(context.getContentResolver(), "hmt_device_model", "unknown");
	}

	/**
	 * @return phone model name
	 */
	public final String getOption_DEVICE_MODEL() {
		return DeviceModels.getDeviceModelName();
	}

	/**
	 * @return GPU of the device
	 */
	public abstract String getOption_DEVICE_GPU();

	/**
	 * Ignored.
	 */
	public final void setOption_INFLIGHT(String optionValue) {
	}

	/**
	 * @return "1" when {@link DeviceFeatures#isSecBrandAsGalaxy()} is true
	 */
	public final String getOption_REPLACE_SAMSUNG() {
		return DeviceFeatures.isSecBrandAsGalaxy() ? "1" : "0";
	}

	/**
	 * @return path of the first mounted sd card volume, or null
	 */
	public final String getOption_DEVICE_SUPPORT_SDCARD_PATH() {
		StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		Object[] volumeList = StorageManagerCompat.getVolumeList(manager);
		// Returns the path of the first volume whose subsystem is "sd" and whose state is mounted;
		// an unmounted card, or no list at all, gives null.
		if (volumeList != null) {
			for (Object volume : volumeList) {
				String subSystem = StorageVolumeCompat.getSubSystem(volume);
				Logger.verbose("subSystem" + subSystem + " path=" + StorageVolumeCompat.getPath(volume) + " state=" + StorageVolumeCompat.getState(volume));
				boolean isSDCardAvailable = Environment.MEDIA_MOUNTED.equals(StorageVolumeCompat.getState(volume));

				if ("sd".equals(subSystem) && isSDCardAvailable) {
					return StorageVolumeCompat.getPath(volume);
				}
			}
		}
		return null;
	}

	/**
	 * Sets {@code vr_not_disturb_mode}
	 *
	 * @param optionValue {@code 1 - 0}
	 */
	public final void setOption_DO_NOT_DISTURB_MODE(String optionValue) {
		// Values other than "1" and "0" are ignored. Both writes go to the current user's secure
		// setting.
		if (optionValue.equals("1"))
			SecureSettingsCompat.putIntForUser(this.context.getContentResolver(), "vr_not_disturb_mode", 1, ActivityManagerCompat.getCurrentUser());
		else if (optionValue.equals("0"))
			SecureSettingsCompat.putIntForUser(this.context.getContentResolver(), "vr_not_disturb_mode", 0, ActivityManagerCompat.getCurrentUser());
	}

	/**
	 * @return {@code "1"} when {@code vr_not_disturb_mode} enabled
	 */
	public final String getOption_DO_NOT_DISTURB_MODE() {
		return SecureSettingsCompat.getIntForUser(this.context.getContentResolver(), "vr_not_disturb_mode", 0, ActivityManagerCompat.getCurrentUser()) == 1 ? "1" : "0";
	}

	/**
	 * Sets Comfortable View mode.
	 *
	 * @param optionValue {@code 1 - 0}
	 */
	public final void setOption_COMFORTABLE_VIEW(String optionValue) {
		// Any value other than "1", including "true", turns the mode off.
		boolean enable = optionValue.equals("1");
		VrSettings.setBoolean(context.getContentResolver(), "hmt_comfortable_view", enable);
		updateComfortableView(enable);
	}

	/**
	 * @return {@code "1"} when Comfortable View mode enabled
	 */
	public final String getOption_COMFORTABLE_VIEW() {
		return isComfortableView() ? "1" : "0";
	}

	private boolean isComfortableView() {
		return VrSettings.getBoolean(context.getContentResolver(), "hmt_comfortable_view", false);
	}

	private void updateComfortableView(boolean enable) {
		Logger.verbose("updateComfortableView enable=" + enable);
		// Enabling writes colour temperature 3 and disabling writes 4, which replaces whatever
		// colour temperature was stored before.
		int value = enable ? 3 : 4;
		try {
			updateColorTemperature(value);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Sets Color Temperature value.
	 *
	 * @param optionValue Color Temperature value
	 */
	public final void setOption_COLOR_TEMPERATURE(String optionValue) {
		// No range check is made; the parsed integer is stored and written to sysfs as given.
		updateColorTemperature(Integer.parseInt(optionValue));
	}

	private void updateColorTemperature(int value) {
		Logger.verbose("updateColorTemperature value=" + value);
		// The setting is saved before the sysfs write, so the stored value is kept even if the
		// write fails.
		VrSettings.setInt(context.getContentResolver(), "hmt_color_temperature", value);
		SysfsWriter.writeSysfs(this.context, "/sys/class/mdnie/mdnie/hmt_color_temperature", Integer.toString(value));
	}

	private int getColorTemperature() {
		// Returns 0 when the setting has never been stored.
		return VrSettings.getInt(context.getContentResolver(), "hmt_color_temperature", 0);
	}

	/**
	 * @return current Color Temperature value
	 */
	public final String getOption_COLOR_TEMPERATURE() {
		return Integer.toString(this.getColorTemperature());
	}

	/**
	 * @return {@code "1"} whenever the wifi warning popup is allowed
	 */
	public final String getOption_SHOW_WIFI_POPUP() {
		return WifiWarningReflector.isAllowWifiWarning((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE)) ? "1" : "0";
	}

	/**
	 * @return {@code "1"} whenever the bluetooth security popup should be shown
	 */
	public final String getOption_SHOW_BLUETOOTH_POPUP() {
		// Returns "1" only when the local security policy matches that value and the global check
		// setting is 1; an unset check setting counts as 1.
		boolean isChina = "ChinaNalSecurity".equals(CscFeatureHelper.getString("CscFeature_Common_ConfigLocalSecurityPolicy"));
		boolean warning = isChina && Settings.Global.getInt(context.getContentResolver(), "bluetooth_security_on_check", 1) == 1;
		return isChina && warning ? "1" : "0";
	}

	@Override
	public final void setSystemOption(String name, String value) {
		Logger.verbose("setSystemOption option=" + name + " value=" + value);
		// The name is upper-cased with a fixed locale, so "bright" resolves to setOption_BRIGHT on
		// the runtime class, including its subclasses.
		Method optionMethod = ReflectUtil.findMethod(getClass(), "setOption_" + name.toUpperCase(Locale.ENGLISH), new Class[]{String.class});
		try {
			if (optionMethod != null)
				optionMethod.invoke(this, value);
			else
				Logger.warn("option not found! name=" + name);
		} catch (Exception e) {
			// A missing method or a failing setter, such as a parse error, is logged and never
			// reaches the caller.
			Logger.error(e.getMessage(), e);
		}
	}

	@Override
	public final String getSystemOption(String name) {
		Logger.verbose("getSystemOption option=" + name);
		// Same lookup as setSystemOption, but for a getter that takes no arguments.
		Method optionMethod = ReflectUtil.findMethod(getClass(), "getOption_" + name.toUpperCase(Locale.ENGLISH), new Class[]{});
		String response = null;
		try {
			if (optionMethod != null)
				response = Objects.toString(optionMethod.invoke(this), null);
			else
				Logger.warn("option not found! name=" + name);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		return response;
	}

	// not supported

	/**
	 * @throws RuntimeException always throws RuntimeException
	 */
	@Override
	public final void checkCallerPermission(int index, int flags, String name) {
		throw new RuntimeException("Not support here");
	}

	/**
	 * @throws RuntimeException always throws RuntimeException
	 */
	@Override
	public final void checkCallingPermission(String name) {
		throw new RuntimeException("Not support here");
	}

	/**
	 * @throws RuntimeException always throws RuntimeException
	 */
	@Override
	public final void notifyDeviceEventChanged(int index) {
		throw new RuntimeException("Not support here");
	}

	/**
	 * @throws RuntimeException always throws RuntimeException
	 */
	@Override
	public final void notifyHmtEventChanged(int cpuLevel, int gpuLevel) {
		throw new RuntimeException("Not support here");
	}

	/**
	 * @throws RuntimeException always throws RuntimeException
	 */
	@Override
	public final void startVrHome() {
		throw new RuntimeException("Not support here");
	}

	/**
	 * @throws RuntimeException always throws RuntimeException
	 */
	@Override
	public final void startWaitActivity(Intent intent, int flags) {
		throw new RuntimeException("Not support here");
	}

	/**
	 * @throws RuntimeException always throws RuntimeException
	 */
	@Override
	public final void setRelayMode(int unused) {
		throw new RuntimeException("Not support here");
	}

	/**
	 * @throws RuntimeException always throws RuntimeException
	 */
	@Override
	public final void startVrRecents() {
		throw new RuntimeException("Not support here");
	}

	/**
	 * @throws RuntimeException always throws RuntimeException
	 */
	@Override
	public void notifyVrActivityFocusChanged(int pid, ComponentName componentName, int unused, ComponentName componentName2) {
		throw new RuntimeException("Not support here");
	}

	public abstract void initHardware();

	public abstract void initSettings();

	public abstract boolean isDeviceReady();

	public abstract int getCpuCoreNum();

	public abstract int getBusMax();

	public abstract int getBusMin();

	@Override
	public final void setVrMode(boolean isVrMode) {
		try {
			// Both panel values are read only for logging, and a read failure is caught so the
			// mode change below still happens.
			String hmt_on = SysfsWriter.readSysfs(this.context, "/sys/class/lcd/panel/hmt_on", null /* no fallback */);
			String hmt_bright = SysfsWriter.readSysfs(this.context, "/sys/class/lcd/panel/hmt_bright", null /* no fallback */);
			Logger.verbose("hmt_on=" + (hmt_on == null ? null : hmt_on.trim()) + " hmt_bright=" + (hmt_bright == null ? null : hmt_bright.trim()));
		} catch (Exception e) {
			Logger.error(e);
		}

		this.systemController.setVrMode(isVrMode);
	}

	public int getCpuMinClock() {
		return cpuMinClock;
	}

	public int getCpuMaxClock() {
		return cpuMaxClock;
	}

	public int getGpuClock() {
		return gpuClock;
	}

	@Override
	public void onVrModeChanged(boolean isVrMode) {
		Logger.verbose("onVrModeChanged enabled=" + isVrMode);
		if (isVrMode) {
			// Reapplies the stored comfortable view, low persistence and brightness, which is
			// needed because leaving VR resets colour temperature.
			this.updateComfortableView(isComfortableView());
			this.updateLowPersistence(isLowPersistence());

			//update brightness
			updateBrightness(VrSettings.getInt(this.context.getContentResolver(), "hmt_brightness", 180));
		} else {
			// when leaving VR mode, reset the color temperature
			updateColorTemperature(0);
		}
	}

	private void updateLowPersistence(boolean enable) {
		Logger.verbose("updateLowPersistence enable=" + enable);
		// The setting is stored even when the panel node is missing.
		VrSettings.setBoolean(context.getContentResolver(), "hmt_low_persistence", enable);
		if (SysfsWriter.resolve("/sys/class/lcd/panel/hmt_low_persistence").exists()) {
			SysfsWriter.writeSysfs(this.context, "/sys/class/lcd/panel/hmt_low_persistence", enable ? "1" : "0");
		} else {
			Logger.info("/sys/class/lcd/panel/hmt_low_persistence not exists");
		}
	}

	public boolean isLowPersistence() {
		// Returns true when the setting has never been stored.
		return VrSettings.getBoolean(context.getContentResolver(), "hmt_low_persistence", true);
	}

	public void setPowerLevelState(int stateNum) {
		Logger.verbose("setPowerLevelState powerLevelState=" + stateNum);
		// Stored even while the ignore flag is set; getPowerLevelState returns it again once the
		// flag is cleared.
		this.powerLevelState = stateNum;
	}
}
