/*
 * Posted to the UI thread to dismiss the scan's progress dialog; clearing the field afterwards
 * lets startAppCheck create a new dialog.
 */
package unnamed;

class DismissProgressRunnable implements Runnable
{
	final RetailSettingsFragment fragment;

	DismissProgressRunnable(RetailSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		if(fragment.progressDialog != null)
		{
			fragment.progressDialog.dismiss();
			fragment.progressDialog = null;
		}
	}
}
