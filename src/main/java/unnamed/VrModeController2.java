/*
 * Switches the display panel in and out of VR mode by posting a message to its own handler, which
 * calls handleVrMode on the handler's thread. A new request replaces any pending one, a failed
 * write retries each second until it succeeds, and shutdown cancels pending requests. setCallback
 * must be called before a switch completes.
 */
package unnamed;

import android.content.Context;

public class VrModeController2
{
	private VrModeCallback callback;
	private final VrModeHandler handler = new VrModeHandler(this);
	private Context context;
	
	public VrModeController2(Context context)
	{
		Logger.verbose("VrModeController created");
		this.context = context;
	}
	
	public void onSystemReady()
	{
		Logger.verbose("systemReady");
	}
	
	public void onSystemShutdown()
	{
		Logger.verbose("systemShutdown");
		handler.removeMessages(1);
	}
	
	public void setCallback(VrModeCallback callback)
	{
		this.callback = callback;
	}
	
	public void setVrMode(boolean enable)
	{
		Logger.verbose("setVrMode enable="+enable);
		// Dropping queued messages first means only the latest value runs, and a pending retry is
		// cancelled too.
		handler.removeMessages(1);
		handler.sendMessage(handler.obtainMessage(1, enable));
	}
	
	final void handleVrMode(boolean enable)
	{
		Logger.verbose("handleVRMode enable="+enable);
		if(enable)
		{
			boolean ok = false;
			
			// On these SDK levels the sysfs write is skipped and counted as success.
			if(SdkVersionChecks.isAtLeastSdk180000())
			{
				ok = true;
				Logger.debug("hmt_on=1 ignored.");
			}
			else
			{
				ok = SysfsWriter.writeValue(context, "/sys/class/lcd/panel/hmt_on", "1");
			}
			
			if(ok) 
			{
				callback.onVrModeChanged(true);
			}
			else
			{
				Logger.error("try again...");
				// Retries with the same value until it succeeds or a later setVrMode or
				// onSystemShutdown removes it.
				handler.sendMessageDelayed(handler.obtainMessage(1, enable), 1000);
			}
		}
		else
		{
			boolean ok = false;
			
			if(SdkVersionChecks.isAtLeastSdk180000())
			{
				ok = true;
				Logger.debug("hmt_on=0 ignored.");
			}
			else
			{
				ok = SysfsWriter.writeValue(context, "/sys/class/lcd/panel/hmt_on", "0");
			}
			
			if(ok)
			{
				callback.onVrModeChanged(false);
			}
			else
			{
				Logger.error("try again...");
				handler.sendMessageDelayed(handler.obtainMessage(1, enable), 1000);
			}
		}
	}
}
