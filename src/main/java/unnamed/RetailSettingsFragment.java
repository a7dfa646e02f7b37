/*
 * Settings screen for the retail demo. onCreate starts a background scan of installed VR apps
 * behind a progress dialog, and when the scan ends the UI thread adds the demo, store open/close
 * time and auto-launch categories. Changes are written to global or VR settings and sent to
 * RetailForegroundService as intents. Time edits go through a TimePickerDialog whose listeners
 * call back into the setters and send methods here. appLabelMap, progressDialog and appCheckThread
 * are package-private because the loader, updater and dialog runnables share them across the
 * worker and UI threads.
 */
package unnamed;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.widget.Toast;

import com.samsung.android.hmt.vrsvc.R;
import com.samsung.android.hmt.vrsvc.retail.RetailForegroundService;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RetailSettingsFragment extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	private PreferenceScreen preferenceScreen;
	private PreferenceCategory demoCategory;

	private Preference screenMirroringPreference;
	private Preference batteryLimitPreference;

	//night mode
	private PreferenceCategory storeTimeCategory;
	private Preference nightModePreference;
	private Preference openRetailPreference;
	private Preference closeRetailPreference;
	Preference storeOpenTimePreference;
	Preference storeCloseTimePreference;
	/**
	 * Created with the fragment and handed to the dialog by showTimePicker; they write the chosen
	 * time back through setOpenHour and setOpenMinute, or through the close-time setters.
	 */
	private TimePickerDialog.OnTimeSetListener openTimeListener = new OpenTimeSetListener(this);
	private TimePickerDialog.OnTimeSetListener closeTimeListener = new CloseTimeSetListener(this);

	//app launch
	private PreferenceCategory autoLaunchCategory;
	private ListPreference launchAppPreference;
	private Preference cleanLaunchAppPreference;
	/**
	 * Maps package name to app label. AppListLoader writes it on the worker thread, and the UI
	 * thread reads it for the list entries and the selection toast; it is null until the scan
	 * finishes.
	 */
	HashMap<String, String> appLabelMap;

	/**
	 * Non-null while a scan dialog exists; DismissProgressRunnable sets it back to null.
	 */
	ProgressDialog progressDialog;
	Thread appCheckThread;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.verbose(getActivity(), "onCreate");

		// The screen starts empty; AppListUpdater adds every category later, once the scan
		// returns.
		preferenceScreen = getPreferenceManager().createPreferenceScreen(getActivity());
		setPreferenceScreen(preferenceScreen);

		// The installed-app scan runs on a worker thread behind a non-cancelable dialog. That
		// dialog's Cancel button and onDestroy interrupt it.
		startAppCheck();
	}

	final void createDemoPreferences()
	{
		// The null check makes repeated calls add the category only once; the other create methods
		// guard the same way.
		if(demoCategory == null)
		{
			Logger.verbose("test!");
			demoCategory = new PreferenceCategory(getActivity());
			demoCategory.setTitle(R.string.settings_title_demo);
			getPreferenceScreen().addPreference(demoCategory);


			screenMirroringPreference = new SwitchPreference(getActivity());
			screenMirroringPreference.setTitle("Screen Mirroring");
			// The keys let the preference framework persist both switch states in shared
			// preferences, with false as the first-run value. The battery switch is also copied to
			// a global setting in onPreferenceChange.
			screenMirroringPreference.setKey("retail_screen_mirroring");
			screenMirroringPreference.setSummary("Enable Screen Mirroring");
			screenMirroringPreference.setDefaultValue(false);
			screenMirroringPreference.setOnPreferenceChangeListener(this);
			demoCategory.addPreference(screenMirroringPreference);

			batteryLimitPreference = new SwitchPreference(getActivity());
			batteryLimitPreference.setTitle("Enable battery limit");
			batteryLimitPreference.setKey("retail_battery_cut");
			batteryLimitPreference.setSummary("Enable Battery Limit");
			batteryLimitPreference.setDefaultValue(false);
			batteryLimitPreference.setOnPreferenceChangeListener(this);
			demoCategory.addPreference(batteryLimitPreference);
		}
	}

	final void createStorePreferences()
	{
		if(storeTimeCategory == null)
		{
			// Night mode counts as on when the global setting was never written, and the same
			// value enables or disables the two time rows below.
			boolean retailOn = GlobalSettings.getBoolean(getActivity().getContentResolver(), "retail_night_mode", true);
			storeTimeCategory = new PreferenceCategory(getActivity());
			storeTimeCategory.setTitle("Store open/close time");
			preferenceScreen.addPreference(storeTimeCategory);

			nightModePreference = new SwitchPreference(getActivity());
			nightModePreference.setTitle("Gear VR Night Mode");
			nightModePreference.setSummary("It turns off gear vr at night");
			nightModePreference.setOnPreferenceChangeListener(this);
			// This switch has no key, so its initial state comes from retailOn rather than from
			// shared preferences.
			nightModePreference.setDefaultValue(retailOn);
			storeTimeCategory.addPreference(nightModePreference);

			storeOpenTimePreference = new Preference(getActivity());
			storeOpenTimePreference.setEnabled(retailOn);
			storeOpenTimePreference.setOnPreferenceClickListener(this);
			// The summary shows the stored time as HH:mm, for example 08:00 when nothing has been
			// saved yet.
			storeOpenTimePreference.setSummary(String.format(Locale.US, "%02d:%02d", getOpenHour(), getOpenMinute()));
			storeOpenTimePreference.setTitle("Set store open time");
			storeTimeCategory.addPreference(storeOpenTimePreference);

			storeCloseTimePreference = new Preference(getActivity());
			storeCloseTimePreference.setEnabled(retailOn);
			storeCloseTimePreference.setOnPreferenceClickListener(this);
			storeCloseTimePreference.setSummary(String.format(Locale.US, "%02d:%02d", getCloseHour(), getCloseMinute()));
			storeCloseTimePreference.setTitle("Set store close time");
			storeTimeCategory.addPreference(storeCloseTimePreference);
		}
	}

	void createAppLaunchPreferences(HashMap<String, String> labelMap)
	{
		if(autoLaunchCategory == null)
		{
			autoLaunchCategory = new PreferenceCategory(getActivity());
			autoLaunchCategory.setTitle("Change auto-launch app");
			preferenceScreen.addPreference(autoLaunchCategory);

			launchAppPreference = new ListPreference(getActivity());
			launchAppPreference.setTitle("Select auto-launch app");
			launchAppPreference.setOnPreferenceChangeListener(this);
			// Labels come from values() and package names from keySet() of the same unchanged
			// HashMap, and both iterate in the same order, so entry i and entry value i describe
			// the same app. An empty map gives an empty list.
			CharSequence[] labels = labelMap.values().toArray(new CharSequence[labelMap.size()]);
			launchAppPreference.setEntries(labels);
			CharSequence[] values = labelMap.keySet().toArray(new CharSequence[labelMap.size()]);
			launchAppPreference.setEntryValues(values);

			// A previously chosen package is preselected; null means no auto-launch app is set.
			String launchgApp = VrSettings.getString(getActivity().getContentResolver(), "retail_change_launching_app", null);
			Logger.verbose("launchgApp=" + launchgApp);
			if(launchgApp != null)
			{
				launchAppPreference.setDefaultValue(launchgApp);
			}
			autoLaunchCategory.addPreference(launchAppPreference);

			cleanLaunchAppPreference = new Preference(getActivity());
			cleanLaunchAppPreference.setTitle("Clean current auto-launching app");
			cleanLaunchAppPreference.setOnPreferenceClickListener(this);
			autoLaunchCategory.addPreference(cleanLaunchAppPreference);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Logger.verbose(getActivity(), "onResume");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Logger.verbose(getActivity(), "onPause");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Logger.verbose(getActivity(), "onDestroy");
		// Interrupts a scan that is still running and closes its dialog if one is still open.
		if(appCheckThread != null)
		{
			appCheckThread.interrupt();
		}
		if(progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// Night mode: enable or disable both time rows, refresh their summaries and store the
		// flag. Then send the enabled flag, followed by the current open and close times, to the
		// service.
		if(preference == nightModePreference)
		{
			boolean enabled = (Boolean) newValue;
			Logger.verbose(getActivity(), "Retail night mode enabled=" + enabled);

			String openTime = String.format(Locale.US, "%02d:%02d", getOpenHour(), getOpenMinute());
			String closeTime = String.format(Locale.US, "%02d:%02d", getCloseHour(), getCloseMinute());

			storeOpenTimePreference.setEnabled(enabled);
			storeOpenTimePreference.setSummary(openTime);
			storeCloseTimePreference.setEnabled(enabled);
			storeCloseTimePreference.setSummary(closeTime);

			GlobalSettings.putBoolean(getActivity().getContentResolver(), "retail_night_mode", enabled);
			sendNightModeEnabled(enabled);
			sendOpenTimeUpdate();
			sendCloseTimeUpdate();
			return true;
		}
		else if(preference == screenMirroringPreference)
		{
			boolean enabled = (Boolean) newValue;
			// Screen mirroring is switched by creating or deleting a marker file in the external
			// storage root; a failure is only logged and the change is still accepted.
			File screenMirroringPath = new File(
					Environment.getExternalStorageDirectory() + File.separator + "vr.wifi.display.power_saving");

			if(enabled)
			{
				try
				{
					FileUtils.createFile(screenMirroringPath);
				}
				catch(IOException e)
				{
					Logger.error(getActivity(), "can't enable wifi mirroring");
				}
			}
			else
			{
				try
				{
					FileUtils.deleteFile(screenMirroringPath);
				}
				catch(Exception e)
				{
					Logger.error(getActivity(), "can't disable wifi mirroring");
				}
			}
			return true;
		}
		else if(preference == batteryLimitPreference)
		{
			boolean enabled = (Boolean) newValue;
			// The battery limit is stored in the global setting and announced to the service; the
			// switch's key also keeps a copy in shared preferences.
			GlobalSettings.putBoolean(getActivity().getContentResolver(), "retail_battery_limit", enabled);
			sendBatteryCutEnabled(enabled);
			return true;
		}

		//app launch
		else if(preference == launchAppPreference)
		{
			// The new value is an entry value, which is a package name; appLabelMap turns it back
			// into the label shown in the toast.
			String selectedPkg = (String) newValue;

			Toast.makeText(getActivity(), "Launching app onMount is changed to " + appLabelMap.get(selectedPkg),
					Toast.LENGTH_LONG).show();
			VrSettings.setString(getActivity().getContentResolver(), "retail_change_launching_app", selectedPkg);
			Logger.verbose("SelectLaunchingApp=" + selectedPkg);

			return true;
		}

		// Any other preference rejects the change.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		if(preference == storeOpenTimePreference)
		{
			showTimePicker("Store Open time", getOpenHour(), getOpenMinute(), openTimeListener);
		}
		else if(preference == storeCloseTimePreference)
		{
			showTimePicker("Store Close time", getCloseHour(), getCloseMinute(), closeTimeListener);
		}
		else if(preference == openRetailPreference)
		{
			// The open and close requests start the retail service with RETAIL_OPEN or
			// RETAIL_CLOSE and a turnOff extra of false or true respectively.
			Intent intent = new Intent(getActivity(), RetailForegroundService.class);
			intent.setAction("com.samsung.intent.action.RETAIL_OPEN");
			intent.putExtra("turnOff", false);
			getActivity().startService(intent);
		}
		else if(preference == closeRetailPreference)
		{
			Intent intent = new Intent(getActivity(), RetailForegroundService.class);
			intent.setAction("com.samsung.intent.action.RETAIL_CLOSE");
			intent.putExtra("turnOff", true);
			getActivity().startService(intent);
		}
		else if(preference == cleanLaunchAppPreference)
		{
			// Clears both the list selection and the stored package, so nothing is preselected
			// next time.
			launchAppPreference.setValue(null);
			VrSettings.setString(getActivity().getContentResolver(), "retail_change_launching_app", null);
			Toast.makeText(getActivity(), "Launching app is removed", Toast.LENGTH_LONG).show();
			Logger.verbose("clean launching app");
		}

		return false;
	}

	/**
	 * Each send method targets RetailForegroundService with one action. From API 26 the service is
	 * started as a foreground service, because background service starts are restricted there;
	 * older releases use startService.
	 */
	private void sendNightModeEnabled(boolean enabled)
	{
		Logger.verbose("updateNightModeEnabled enabled=" + enabled);
		Intent intent = new Intent(getActivity(), RetailForegroundService.class);
		intent.setAction("com.samsung.intent.action.RETAIL_UPDATE_NIGHT_MODE_ENABLED");
		intent.putExtra("enabled", enabled);
		if(Build.VERSION.SDK_INT >= 26)
		{
			getActivity().startForegroundService(intent);
		}
		else
		{
			getActivity().startService(intent);
		}
	}

	/**
	 * Sent after the open hour and minute are stored, both from OpenTimeSetListener and after a
	 * night-mode change.
	 */
	final void sendOpenTimeUpdate()
	{
		Logger.verbose("updateOpenTime");
		Intent intent = new Intent(getActivity(), RetailForegroundService.class);
		intent.setAction("com.samsung.intent.action.RETAIL_UPDATE_OPEN_TIME");
		if(Build.VERSION.SDK_INT >= 26)
		{
			getActivity().startForegroundService(intent);
		}
		else
		{
			getActivity().startService(intent);
		}
	}

	final void sendCloseTimeUpdate()
	{
		Logger.verbose("updateCloseTime");
		Intent intent = new Intent(getActivity(), RetailForegroundService.class);
		intent.setAction("com.samsung.intent.action.RETAIL_UPDATE_CLOSE_TIME");
		if(Build.VERSION.SDK_INT >= 26)
		{
			getActivity().startForegroundService(intent);
		}
		else
		{
			getActivity().startService(intent);
		}
	}

	private void sendBatteryCutEnabled(boolean enabled)
	{
		Intent intent = new Intent(getActivity(), RetailForegroundService.class);
		intent.setAction("com.samsung.intent.action.RETAIL_UPDATE_BATTERY_CUT_ENABLED");
		if(Build.VERSION.SDK_INT >= 26)
		{
			getActivity().startForegroundService(intent);
		}
		else
		{
			getActivity().startService(intent);
		}
	}

	/**
	 * Opens a 24-hour picker preset to the stored time; the chosen time goes to the given
	 * listener, not back to this method.
	 */
	private void showTimePicker(String title, int hour, int minute, TimePickerDialog.OnTimeSetListener listener)
	{
		TimePickerDialog timeDialog = new TimePickerDialog(getActivity(), listener, hour, minute, true);
		timeDialog.setTitle(title);
		timeDialog.show();
	}


	/**
	 * The time parts live in four global integer settings, and unset values read as 08:00 for
	 * opening and 23:00 for closing. Every getter and setter needs an attached activity for its
	 * content resolver.
	 */
	private int getOpenHour()
	{
		//default 08:00
		return GlobalSettings.getInt(getActivity().getContentResolver(), "retail_open_hour",
				8);
	}

	void setOpenHour(int hour)
	{
		GlobalSettings.putInt(getActivity().getContentResolver(), "retail_open_hour", hour);
	}

	private int getCloseHour()
	{
		//default 23:00
		return GlobalSettings.getInt(getActivity().getContentResolver(), "retail_close_hour",
				23);
	}

	void setCloseHour(int hour)
	{
		GlobalSettings.putInt(getActivity().getContentResolver(), "retail_close_hour", hour);
	}

	private int getOpenMinute()
	{
		return GlobalSettings.getInt(getActivity().getContentResolver(), "retail_open_minute",
				0);
	}

	final void setOpenMinute(int minute)
	{
		GlobalSettings.putInt(getActivity().getContentResolver(), "retail_open_minute", minute);
	}

	private int getCloseMinute()
	{
		return GlobalSettings.getInt(getActivity().getContentResolver(), "retail_close_minute",
				0);
	}

	final void setCloseMinute(int minute)
	{
		GlobalSettings.putInt(getActivity().getContentResolver(), "retail_close_minute",
				minute);
	}

	/**
	 * Runs once per dialog: while progressDialog is non-null, a second call starts nothing. The
	 * dialog can't be dismissed with back or an outside touch, so the neutral Cancel button, which
	 * interrupts the thread, is the user's way out.
	 */
	private void startAppCheck()
	{
		Logger.verbose("startProgress");

		if(progressDialog == null)
		{
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.dismiss();
			progressDialog.setTitle("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.setButton(progressDialog.BUTTON_NEUTRAL, getString(android.R.string.cancel), new CancelClickListener(this));
			progressDialog.show();
			// The thread runs AppListLoader, which fills appLabelMap and then posts the UI
			// updates.
			appCheckThread = new Thread(new AppListLoader(this), "VR App Check");
			appCheckThread.start();
		}
	}

	/**
	 * Called from the worker thread. If the fragment is already detached nothing is posted, and
	 * the dialog is left for onDestroy to close.
	 */
	final void dismissProgress()
	{
		android.app.Activity activity = getActivity();
		if(activity == null)
		{
			return;
		}
		activity.runOnUiThread(new DismissProgressRunnable(this));
	}

	/**
	 * Builds the package-to-label map on the calling thread, which here is the scan thread. It
	 * skips this app and a fixed list of system and store packages, then keeps only packages that
	 * VrHelper reports as VR and whose application-mode metadata is vr_only or dual. The result is
	 * never null: it is empty when there is no PackageManager, and an exception stops the loop but
	 * keeps the entries found so far.
	 */
	public HashMap<String, String> findVrApps(Context context)
	{
		final PackageManager pm = context.getPackageManager();
		HashMap<String, String> appLabelMap = new HashMap<>();

		if(pm == null)
		{
			return appLabelMap;
		}

		try
		{
			List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_META_DATA);

			for(PackageInfo packageInfo : packages)
			{
				// Matching uses contains, so any package whose name includes one of these
				// fragments is skipped too.
				if(packageInfo.packageName.contains(context.getPackageName()) || packageInfo.packageName.contains(
						"com.oculus.horizon"))
				{
					continue;
				}

				if(packageInfo.packageName.contains("com.oculus.systemdriver") || packageInfo.packageName.contains(
						"com.oculus.systemactivities"))
				{
					continue;
				}

				//ignore vr setup wizard
				if(packageInfo.packageName.contains("com.samsung.android.app.vrsetupwizard"))
				{
					continue;
				}

				//ignore gearchina
				if(packageInfo.packageName.contains("com.oculus.gearchina"))
				{
					continue;
				}

				if(packageInfo.packageName.contains("com.samsung.android.hmt.vrsystem"))
				{
					continue;
				}


				//ignore sbrowser
				if(packageInfo.packageName.contains("com.sec.android.app.sbrowser"))
				{
					continue;
				}

				if(!VrHelper.isVrPackage(context, packageInfo.packageName))
				{
					continue;
				}

				Logger.verbose("vrApp check!");

				String appMode = VrHelper.getApplicationMetaData(context, packageInfo.packageName,
						"com.samsung.android.vr.application.mode");

				// Packages with no mode entry, or with any other value, are left out.
				if(!"vr_only".equals(appMode) && !"dual".equals(
						appMode))
				{
					continue;
				}

				String pkgName = packageInfo.packageName;
				// The map value is the user-visible application label.
				String className = pm.getApplicationLabel(packageInfo.applicationInfo).toString();

				appLabelMap.put(pkgName, className);
			}
		}
		catch(Exception e)
		{
			Logger.error("Exception in getVRApplicationList()", e);
		}

		return appLabelMap;
	}
}
