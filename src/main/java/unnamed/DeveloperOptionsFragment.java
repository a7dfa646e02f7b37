/*
 * Builds a hidden settings screen of VR developer and test options, where each group of
 * preferences appears only when its gate passes: a marker file found by VrHelper.findSdcardFile,
 * the stored developer_check flag, an eng or userdebug build, or standalone HMT mode. onCreate
 * evaluates the gates once and creates each category through an add*Category method before the
 * matching add*Pref(s) method fills it. This fragment is registered as the listener of every
 * entry, so onPreferenceChange writes each switch or list back to VrSettings, PublicSettings,
 * GlobalSettings or VrSetupSettings. Tapping the service version entry more than five times starts
 * a background package scan behind a progress dialog, and checkDeveloperPackages posts the scanned
 * labels to the UI thread through postLabel. A content observer on the global developer mode
 * setting stays registered until onPause, and the package receiver of vrSettingsHelper lives from
 * onCreate to onDestroy.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.widget.Toast;

import com.samsung.android.hmt.vrsvc.BatterySafetyActivity;
import com.samsung.android.hmt.vrsvc.MainActivity;
import com.samsung.android.hmt.vrsvc.R;
import com.samsung.android.hmt.vrsvc.service.HmtService;
import com.samsung.android.hmt.vrsvc.service.SensorModule;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DeveloperOptionsFragment extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Labels and values below come in parallel pairs: each value string is the decimal index of
	 * its label, so Integer.parseInt on a stored ListPreference value can index the label array
	 * directly when a summary is built. For example, value "1" maps to resolutionTypeLabels[1].
	 */
	String[] resolutionTypeLabels = {"Default", "Dynamic", "Do not change"};
	String[] resolutionTypeValues = {"0", "1", "2"};
	/**
	 * The three setup-state pairs share the range 0..2, so any state read from VrSetupSettings
	 * must stay in that range before it is used as a label index in addSetupWizardPrefs and
	 * updateOobeSummaries.
	 */
	String[] setupStateLabels = {"setup incompleted", "setup completed", "update required"};
	String[] setupStateValues = {"0", "1", "2"};
	String[] oobeStateLabels = {"oobe incompleted", "oobe completed", "update required"};
	String[] oobeStateValues = {"0", "1", "2"};
	String[] samsungOobeLabels = {"oobe incompleted", "oobe completed", "update required"};
	String[] samsungOobeValues = {"0", "1", "2"};
	/**
	 * Scenario values are indices only; the stored default_scenario setting can also carry the
	 * 0x100 force bit, which is masked off before these arrays are indexed.
	 */
	String[] scenarioLabels = {"Up to network", "Global", "China"};
	String[] scenarioValues = {"0", "1", "2"};
	/**
	 * Five home choices: the stored platform mode is reduced with % vrHomeValues.length before
	 * indexing, so a non-negative stored value always lands in 0..4.
	 */
	String[] vrHomeLabels = {"Unknown", "Oculus home", "Daydream home", "SXR home", "Nothing"};
	String[] vrHomeValues = {"0", "1", "2", "3", "4"};

	/**
	 * Created in onCreate, where its package receiver is registered; checkDeveloperPackages relies
	 * on it for signature checks, and onDestroy unregisters the receiver.
	 */
	private SignatureVerifier2 vrSettingsHelper;
	/**
	 * Taken from the activity in onCreate and used by checkDeveloperPackages to list installed
	 * packages and load their labels.
	 */
	private PackageManager packageManager;

	/**
	 * Created on the first developer check only; a non-null value makes later calls to
	 * startDeveloperCheck do nothing.
	 */
	ProgressDialog progressDialog;
	/**
	 * Runs DeveloperCheckRunnable; checkDeveloperPackages polls the interrupt flag of the current
	 * thread so this thread can stop partway through its package loop.
	 */
	Thread developerCheckThread;

	/**
	 * Each category field starts null; its add*Category method creates and attaches the category
	 * only while the field is null, and the matching add*Pref method must run after it because it
	 * adds straight into that field.
	 */
	private PreferenceCategory developerCategory;
	SwitchPreference developerModePref;
	private Preference showLauncherIconPref;
	private PreferenceCategory distortionCategory;
	private Preference copyDistortionFilePref;
	private PreferenceCategory supportFeatureCategory;
	private ListPreference resolutionTypePref;
	private PreferenceCategory killOptionsCategory;
	private Preference killBackgroundPref;
	private Preference killAppProcessPref;
	private Preference removeTaskMethodPref;
	private Preference killUidPref;
	private Preference forceStopPackagePref;
	private PreferenceCategory gpuCategory;
	private Preference inflightConfigPref;
	private Preference adrenoConfigPref;
	private PreferenceCategory deviceCategory;
	private Preference deviceInputRestrictionPref;
	private Preference overlayRestrictionPref;
	private PreferenceCategory monoWindowCategory;
	private Preference monoForegroundPref;
	private Preference monoBackgroundPref;
	private PreferenceCategory versionCategory;
	private Preference vrFrameworkVersionPref;
	private Preference vrServiceVersionPref;
	private PreferenceCategory setupWizardCategory;
	private ListPreference oculusSetupPref;
	private ListPreference daydreamOobePref;
	private ListPreference samsungOobePref;
	private Preference skipUpdateCheckPref;
	private PreferenceCategory gearVrCategory;
	private ListPreference vrHomePref;
	private ListPreference scenarioPref;
	private SwitchPreference tutorialPref;
	private PreferenceCategory tetheredCategory;
	private SwitchPreference surfaceflingerPref;
	private SwitchPreference resolutionChangePref;
	private PreferenceCategory demoCategory;
	private Preference demoConfigPref;
	/**
	 * Non-null only while the observer is registered with the content resolver; register and
	 * unregister use this field to skip duplicate calls.
	 */
	private SettingsObserver settingsObserver;

	/**
	 * Counts taps on the service version entry; onPreferenceClick resets it to 0 once the count
	 * passes 5.
	 */
	private int clickCount;
	/**
	 * Comes from the XML layout and shows the size computed by computeCacheSize as its summary.
	 */
	private Preference clearDataPref;

    /**
     * Loads the XML preferences and then appends one category per passing gate, so the screen
     * order follows the order of the if blocks here. All gates are evaluated up front, and the
     * version category is always added first, which updateVersionSummaries in onResume depends on.
     * For example, a userdebug build with no marker files gets the version and developer
     * categories with both the mode switch and the launcher icon switch. Standalone mode alone
     * gets the developer category but no switches from these two methods. At the end the helper's
     * package receiver and the settings observer are registered, and the tap counter is reset.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(getActivity(), "onCreate");
		packageManager = getActivity().getPackageManager();
		addPreferencesFromResource(R.xml.manage_options);
		clearDataPref = findPreference("key_clear_data");
		clearDataPref.setOnPreferenceClickListener(this);
		clearDataPref.setSummary(computeCacheSize());
		boolean mLauncherTester = isLauncherTester();
		boolean mVrPlatTester = isVrPlatTester();
		boolean mLauncherExtraTester = isLauncherExtraTester();
		boolean mDeveloperCheck = isDeveloperCheck();
		boolean mDaydreamTester = isDaydreamTester();
		boolean mDebugBuild = isDebugBuild();
		boolean mHiddenUser = isHiddenUser();
		boolean mUnpackUser = isUnpackUser();
		boolean mDevTester = isDevTester();
		boolean mMonoDevTester = isMonoDevTester();
		boolean mDistortionCheck = isDistortionCheck();
		boolean mSetupTester = isSetupTester();
		boolean mSkipUpdateTester = isSkipUpdateTester();
		boolean isHmtStandalone_ = VrModeChecker.isHmtStandalone();
		boolean isDistortionTester = isDistortionTester();
		addVersionCategory();
		if (mUnpackUser) {
            Logger.debug("you are unpackUser!");
			addDemoCategory();
			addDemoConfigPref();
		}
		// The developer category opens for any of four conditions, but its two switches are
		// narrower: the mode switch needs the stored flag or a debug build, and the icon switch
		// also accepts the hidden marker.
		if (mDeveloperCheck || mDebugBuild || mHiddenUser || isHmtStandalone_) {
            Logger.debug("you are developer=" + mDeveloperCheck + " debugUser=" + mDebugBuild + " hiddenUser=" + mHiddenUser + "!");
			addDeveloperCategory();
			if (mDeveloperCheck || mDebugBuild) {
				addDeveloperModePref();
			}
			if (mDeveloperCheck || mDebugBuild || mHiddenUser) {
				addLauncherIconPref();
			}
		}
		if (mDistortionCheck || mDevTester) {
            Logger.debug("you have distortion check version!");
			addDistortionCategory();
			addCopyDistortionPref();
		}
		if (isDistortionTester) {
			addSupportFeatureCategory();
			addResolutionTypePref();
		}
		// The mono window category is shared: the dev marker adds kill, GPU and device categories
		// ahead of it, while the mono-only marker adds just the mono category.
		if (mDevTester || mMonoDevTester) {
            Logger.debug("you have developer version!");
			if (mDevTester) {
				addKillOptionsCategory();
				addKillPrefs();
				addGpuCategory();
				addGpuPrefs();
				addDeviceCategory();
				addDevicePrefs();
			}
			addMonoWindowCategory();
			addMonoPrefs();
		}
		// Any of three markers opens the setup wizard category with its three state lists; the
		// skip switch and the scenario and tutorial entries are added to the same category only
		// for their own markers.
		if (mSetupTester || mSkipUpdateTester || mLauncherTester) {
            Logger.debug("you have setupwizard tester!");
			addSetupWizardCategory();
			addSetupWizardPrefs();
			if (mSkipUpdateTester) {
                Logger.debug("you have skipUpdateCheck tester!");
				addSkipUpdatePref();
			}
			if (mLauncherTester) {
                Logger.debug("you have configDefaultScenario tester!");
				addScenarioPrefs();
			}
		}
		if (mLauncherExtraTester || mVrPlatTester) {
            Logger.debug("you have configHome tester!");
			addGearVrCategory();
			addVrHomePref();
		}
		if (mDaydreamTester) {
            Logger.debug("you have daydreamDeveloper!");
			addTetheredCategory();
			addTetheredPrefs();
		}
		// Created after the preferences are built but before any tap can start the developer
		// check, which calls into this helper.
		vrSettingsHelper = new SignatureVerifier2(getActivity());
		vrSettingsHelper.registerPackageReceiver();
		clickCount = 0;
		registerSettingsObserver();
		enableSFinder();
	}

	/**
	 * If a fixed package name is installed and its enabled state is explicitly DISABLED, resets it
	 * to the DEFAULT state; the last argument, 1, is PackageManager.DONT_KILL_APP. When the
	 * package is not installed, getPackageInfo throws NameNotFoundException, which is only logged.
	 */
	private void enableSFinder() {
		PackageManager pm = getActivity().getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo("com.samsung.android.app.galaxyfinder", 0);
			if (pi != null) {
				int enabledSetting = pm.getApplicationEnabledSetting("com.samsung.android.app.galaxyfinder");
				if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
					Logger.debug(getActivity(), "change S-Finder enabledSetting from disabled to default");
					pm.setApplicationEnabledSetting("com.samsung.android.app.galaxyfinder", PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 1);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Creates the category and attaches it to the screen once; later calls leave the existing one
	 * in place, which keeps the category from being added twice.
	 */
	private void addSetupWizardCategory() {
		if (setupWizardCategory == null) {
			setupWizardCategory = new PreferenceCategory(getActivity());
			setupWizardCategory.setTitle(R.string.settings_title_setupwizard_options);
			getPreferenceScreen().addPreference(setupWizardCategory);
		}
	}

	/**
	 * True when VrHelper.findSdcardFile returns a file for this name and fixed string; the
	 * remaining is*Tester checks follow the same pattern with their own pair.
	 */
	public boolean isUnpackUser() {
		File file = VrHelper.findSdcardFile("unpack", "9c62e2881bdbd3444b4b41fc238b02162e6d0e8658aa4e97ceb36f06f8c62a5d");
		return file != null;
	}

	private boolean isHiddenUser() {
		File file = VrHelper.findSdcardFile("hidden", "2e8edca381e747344f86764258aa8abf95e731ec73b7f2a54412c8b1aabc8e72");
		return file != null;
	}

	/**
	 * Shares the file name "distortion" with isDistortionTester, but the second argument differs,
	 * so the two gates can pass independently.
	 */
	private boolean isDistortionCheck() {
		File file = VrHelper.findSdcardFile("distortion", "4db02bab8beb18a3575672b7d4ac70a3d2044e91aaa0ba50149a40b6e28fbded");
		return file != null;
	}

	private boolean isSetupTester() {
		File file = VrHelper.findSdcardFile("setup", "120c97eeda8332877732a589b74a745ec5fafe3505935a7b42c7cc7ca428b603");
		return file != null;
	}

	private boolean isLauncherTester() {
		File file = VrHelper.findSdcardFile("launcher", "cc985a2a030e0c61b7b8c9fefb95df42950cbd9973563ad2f15e43d04c4c1881");
		return file != null;
	}

	private boolean isVrPlatTester() {
		File file = VrHelper.findSdcardFile("vr.plat", "7097169c48e804df1dfa8e89c4480e3baef95dd1d8092dd502cc72d725f3a70f");
		return file != null;
	}

	private boolean isLauncherExtraTester() {
		File file = VrHelper.findSdcardFile("launcher.extra", "777c5b1172937fc039987c593951ad3161a29eef320410e7c138705e2077c93d");
		return file != null;
	}

	private boolean isSkipUpdateTester() {
		File file = VrHelper.findSdcardFile("skip", "a6bad00877aafa90c91b2043d452533f8a274acee0564111e1b07e3be02bc165");
		return file != null;
	}

	/**
	 * Reads the stored developer flag, default false; onPreferenceClick sets it back to false
	 * after clearing app data.
	 */
	private boolean isDeveloperCheck() {
		return VrSettings.getBoolean(getActivity().getContentResolver(), "developer_check", false);
	}

	private boolean isDaydreamTester() {
		File file = VrHelper.findSdcardFile("dd", "76cd1e56f4c53d5932c1907a906b29d7f0f14454e66f2bf48f40b597f688b77f");
		return file != null;
	}

	/**
	 * Build.TYPE is "eng" or "userdebug" on debuggable platform builds and "user" on release
	 * builds.
	 */
	private boolean isDebugBuild() {
		return Build.TYPE.equals("eng") || Build.TYPE.equals("userdebug");
	}

	private boolean isDevTester() {
		File file = VrHelper.findSdcardFile("dev", "66f3f69258e9eefcf772b43365d945d49c07019082b595f6ead7dd66d34599c3");
		return file != null;
	}

	private boolean isMonoDevTester() {
		File file = VrHelper.findSdcardFile("dev.mono", "a37a08a72bae260447560874928d409243e1489f286e4aa251f25e1aa878f679");
		return file != null;
	}

	private boolean isDistortionTester() {
		File file = VrHelper.findSdcardFile("distortion", "a9b5e705664cf368a70e7e55c6e8a46d9e59ba9a5f4be52960435a42fc357728");
		return file != null;
	}

	/**
	 * Must run before addDemoConfigPref, which adds into demoCategory without a null check.
	 */
	private void addDemoCategory() {
		if (demoCategory == null) {
			demoCategory = new PreferenceCategory(getActivity());
			demoCategory.setTitle(R.string.settings_title_demo);
			getPreferenceScreen().addPreference(demoCategory);
		}
	}

	/**
	 * Plain click entry; onPreferenceClick starts an activity in another package when it is
	 * tapped.
	 */
	private void addDemoConfigPref() {
		demoConfigPref = new Preference(getActivity());
		demoConfigPref.setTitle(R.string.settings_title_demo_config);
		demoConfigPref.setOnPreferenceClickListener(this);
		demoCategory.addPreference(demoConfigPref);
	}

	/**
	 * Package-private and final, unlike most helpers here; it is guarded by a null check so that a
	 * category dropped by removeDeveloperCategory can be created again.
	 */
	final void addDeveloperCategory() {
		if (developerCategory == null) {
			developerCategory = new PreferenceCategory(getActivity());
			developerCategory.setTitle(R.string.settings_title_developer);
			getPreferenceScreen().addPreference(developerCategory);
		}
	}

	/**
	 * The switch is not persistent, so its starting state comes from the global
	 * vrmode_developer_mode setting (1 means on) each time it is built, not from
	 * SharedPreferences. Toggling it only sends an intent to HmtService in onPreferenceChange.
	 */
	final void addDeveloperModePref() {
		if (developerModePref == null) {
			boolean isChecked = Settings.Global.getInt(getActivity().getContentResolver(), "vrmode_developer_mode", 0) == 1;
			developerModePref = new SwitchPreference(getActivity());
			developerModePref.setTitle(R.string.settings_title_developer_mode);
			developerModePref.setOnPreferenceChangeListener(this);
			developerModePref.setPersistent(false);
			developerModePref.setDefaultValue(isChecked);
			developerCategory.addPreference(developerModePref);
		}
	}

	/**
	 * Adds the launcher icon switch only when this package's MainActivity is among its
	 * MAIN/LAUNCHER activities, disabled ones included through the query flags. The switch starts
	 * checked only when the component state is explicitly ENABLED, so the DEFAULT state shows as
	 * off. When no matching activity is found, the loop ends without adding anything.
	 */
	final void addLauncherIconPref() {
		boolean isChecked = false;
		ComponentName component = new ComponentName(getActivity(), MainActivity.class);
		int componentEnabledSetting = getActivity().getPackageManager().getComponentEnabledSetting(component);
		if (componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
			isChecked = true;
		}
		Intent filterIntent = new Intent(Intent.ACTION_MAIN).setPackage(getActivity().getPackageName()).addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> intentActivities = getActivity().getPackageManager().queryIntentActivities(filterIntent,
				PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_DISABLED_UNTIL_USED_COMPONENTS);
		if (intentActivities != null) {
			for (ResolveInfo info : intentActivities) {
				if (info.activityInfo != null) {
					ComponentName activityComponent = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                    Logger.debug("info=" + info + " activity" + info.activityInfo
                            + " activityComponent=" + activityComponent);
					// On the first match the switch is added once and the method returns, so later
					// entries in the list are not inspected.
					if (component.equals(activityComponent)) {
						if (showLauncherIconPref == null) {
							showLauncherIconPref = new SwitchPreference(getActivity());
							showLauncherIconPref.setTitle(R.string.settings_title_show_launcher_icon);
							showLauncherIconPref.setOnPreferenceChangeListener(this);
							showLauncherIconPref.setPersistent(false);
							showLauncherIconPref.setDefaultValue(isChecked);
							developerCategory.addPreference(showLauncherIconPref);
                            Logger.debug("added mShowLauncherIconPref");
						}
						return;
					}
				} else {
					Logger.warn("info.activityInfo null");
				}
			}
		} else {
			return;
		}
	}

	private void addDistortionCategory() {
		if (distortionCategory == null) {
			distortionCategory = new PreferenceCategory(getActivity());
			distortionCategory.setTitle(R.string.settings_title_distortion_options);
			getPreferenceScreen().addPreference(distortionCategory);
		}
	}

	/**
	 * Declared as Preference but built as a SwitchPreference; onPreferenceChange casts the new
	 * value to Boolean, which matches what a switch delivers. The starting state comes from
	 * VrSettings, default true.
	 */
	private void addCopyDistortionPref() {
		copyDistortionFilePref = new SwitchPreference(getActivity());
		copyDistortionFilePref.setTitle(R.string.settings_title_copy_distortion_file);
		copyDistortionFilePref.setSummary(R.string.settings_description_copy_distortion_file);
		copyDistortionFilePref.setPersistent(false);
		copyDistortionFilePref.setOnPreferenceChangeListener(this);
		copyDistortionFilePref.setDefaultValue(VrSettings.getBoolean(getActivity().getContentResolver(), "feature_copy_distortion_file", true));
		distortionCategory.addPreference(copyDistortionFilePref);
	}

	private void addSupportFeatureCategory() {
		if (supportFeatureCategory == null) {
			supportFeatureCategory = new PreferenceCategory(getActivity());
			supportFeatureCategory.setTitle(R.string.settings_title_support_feature);
			getPreferenceScreen().addPreference(supportFeatureCategory);
		}
	}

	/**
	 * Reads the stored resolution type and uses it both as the label index for the summary and, as
	 * a string, as the default list value. The stored value must be 0..2, or the label lookup
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private void addResolutionTypePref() {
		int i = PublicSettings.getInt(getActivity().getContentResolver(), "feature_resolution_type", PublicSettings.ACCESS_MODE);
		resolutionTypePref = new ListPreference(getActivity());
		resolutionTypePref.setTitle(R.string.settings_title_support_resolution_types);
		resolutionTypePref.setEntries(resolutionTypeLabels);
		resolutionTypePref.setSummary(resolutionTypeLabels[i]);
		resolutionTypePref.setEntryValues(resolutionTypeValues);
		resolutionTypePref.setDefaultValue(Integer.toString(i));
		resolutionTypePref.setOnPreferenceChangeListener(this);
		supportFeatureCategory.addPreference(resolutionTypePref);
	}

	private void addKillOptionsCategory() {
		if (killOptionsCategory == null) {
			killOptionsCategory = new PreferenceCategory(getActivity());
			killOptionsCategory.setTitle(R.string.settings_title_kill_options);
			getPreferenceScreen().addPreference(killOptionsCategory);
		}
	}

	/**
	 * Adds five switches whose states come from VrSettings. The background process, application
	 * process and remove task entries default to true, while the killuid and force stop entries
	 * default to false. Each key written in onPreferenceChange matches the key read here; the
	 * force stop switch uses feature_use_kill_force_stop_package_method in both places.
	 */
	private void addKillPrefs() {
		killBackgroundPref = new SwitchPreference(getActivity());
		killBackgroundPref.setTitle(R.string.settings_title_feature_use_kill_background_process_method);
		killBackgroundPref.setOnPreferenceChangeListener(this);
		killBackgroundPref.setDefaultValue(VrSettings.getBoolean(getActivity().getContentResolver(),  "feature_use_kill_background_process_method", true));
		killOptionsCategory.addPreference(killBackgroundPref);
		killAppProcessPref = new SwitchPreference(getActivity());
		killAppProcessPref.setTitle(R.string.settings_title_feature_use_kill_application_process_method);
		killAppProcessPref.setOnPreferenceChangeListener(this);
		killAppProcessPref.setDefaultValue(VrSettings.getBoolean(getActivity().getContentResolver(),  "feature_use_kill_application_process_method", true));
		killOptionsCategory.addPreference(killAppProcessPref);
		killUidPref = new SwitchPreference(getActivity());
		killUidPref.setTitle(R.string.settings_title_feature_use_killuid_method);
		killUidPref.setOnPreferenceChangeListener(this);
		killUidPref.setDefaultValue(VrSettings.getBoolean(getActivity().getContentResolver(),  "feature_use_killuid_method", false));
		killOptionsCategory.addPreference(killUidPref);
		removeTaskMethodPref = new SwitchPreference(getActivity());
		removeTaskMethodPref.setTitle(R.string.settings_title_feature_use_remove_task_method);
		removeTaskMethodPref.setOnPreferenceChangeListener(this);
		removeTaskMethodPref.setDefaultValue(VrSettings.getBoolean(getActivity().getContentResolver(),  "feature_use_remove_task_method", true));
		killOptionsCategory.addPreference(removeTaskMethodPref);
		forceStopPackagePref = new SwitchPreference(getActivity());
		forceStopPackagePref.setTitle(R.string.settings_title_feature_use_force_stop_package_method);
		forceStopPackagePref.setDefaultValue(VrSettings.getBoolean(getActivity().getContentResolver(),  "feature_use_kill_force_stop_package_method", false));
		forceStopPackagePref.setOnPreferenceChangeListener(this);
		killOptionsCategory.addPreference(forceStopPackagePref);
	}

	private void addGpuCategory() {
		if (gpuCategory == null) {
			gpuCategory = new PreferenceCategory(getActivity());
			gpuCategory.setTitle(R.string.settings_title_gpu_options);
			getPreferenceScreen().addPreference(gpuCategory);
		}
	}

	/**
	 * Two switches, both defaulting to true, for the inflight and adreno config keys that
	 * onPreferenceChange writes back under the same names.
	 */
	private void addGpuPrefs() {
		inflightConfigPref = new SwitchPreference(getActivity());
		inflightConfigPref.setTitle(R.string.settings_title_feature_update_inflight_config);
		inflightConfigPref.setOnPreferenceChangeListener(this);
		inflightConfigPref.setDefaultValue(VrSettings.getBoolean(getActivity().getContentResolver(), "feature_update_inflight_config", true));
		gpuCategory.addPreference(inflightConfigPref);
		adrenoConfigPref = new SwitchPreference(getActivity());
		adrenoConfigPref.setTitle(R.string.settings_title_feature_update_adreno_config);
		adrenoConfigPref.setOnPreferenceChangeListener(this);
		adrenoConfigPref.setDefaultValue(VrSettings.getBoolean(getActivity().getContentResolver(), "feature_update_adreno_config", true));
		gpuCategory.addPreference(adrenoConfigPref);
	}

	private void addDeviceCategory() {
		if (deviceCategory == null) {
			deviceCategory = new PreferenceCategory(getActivity());
			deviceCategory.setTitle(R.string.settings_title_device_options);
			getPreferenceScreen().addPreference(deviceCategory);
		}
	}

	/**
	 * Input restriction and overlay restriction switches, both defaulting to true; only the input
	 * one carries a description summary.
	 */
	private void addDevicePrefs() {
		deviceInputRestrictionPref = new SwitchPreference(getActivity());
		deviceInputRestrictionPref.setTitle(R.string.settings_title_feature_device_input_restriction);
		deviceInputRestrictionPref.setSummary(R.string.settings_description_feature_device_input_restriction);
		deviceInputRestrictionPref.setOnPreferenceChangeListener(this);
		deviceInputRestrictionPref.setDefaultValue(VrSettings.getBoolean(getActivity().getContentResolver(), "feature_device_input_restriction", true));
		deviceCategory.addPreference(deviceInputRestrictionPref);
		overlayRestrictionPref = new SwitchPreference(getActivity());
		overlayRestrictionPref.setTitle(R.string.settings_title_feature_overlay_restriction);
		overlayRestrictionPref.setOnPreferenceChangeListener(this);
		overlayRestrictionPref.setDefaultValue(VrSettings.getBoolean(getActivity().getContentResolver(), "feature_overlay_restriction", true));
		deviceCategory.addPreference(overlayRestrictionPref);
	}

	private void addMonoWindowCategory() {
		if (monoWindowCategory == null) {
			monoWindowCategory = new PreferenceCategory(getActivity());
			monoWindowCategory.setTitle(R.string.settings_title_mono_window_options);
			getPreferenceScreen().addPreference(monoWindowCategory);
		}
	}

	/**
	 * The background switch is only added below API 24, so monoBackgroundPref stays null on newer
	 * releases, and its branch in onPreferenceChange can never match. The foreground switch is
	 * always added.
	 */
	private void addMonoPrefs() {
		if (Build.VERSION.SDK_INT < 24) {
			monoBackgroundPref = new SwitchPreference(getActivity());
			monoBackgroundPref.setTitle(R.string.settings_title_feature_use_mono_background);
			monoBackgroundPref.setOnPreferenceChangeListener(this);
			monoBackgroundPref.setDefaultValue(VrSettings.getBoolean(getActivity().getContentResolver(), "feature_use_mono_background", true));
			monoWindowCategory.addPreference(monoBackgroundPref);
		}
		monoForegroundPref = new SwitchPreference(getActivity());
		monoForegroundPref.setTitle(R.string.settings_title_feature_use_mono_foreground);
		monoForegroundPref.setOnPreferenceChangeListener(this);
		monoForegroundPref.setDefaultValue(VrSettings.getBoolean(getActivity().getContentResolver(), "feature_use_mono_foreground", true));
		monoWindowCategory.addPreference(monoForegroundPref);
	}

	/**
	 * Always called from onCreate; it creates both version entries and sets this fragment as their
	 * click listener. The service version entry doubles as the hidden tap counter target.
	 */
	private void addVersionCategory() {
		if (versionCategory == null) {
			versionCategory = new PreferenceCategory(getActivity());
			versionCategory.setTitle(R.string.settings_title_version);
			getPreferenceScreen().addPreference(versionCategory);
			vrFrameworkVersionPref = new Preference(getActivity());
			vrFrameworkVersionPref.setTitle(R.string.settings_title_vr_framework_version);
			vrFrameworkVersionPref.setOnPreferenceClickListener(this);
			versionCategory.addPreference(vrFrameworkVersionPref);
			vrServiceVersionPref = new Preference(getActivity());
			vrServiceVersionPref.setTitle(R.string.settings_title_vr_service_version);
			vrServiceVersionPref.setOnPreferenceClickListener(this);
			versionCategory.addPreference(vrServiceVersionPref);
		}
	}

	/**
	 * Reads the three setup states once and builds one list for each. Summaries show "label |
	 * number", e.g. state 1 gives "setup completed | 1". Every state used as an index must be
	 * 0..2, and the default values are the states themselves as strings so the list opens on the
	 * stored choice.
	 */
	private void addSetupWizardPrefs() {
		int vrSetupState = VrSetupSettings.getVrSetupState(getActivity());
		int googleDaydreamOobeState = VrSetupSettings.getGoogleDaydreamOobeState(getActivity());
		int samsungDaydreamOobeState = VrSetupSettings.getVendorDaydreamOobeState(getActivity());
		oculusSetupPref = new ListPreference(getActivity());
		oculusSetupPref.setTitle(R.string.settings_title_oculus_setupwizard_complete);
		oculusSetupPref.setEntries(setupStateLabels);
		oculusSetupPref.setSummary(setupStateLabels[vrSetupState] + " | " + vrSetupState);
		oculusSetupPref.setEntryValues(setupStateValues);
		oculusSetupPref.setDefaultValue(Integer.toString(vrSetupState));
		oculusSetupPref.setOnPreferenceChangeListener(this);
		setupWizardCategory.addPreference(oculusSetupPref);
		daydreamOobePref = new ListPreference(getActivity());
		daydreamOobePref.setTitle(R.string.settings_title_google_daydream_oobe_complete);
		daydreamOobePref.setEntries(oobeStateLabels);
		daydreamOobePref.setSummary(oobeStateLabels[vrSetupState] + " | " + vrSetupState);
		daydreamOobePref.setEntryValues(oobeStateValues);
		daydreamOobePref.setDefaultValue(Integer.toString(googleDaydreamOobeState));
		daydreamOobePref.setOnPreferenceChangeListener(this);
		setupWizardCategory.addPreference(daydreamOobePref);
		samsungOobePref = new ListPreference(getActivity());
		samsungOobePref.setTitle(R.string.settings_title_samsung_daydream_oobe_complete);
		samsungOobePref.setEntries(samsungOobeLabels);
		samsungOobePref.setSummary(samsungOobeLabels[vrSetupState] + " | " + vrSetupState);
		samsungOobePref.setEntryValues(samsungOobeValues);
		samsungOobePref.setDefaultValue(Integer.toString(samsungDaydreamOobeState));
		samsungOobePref.setOnPreferenceChangeListener(this);
		setupWizardCategory.addPreference(samsungOobePref);
	}

	/**
	 * Starting state from the setupwizard_skip_update_check key, default false;
	 * setupWizardCategory must already exist.
	 */
	private void addSkipUpdatePref() {
		boolean isChecked = VrSettings.getBoolean(getActivity().getContentResolver(), "setupwizard_skip_update_check", false);
		skipUpdateCheckPref = new SwitchPreference(getActivity());
		skipUpdateCheckPref.setTitle(R.string.settings_title_skip_update_check);
		skipUpdateCheckPref.setDefaultValue(isChecked);
		skipUpdateCheckPref.setOnPreferenceChangeListener(this);
		setupWizardCategory.addPreference(skipUpdateCheckPref);
	}

	private void addGearVrCategory() {
		if (gearVrCategory == null) {
			gearVrCategory = new PreferenceCategory(getActivity());
			gearVrCategory.setTitle(R.string.settings_title_gearvr_category);
			getPreferenceScreen().addPreference(gearVrCategory);
		}
	}

	/**
	 * Reduces the stored vr_platform_mode modulo 5 so it can index the labels: a stored 7 becomes
	 * 7 % 5 = 2, and the summary reads vrHomeLabels[2] + " | 2".
	 */
	private void addVrHomePref() {
		int modeIndex = GlobalSettings.getInt(getActivity().getContentResolver(), "vr_platform_mode", 0) % vrHomeValues.length;
		vrHomePref = new ListPreference(getActivity());
		vrHomePref.setTitle(R.string.settings_title_select_preferred_vr_home);
		vrHomePref.setEntries(vrHomeLabels);
		vrHomePref.setSummary(vrHomeLabels[modeIndex] + " | " + modeIndex);
		vrHomePref.setEntryValues(vrHomeValues);
		vrHomePref.setDefaultValue(Integer.toString(modeIndex));
		vrHomePref.setOnPreferenceChangeListener(this);
		gearVrCategory.addPreference(vrHomePref);
	}

	/**
	 * Decodes default_scenario into a force flag and an index. For example, a stored 257 (0x101)
	 * gives isForced true and value (257 & ~0x100) % 3 = 1, so the summary reads scenarioLabels[1]
	 * + " | force=true | 257(0x101)". A stored 0 gives index 0 and force=false. The tutorial
	 * switch added after it reads and writes tutorial_completed through PublicSettings.
	 */
	private void addScenarioPrefs() {
		int scenario = GlobalSettings.getInt(getActivity().getContentResolver(), "default_scenario", 0);
		// bit 0x100 marks the scenario as forced, the lower bits hold the scenario index
		boolean isForced = (scenario & 0x100) == 0x100;
		int value = (scenario & ~0x100) % scenarioValues.length;
		scenarioPref = new ListPreference(getActivity());
		scenarioPref.setTitle(R.string.settings_title_select_default_scenario);
		scenarioPref.setEntries(scenarioLabels);
		scenarioPref.setEntryValues(scenarioValues);
		scenarioPref.setDefaultValue(Integer.toString(value));
		scenarioPref.setOnPreferenceChangeListener(this);
		scenarioPref.setSummary(scenarioLabels[value] + " | "
				+ "force=" + isForced + " | "
				+ "" + scenario + "(0x" + Integer.toHexString(scenario) + ")");
		setupWizardCategory.addPreference(scenarioPref);
		tutorialPref = new SwitchPreference(getActivity());
		tutorialPref.setTitle(R.string.settings_title_tutorial_complete);
		tutorialPref.setSummary(R.string.settings_title_tutorial_complete_summary);
		tutorialPref.setChecked(PublicSettings.getBoolean(getActivity().getContentResolver(), "tutorial_completed", false));
		tutorialPref.setOnPreferenceChangeListener(this);
		setupWizardCategory.addPreference(tutorialPref);
	}

	private void addTetheredCategory() {
		if (tetheredCategory == null) {
			tetheredCategory = new PreferenceCategory(getActivity());
			tetheredCategory.setTitle(R.string.settings_title_tethered_category);
			getPreferenceScreen().addPreference(tetheredCategory);
		}
	}

	/**
	 * Two tethered switches read from VrSettings (surfaceflinger defaults to true, resolution
	 * change to false) and set with setChecked before being attached.
	 */
	private void addTetheredPrefs() {
		boolean isSurfaceFlingerChecked = VrSettings.getBoolean(getActivity().getContentResolver(), "tethered_call_surfaceflinger_3010", true);
		surfaceflingerPref = new SwitchPreference(getActivity());
		surfaceflingerPref.setTitle(R.string.settings_title_tethered_call_surfaceflinger_3010);
		surfaceflingerPref.setChecked(isSurfaceFlingerChecked);
		surfaceflingerPref.setOnPreferenceChangeListener(this);
		tetheredCategory.addPreference(surfaceflingerPref);
		boolean isResolutionChecked = VrSettings.getBoolean(getActivity().getContentResolver(), "tethered_change_resolution", false);
		resolutionChangePref = new SwitchPreference(getActivity());
		resolutionChangePref.setTitle(R.string.settings_title_tethered_change_resolution);
		resolutionChangePref.setChecked(isResolutionChecked);
		resolutionChangePref.setOnPreferenceChangeListener(this);
		tetheredCategory.addPreference(resolutionChangePref);
	}

	/**
	 * Removes the whole developer category and clears the field, so its switches leave the screen
	 * at once; addDeveloperCategory could later create it again.
	 */
	private void removeDeveloperCategory() {
		if (developerCategory != null) {
			getPreferenceScreen().removePreference(developerCategory);
			developerCategory = null;
		}
	}

	/**
	 * Runs after onCreate and on each return to the screen: it refreshes the version text and the
	 * three setup-state summaries, which may have changed elsewhere, and re-registers the observer
	 * dropped in onPause. On the first resume the observer is still registered from onCreate, so
	 * that call only logs a warning.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(getActivity(), "onResume");
		updateVersionSummaries();
		updateOobeSummaries();
		registerSettingsObserver();
	}

	/**
	 * Each summary is refreshed only when its list exists, because the lists are created only when
	 * the setup wizard category is shown. Each state read back must be 0..2 to index its label
	 * array.
	 */
	private void updateOobeSummaries() {
		if (oculusSetupPref != null) {
			int vrSetupState = VrSetupSettings.getVrSetupState(getActivity());
			oculusSetupPref.setSummary(setupStateLabels[vrSetupState] + " | " + vrSetupState);
		}
		if (daydreamOobePref != null) {
			int vrSetupState = VrSetupSettings.getGoogleDaydreamOobeState(getActivity());
			daydreamOobePref.setSummary(oobeStateLabels[vrSetupState] + " | " + vrSetupState);
		}
		if (samsungOobePref != null) {
			int vrSetupState = VrSetupSettings.getVendorDaydreamOobeState(getActivity());
			samsungOobePref.setSummary(samsungOobeLabels[vrSetupState] + " | " + vrSetupState);
		}
	}

	/**
	 * The framework summary joins three VrManagerHelper fields as major.minor.patch; for example
	 * 1, 2 and 3 give "1.2.3". The service summary joins fixed text, this package's version name
	 * and code, and the sensor module version and ABI with " / ", then puts the build time on a
	 * second line. vrFrameworkVersionPref and vrServiceVersionPref must already exist, which
	 * onCreate ensures through addVersionCategory.
	 */
	private void updateVersionSummaries() {

		String packageName = getActivity().getPackageName();
		String versionName = VrHelper.getPackageVersionName(getActivity(), packageName);
		long versionCode = VrHelper.getPackageVersionCode(getActivity(), packageName);
		String buildTime = VrHelper.getBuildTime(getActivity());
		vrFrameworkVersionPref.setSummary(
				Integer.toString(VrManagerHelper.vrApiVersion)
				+ "." + Integer.toString(VrManagerHelper.vrApiMinorVersion)
				+ "." + Integer.toString(VrManagerHelper.vrApiPatchVersion));
		vrServiceVersionPref.setSummary(
				"LOCAL"
				+ " / stubKingQueen"
				+ " / " + versionName
				+ " / " + versionCode
				+ " / " + SensorModule.getVRSensorModuleVersion()
				+ " / " + SensorModule.getVRSensorModuleABI()
				+ " / SWDG4806-VM04"
				+ "\n" + buildTime
		);
	}

	/**
	 * Unregisters the observer while the screen is hidden; onResume registers a new one.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Logger.debug(getActivity(), "onPause");
		unregisterSettingsObserver();
	}

	/**
	 * Removes the developer category and unregisters the package receiver registered in onCreate,
	 * so each onCreate is paired with one unregister here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(getActivity(), "onDestroy");
		removeDeveloperCategory();
		vrSettingsHelper.unregisterPackageReceiver();
	}

	/**
	 * Matches the changed preference by identity against the fields, writes the new value to its
	 * backing setting, and returns true so the preference keeps that value. Returning false
	 * rejects the change and leaves the switch or list where it was. Lists deliver their entry
	 * value strings, which are parsed back to indices, and switches deliver a Boolean. A
	 * preference that was never created stays null and so never matches; an unmatched preference
	 * falls through to false.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object objValue) {
		if (preference == developerModePref) {
            Logger.debug("developer mode! " + objValue);
			boolean newValue = (Boolean)objValue;
			// Turning developer mode on is refused in two cases: on one device model outside
			// standalone mode, a battery safety activity is opened instead, and when neither setup
			// flow has completed, a toast is shown. Turning it off skips both checks.
			if (newValue) {
				if (DeviceModels.isModelOf(DeviceModel.Note7) && !VrModeChecker.isHmtStandalone()) {
                    Logger.info("start BatterySafetyActivity");
					Intent intent = new Intent();
					intent.setClass(getActivity(), BatterySafetyActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					UserContextCompat.startActivityAsUser(getActivity(), intent, UserHandleCompat.currentUser);
					return false;
				}
				if (!VrSetupSettings.isVrSetupCompleted(getActivity()) &&
						!VrSetupSettings.isDaydreamSetupCompleted(getActivity())) {
					Toast.makeText(getActivity(), R.string.settings_setup_incomplete, Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			// The new value travels to HmtService as the "value" extra. From API 26 a service must
			// be started with startForegroundService when the app may be in the background, so the
			// start call branches on the SDK level.
			Intent intent = new Intent(getActivity(), HmtService.class);
			intent.setAction("com.samsung.intent.action.HMT_DEVELOPER_MODE_EVENT");
			intent.putExtra("value", newValue);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				getActivity().startForegroundService(intent);
			} else {
				getActivity().startService(intent);
			}
			return true;
		} else if (preference == showLauncherIconPref) {
            Logger.debug("show launcher icon! " + objValue);
			// resolveActivity finds the activity that a HOME intent reaches by default, and its
			// package is passed to killBackgroundProcesses2 after MainActivity's component state
			// is switched. DONT_KILL_APP keeps this app's own process running while its component
			// state changes.
			ComponentName name = new ComponentName(getActivity(), MainActivity.class);
			boolean isChecked = ((Boolean)objValue).booleanValue();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			ResolveInfo resolveInfo = getActivity().getPackageManager().resolveActivity(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			String defaultHome = resolveInfo.activityInfo.packageName;
			if (isChecked) {
				getActivity().getPackageManager().setComponentEnabledSetting(name,
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
				Toast.makeText(getActivity(), R.string.settings_toast_icon_added, Toast.LENGTH_LONG).show();
			} else {
				getActivity().getPackageManager().setComponentEnabledSetting(name,
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
				Toast.makeText(getActivity(), R.string.settings_toast_icon_deleted, Toast.LENGTH_LONG).show();
			}
			VrHelper.killBackgroundProcesses2(getActivity(), defaultHome);
			return true;
		}
		else if (preference == copyDistortionFilePref) {
			boolean newValue = (Boolean)objValue;
			VrSettings.setBoolean(getActivity().getContentResolver(), "feature_copy_distortion_file", newValue);
			return true;
		}
		else if (preference == resolutionTypePref) {
			// The list value is the index string, so "2" stores 2 and shows
			// resolutionTypeLabels[2] as the summary.
			int newValue = Integer.parseInt(objValue.toString());
			PublicSettings.putInt(getActivity().getContentResolver(), "feature_resolution_type", newValue);
			resolutionTypePref.setSummary(resolutionTypeLabels[newValue]);
			return true;
		}
		else if (preference == killBackgroundPref) {
			boolean newValue = (Boolean)objValue;
			VrSettings.setBoolean(getActivity().getContentResolver(), "feature_use_kill_background_process_method", newValue);
			return true;
		}
		else if (preference == killAppProcessPref) {
			boolean newValue = (Boolean)objValue;
			VrSettings.setBoolean(getActivity().getContentResolver(), "feature_use_kill_application_process_method", newValue);
			return true;
		}
		else if (preference == killUidPref) {
			boolean newValue = (Boolean)objValue;
			VrSettings.setBoolean(getActivity().getContentResolver(), "feature_use_killuid_method", newValue);
			return true;
		}
		else if (preference == removeTaskMethodPref) {
			boolean newValue = (Boolean)objValue;
			VrSettings.setBoolean(getActivity().getContentResolver(), "feature_use_remove_task_method", newValue);
			return true;
		}
		else if (preference == forceStopPackagePref) {
			boolean newValue = (Boolean)objValue;
			VrSettings.setBoolean(getActivity().getContentResolver(), "feature_use_kill_force_stop_package_method", newValue);
			return true;
		}
		else if (preference == inflightConfigPref) {
			boolean newValue = (Boolean)objValue;
			VrSettings.setBoolean(getActivity().getContentResolver(), "feature_update_inflight_config", newValue);
			return true;
		}
		else if (preference == adrenoConfigPref) {
			boolean newValue = (Boolean)objValue;
			VrSettings.setBoolean(getActivity().getContentResolver(), "feature_update_adreno_config", newValue);
			return true;
		}
		else if (preference == deviceInputRestrictionPref) {
			boolean newValue = (Boolean)objValue;
			VrSettings.setBoolean(getActivity().getContentResolver(), "feature_device_input_restriction", newValue);
			return true;
		}
		else if (preference == overlayRestrictionPref) {
			boolean newValue = (Boolean)objValue;
			VrSettings.setBoolean(getActivity().getContentResolver(), "feature_overlay_restriction", newValue);
			return true;
		}
		else if (preference == monoForegroundPref) {
			boolean newValue = (Boolean)objValue;
			VrSettings.setBoolean(getActivity().getContentResolver(), "feature_use_mono_foreground", newValue);
			return true;
		}
		else if (preference == monoBackgroundPref) {
			boolean newValue = (Boolean)objValue;
			VrSettings.setBoolean(getActivity().getContentResolver(), "feature_use_mono_background", newValue);
			return true;
		}
		else if (preference == skipUpdateCheckPref) {
			boolean newValue = (Boolean)objValue;
			VrSettings.setBoolean(getActivity().getContentResolver(), "setupwizard_skip_update_check", newValue);
			return true;
		}
		else if (preference == oculusSetupPref) {
			// Stores the chosen state, then refreshes all three state summaries from storage so
			// each summary shows what was stored.
			int newValue = Integer.parseInt(objValue.toString());
			VrSetupSettings.setVrSetupState(getActivity(), newValue);
			updateOobeSummaries();
			return true;
		}
		else if (preference == daydreamOobePref) {
			int newValue = Integer.parseInt(objValue.toString());
			VrSetupSettings.setGoogleDaydreamOobeState(getActivity(), newValue);
			updateOobeSummaries();
			return true;
		}
		else if (preference == samsungOobePref) {
			int newValue = Integer.parseInt(objValue.toString());
			VrSetupSettings.setVendorDaydreamOobeState(getActivity(), newValue);
			updateOobeSummaries();
			return true;
		}
		else if (preference == vrHomePref) {
			// Compares with the current platform mode and writes only on a change; the summary is
			// updated only then too, and true is returned either way so the list keeps the
			// selection.
			int oldValue = VrSetupSettings.getVrPlatformMode(getActivity());
			int newValue = Integer.parseInt(objValue.toString()) % vrHomeValues.length;
			if (oldValue != newValue) {
				VrSetupSettings.setVrPlatformMode(getActivity(), newValue);
				vrHomePref.setSummary(vrHomeLabels[newValue] + " | " + newValue);
			}
			return true;
		}
		else if (preference == tutorialPref) {
			boolean newValue = (Boolean)objValue;
			PublicSettings.putBoolean(getActivity().getContentResolver(), "tutorial_completed", newValue);
			return true;
		}
		else if (preference == scenarioPref) {
			// Masks the force bit off the stored scenario before comparing, so a stored 0x101
			// compares equal to a selection of 1 and nothing is reset.
			int oldValue = GlobalSettings.getInt(getActivity().getContentResolver(), "default_scenario", 0) & ~0x100;
			int newValue = Integer.parseInt(objValue.toString()) % scenarioValues.length;
			if (oldValue != newValue) {
				// A new scenario resets the three setup states, the first to
				// VrSetupSettings.defaultState and the other two to 0, then sets any existing list
				// to "0" and refreshes the summaries.
				VrSetupSettings.setVrSetupState(getActivity(), VrSetupSettings.defaultState);
				VrSetupSettings.setVendorDaydreamOobeState(getActivity(), 0);
				VrSetupSettings.setGoogleDaydreamOobeState(getActivity(), 0);
				if (oculusSetupPref != null) {
					oculusSetupPref.setValue("0");
					updateOobeSummaries();
				}
				if (daydreamOobePref != null) {
					daydreamOobePref.setValue("0");
					updateOobeSummaries();
				}
				if (samsungOobePref != null) {
					samsungOobePref.setValue("0");
					updateOobeSummaries();
				}
				// Index 0 is stored as plain 0 with the force bit clear; any other index is stored
				// with 0x100 set, e.g. index 2 is stored as 0x102 = 258 and the summary ends
				// "force=true | 258(0x102)".
				if (newValue == 0) {
					GlobalSettings.putInt(getActivity().getContentResolver(), "default_scenario", newValue);
					scenarioPref.setSummary(scenarioLabels[newValue] + " | "
							+ "force=false | "
							+ "" + newValue + "(0x" + Integer.toHexString(newValue) + ")");
				}
				else {
					GlobalSettings.putInt(getActivity().getContentResolver(), "default_scenario", 0x100 | newValue);
					scenarioPref.setSummary(scenarioLabels[newValue] + " | "
							+ "force=true | "
							+ "" + (0x100 | newValue) + "(0x" + Integer.toHexString(0x100 | newValue) + ")");
				}
			}
			return true;
		}
		else if (preference == surfaceflingerPref) {
			boolean newValue = (Boolean)objValue;
			VrSettings.setBoolean(getActivity().getContentResolver(), "tethered_call_surfaceflinger_3010", newValue);
			return true;
		}
		else if (preference == resolutionChangePref) {
			boolean newValue = (Boolean)objValue;
			VrSettings.setBoolean(getActivity().getContentResolver(), "tethered_change_resolution", newValue);
			return true;
		}
		return false;
	}

	/**
	 * Handles three click targets and returns false in every path. The clear data entry clears app
	 * data and, on non-debug builds, drops the developer category; the demo entry opens an
	 * activity in another package; and the service version entry counts taps toward the developer
	 * check.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == clearDataPref) {
			clearAppData();
			// On eng or userdebug builds the developer category stays, matching the onCreate gate
			// where a debug build alone is enough to show it.
			if (!isDebugBuild()) {
				removeDeveloperCategory();
			}
			// After clearing, the size summary is recomputed and developer_check is set back to
			// false, so the developer switches stay off on the next onCreate unless another gate
			// passes.
			clearDataPref.setSummary(computeCacheSize());
			VrSettings.setBoolean(getActivity().getContentResolver(), "developer_check", false);
		}
		else if (preference == demoConfigPref) {
            Logger.debug("start unpack config!");
			try {
				// Targets a fixed package and class; any failure to start it, such as the activity
				// being absent, is caught and its message is shown in a toast.
				Intent intent = new Intent();
				intent.setClassName("com.samsung.android.vrdemohelper", "com.samsung.android.vrdemohelper.MainActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				UserContextCompat.startActivityAsUser(getActivity(), intent, UserHandleCompat.currentUser);
			}
			catch (Exception e) {
				Logger.debug(e);
				Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
		else if (preference == vrServiceVersionPref) {
            Logger.debug("developer check! clickCount=" + clickCount);
			// The logged value is the count before this tap. Starting from 0, the sixth tap makes
			// clickCount 6, which passes the > 5 test; earlier taps only increment.
			clickCount++;
			if (clickCount > 5) {
				// When developer_check is already true, only a toast is shown. Otherwise the scan
				// starts only if at least one setup flow has completed. The counter is reset in
				// every one of these cases.
				boolean developerCheck = VrSettings.getBoolean(getActivity().getContentResolver(), "developer_check", false);
				if (developerCheck) {
					Toast.makeText(getActivity(), R.string.settings_you_are_a_developer, Toast.LENGTH_SHORT).show();
				}
				else {
					if (VrSetupSettings.isVrSetupCompleted(getActivity()) ||
							VrSetupSettings.isDaydreamSetupCompleted(getActivity())) {
						startDeveloperCheck();
					}
					else {
						Toast.makeText(getActivity(), R.string.settings_setup_incomplete, Toast.LENGTH_SHORT).show();
					}
				}
				clickCount = 0;
				return false;
			}
			else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Runs only while no dialog exists, so repeated triggers cannot start a second scan thread.
	 * The dialog cannot be dismissed by back or outside taps; its only exit is the neutral button
	 * (-3 is DialogInterface.BUTTON_NEUTRAL), wired to CancelListener.
	 */
	private void startDeveloperCheck() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.dismiss();
			progressDialog.setTitle("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.setButton(-3, getString(android.R.string.cancel), new CancelListener(this));
			progressDialog.show();
			developerCheckThread = new Thread(new DeveloperCheckRunnable(this), "developer check");
			developerCheckThread.start();
		}
	}

	/**
	 * Returns true at once when vrSettingsHelper.verifyExternalSignature passes. Otherwise it
	 * walks every installed package, skipping system apps that have not been updated, posts each
	 * label to the UI thread, and returns true on the first package for which isVendorSigned
	 * holds. The interrupt check comes before any work on each package, so an interrupted thread
	 * returns false. A full pass with no match also returns false.
	 */
	final boolean checkDeveloperPackages() {
		if (vrSettingsHelper.verifyExternalSignature()) {
			return true;
		}
		for (PackageInfo pi : packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)) {
			// Updated system apps carry both FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP, so they are
			// still checked; only untouched system apps are skipped.
			boolean isSystemApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			boolean isUpdatedSystemApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
			boolean isInterrupted = Thread.currentThread().isInterrupted();
			if (isInterrupted) {
                Logger.debug("isInterrupted=" + isInterrupted);
                return false;
			}
			if (isSystemApp && !isUpdatedSystemApp) {
				continue;
			}
			// When the label cannot be loaded the description stays null and null is still posted.
			CharSequence description = null;
			try {
				ApplicationInfo ai = packageManager.getApplicationInfo(pi.packageName, 0);
				description = ai.loadLabel(packageManager);
			} catch (PackageManager.NameNotFoundException e) {
				Logger.debug(e);
			}
			postLabel(description);
			boolean debugMode = vrSettingsHelper.isVendorSigned(pi.packageName);
            Logger.debug("pi=" + pi.packageName
                    + " debugMode=" + debugMode
                    + " label=" + description);
			if (debugMode) {
                Logger.debug("developer! description=" + pi.packageName);
				return true;
			}
		}
		return false;
	}

	/**
	 * Posts RefreshRunnable to the UI thread, so it may be called from a background thread.
	 */
	final void refreshUi() {
		getActivity().runOnUiThread(new RefreshRunnable(this));
	}

	/**
	 * Marshals each scanned label onto the UI thread through LabelRunnable, because
	 * checkDeveloperPackages may run off the UI thread.
	 */
	private void postLabel(CharSequence label) {
		getActivity().runOnUiThread(new LabelRunnable(this, label));
	}

	/**
	 * Sums FileUtils.getSize over each top-level entry of this app's data directory, skipping
	 * entries that do not exist, are symlinks, or are named "lib". The symlink state of the data
	 * directory itself is only logged. A symlink test that throws leaves the entry treated as a
	 * regular file, and an entry whose size throws adds nothing. When listFiles returns null the
	 * total stays 0, and the total is formatted by FileUtils.formatSize.
	 */
	private String computeCacheSize() {
		File[] paths = {new File(getActivity().getApplicationInfo().dataDir)};
		long totalSize = 0;
		for (File dir : paths) {
			boolean symlink = false;
			try {
				symlink = FileUtils.isSymlink(dir);
			} catch (IOException e) {
				Logger.debug(e);
			}
            Logger.debug("dir=" + dir + " name=" + dir.getName() + " symlink=" + symlink);
			File[] files = dir.listFiles();
			if (files != null) {
				for (File dirInner : files) {
					boolean symlinkInner = false;
					try {
						symlinkInner = FileUtils.isSymlink(dirInner);
					} catch (IOException e) {
						Logger.debug(e);
					}
					if (dirInner.exists() && !symlinkInner) {
						if (dirInner.getName().equals("lib")) {
                            Logger.debug("dirInner=" + dirInner
                                    + " name=" + dirInner.getName()
                                    + " symlinkInner=" + symlinkInner);
							continue;
						}
						try {
							long dirSize = FileUtils.getSize(dirInner);
							totalSize += dirSize;
                            Logger.debug("dirInner=" + dirInner
                                    + " name=" + dirInner.getName()
                                    + " symlinkInner=" + false
                                    + " size=" + dirSize);
						} catch (Exception e) {
                            Logger.debug(e);
                        }
					}
					else {
                        Logger.debug("dirInner=" + dirInner + " name=" + dirInner.getName() + " symlinkInner=" + symlinkInner);
					}
				}
			} else {
                Logger.warn("files=null");
			}
		}
		String cacheSize = FileUtils.formatSize(totalSize);
        Logger.debug("cacheSize=" + cacheSize + " totalSize=" + totalSize);
		return cacheSize;
	}

	/**
	 * ActivityManager.clearApplicationUserData clears this app's own data; the boolean result is
	 * only logged.
	 */
	private void clearAppData() {
		boolean res = ((ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE))
				.clearApplicationUserData();
        Logger.debug("clearApplicationData res=" + res);
	}

	/**
	 * Observes the global vrmode_developer_mode URI and its descendants (notifyForDescendants is
	 * true). SettingsObserver gets this fragment and a Handler on the calling thread. A second
	 * call while registered only logs a warning.
	 */
	private void registerSettingsObserver() {
		if (settingsObserver == null) {
			settingsObserver = new SettingsObserver(this, new Handler());
			getActivity().getContentResolver().registerContentObserver(
					Settings.Global.getUriFor("vrmode_developer_mode"), true, settingsObserver);
		} else {
			Logger.warn("already registered!");
		}
	}

	/**
	 * Unregisters and clears the field so the next registerSettingsObserver creates a fresh
	 * observer; a call with nothing registered only logs.
	 */
	private void unregisterSettingsObserver() {
		if (settingsObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(settingsObserver);
			settingsObserver = null;
		} else {
			Logger.warn("already unregistered!");
		}
	}
}
