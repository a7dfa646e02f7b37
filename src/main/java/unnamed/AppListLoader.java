/*
 * Worker-thread body of the installed-app scan. It fills the fragment's appLabelMap, queues
 * AppListUpdater on the UI thread, then queues the dialog dismissal, so the preferences are added
 * before the dialog closes.
 */
package unnamed;

import android.app.Activity;

class AppListLoader implements Runnable
{
	final RetailSettingsFragment fragment;

	AppListLoader(RetailSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		long start = System.currentTimeMillis();
		final Activity activity = fragment.getActivity();
		fragment.appLabelMap = fragment.findVrApps(fragment.getActivity());
		if(activity != null)
		{
			activity.runOnUiThread(new AppListUpdater(this));
		}
		fragment.dismissProgress();
		Logger.verbose("elapsed=" + (System.currentTimeMillis() - start));
	}
}
