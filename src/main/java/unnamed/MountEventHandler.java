/*
 * Delivers VR mode changes to VrManagerService on the handler's thread. It holds the service only
 * through a weak reference, so queued messages do not keep the service alive.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MountEventHandler extends Handler
{
    private final WeakReference<VrManagerService> ownerRef;

    public MountEventHandler(VrManagerService owner)
    {
        this.ownerRef = new WeakReference<>(owner);
    }


    @Override
    public void handleMessage(Message msg)
    {
        Logger.verbose("handleMessage() what=" + msg.what);
        VrManagerService owner = this.ownerRef.get();
        // Once the service has been collected, messages are dropped. Only what 1 with a Boolean
        // payload reaches handleVrMode, and other codes are ignored without a log line.
        if(owner != null)
        {
            if(msg.what == 1)
            {
                if(msg.obj != null && msg.obj instanceof Boolean)
                {
                    owner.handleVrMode(((Boolean) msg.obj).booleanValue());
                }
                else
                {
                    Logger.warn("unknown what=" + msg.what + "obj=" + (msg.obj == null ? "null" : msg.obj));
                }
            }
        }
    }
}
