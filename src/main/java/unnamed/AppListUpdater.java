/*
 * Runs on the UI thread after the scan and builds the demo, store-time and auto-launch categories
 * from appLabelMap. It skips all of this when the fragment is no longer attached.
 */
package unnamed;

class AppListUpdater implements Runnable
{
	final AppListLoader loader;

	AppListUpdater(AppListLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public void run()
	{
		if(loader.fragment.getActivity() != null)
		{
			loader.fragment.createDemoPreferences();
			loader.fragment.createStorePreferences();
			loader.fragment.createAppLaunchPreferences(loader.fragment.appLabelMap);
		}
		else
		{
			Logger.warn("activity null");
		}
	}
}
