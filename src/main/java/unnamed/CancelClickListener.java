/*
 * Handles the progress dialog's Cancel button by interrupting the scan thread that startAppCheck
 * stored in appCheckThread.
 */
package unnamed;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	final RetailSettingsFragment loader;

	CancelClickListener(RetailSettingsFragment loader)
	{
		this.loader = loader;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		loader.appCheckThread.interrupt();
	}
}
