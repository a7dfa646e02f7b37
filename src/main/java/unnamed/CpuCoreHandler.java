/*
 * Runs the core lock changes of CpuCoreLockController on the handler's looper thread, so delayed
 * mount and unmount requests can be queued and cancelled by message code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class CpuCoreHandler extends Handler
{
    final CpuCoreLockController owner;
    static final int MSG_ACQUIRE_CPU_CORE_LOCK = 1;
    static final int MSG_RELEASE_CPU_CORE_LOCK = 2;


    CpuCoreHandler(CpuCoreLockController owner)
    {
        this.owner = owner;
    }


    @Override
    public void handleMessage(Message msg)
    {
        // Message codes other than the two constants are ignored.
        switch(msg.what)
        {
            case MSG_ACQUIRE_CPU_CORE_LOCK:
            {
                this.owner.acquireCpuCoreLock();
            }
            break;

            case MSG_RELEASE_CPU_CORE_LOCK:
            {
                this.owner.releaseCpuCoreLock();
            }
        }
    }
}
