/*
 * Delivers VR mode messages to the controller on the handler's looper, holding it weakly so a
 * queued message or retry does not keep it reachable; once it is collected, messages are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class VrModeHandler extends Handler
{
	private final WeakReference<VrModeController2> controllerRef;
	
	public VrModeHandler(VrModeController2 controller)
	{
		controllerRef = new WeakReference<VrModeController2>(controller);
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		Logger.verbose("handleMessage() what="+msg.what);
		
		VrModeController2 controller = controllerRef.get();
		
		if(controller == null)
		{
			return;
		}
		
		switch(msg.what)
		{
			case 1:
				// Code 1 needs a Boolean payload; anything else is logged and ignored.
				if(msg.obj != null && msg.obj instanceof Boolean)
				{
					controller.handleVrMode((boolean)msg.obj);
				}
				else
				{
					Logger.warn("unknown what="+msg.what+"obj="+(msg.obj==null?"null":msg.obj));
				}
				
				break;
			default:
				break;
		}
	}
}
