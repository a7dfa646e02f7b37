/*
 * Runs the delayed power actions that RetailManager schedules: message 2 reboots the device and
 * message 1 shuts it down. For shutdown it picks the PowerManagerCompat.shutdown overload that
 * takes a reason string on Android N and later. Other message codes are ignored.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

class NightModeHandler extends Handler
{
	final RetailManager retailManager;

	NightModeHandler(RetailManager manager)
	{
		retailManager = manager;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			// reboot
			case 2:
				Logger.verbose(retailManager.context, "Gear VR Night mode enabled, Retail_open! reboot!");
				retailManager.powerManager.reboot("Gear VR Retail Open! reboot!");
				break;

			// shutdown
			case 1:
				Logger.verbose(retailManager.context, "Gear VR Night mode enabled, but no battery!");
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				{
					PowerManagerCompat.shutdown(retailManager.powerManager, false, "Gear VR Night mode enabled, but no battery", false);
				}
				else
				{
					PowerManagerCompat.shutdown(retailManager.powerManager, false, false);
				}
				break;

			default:
				break;
		}
	}
}
