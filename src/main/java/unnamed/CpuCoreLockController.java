/*
 * Applies the cpuCoreNumMin lock from SemDvfsManagerCompat while VR is in use, using the core
 * count from the config. Mount and unmount go through CpuCoreHandler with a one-second delay, and
 * undock releases at once through the same handler. Developer-mode changes call acquire and
 * release directly. The locked flag is shared by both paths and stops acquire or release from
 * running twice in a row.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

@TargetApi(Build.VERSION_CODES.N)
public class CpuCoreLockController extends VrEventReceiver
{
    private boolean locked = false;
    /**
     * The handler is created in a field initializer with no looper given, so it runs on the looper
     * of the thread that constructs this controller.
     */
    Handler handler = new CpuCoreHandler(this);
    private final Context context;
    private final BaseVrModel config;
    private final Object cpuCoreLock;


    public CpuCoreLockController(Context context, BaseVrModel config)
    {
        this.context = context;
        this.config = config;
        this.cpuCoreLock = SemDvfsManagerCompat.createInstance(this.context, "VR_CORE_NUM_MIN", SemDvfsManagerCompat.cpuCoreNumMin);
    }


    @Override
    public void onUnDock(int reason)
    {
        Logger.warn("onUnDock!");

        this.handler.removeMessages(CpuCoreHandler.MSG_ACQUIRE_CPU_CORE_LOCK);
        this.handler.removeMessages(CpuCoreHandler.MSG_RELEASE_CPU_CORE_LOCK);
        this.handler.sendEmptyMessage(CpuCoreHandler.MSG_RELEASE_CPU_CORE_LOCK);
    }


    @Override
    public void onMount()
    {
        Logger.warn("onMount!");

        // Both pending messages are removed first, so only the latest event acts. For example, a
        // mount followed by an unmount half a second later cancels the acquire, and a release runs
        // one second after the unmount.
        this.handler.removeMessages(CpuCoreHandler.MSG_ACQUIRE_CPU_CORE_LOCK);
        this.handler.removeMessages(CpuCoreHandler.MSG_RELEASE_CPU_CORE_LOCK);
        this.handler.sendEmptyMessageDelayed(CpuCoreHandler.MSG_ACQUIRE_CPU_CORE_LOCK, 1000);
    }


    @Override
    public void onUnMount()
    {
        Logger.warn("onUnMount!");

        this.handler.removeMessages(CpuCoreHandler.MSG_ACQUIRE_CPU_CORE_LOCK);
        this.handler.removeMessages(CpuCoreHandler.MSG_RELEASE_CPU_CORE_LOCK);
        this.handler.sendEmptyMessageDelayed(CpuCoreHandler.MSG_RELEASE_CPU_CORE_LOCK, 1000);
    }


    @Override
    public void onDeveloperModeChanged(boolean isOn)
    {
        if(isOn)
        {
            this.acquireCpuCoreLock();
        }
        else
        {
            this.releaseCpuCoreLock();
        }
    }


    final void acquireCpuCoreLock()
    {
        if(this.locked == false)
        {
            int cpuCoreValue = this.config.getCpuCoreNum();
            if(cpuCoreValue != -1)
            {
                SemDvfsManagerCompat.setDvfsValue(this.cpuCoreLock, cpuCoreValue);
                SemDvfsManagerCompat.acquire(this.cpuCoreLock);
                Logger.verbose("CpuCoreLock core=" + cpuCoreValue);
            }
            else
            {
                Logger.verbose("CpuCoreLock ignored");
            }
            // locked becomes true even when the core count is -1 and nothing was acquired, so a
            // later release still runs and clears the flag.
            this.locked = true;
        }
        else
        {
            Logger.error("already locked!");
        }
    }


    final void releaseCpuCoreLock()
    {
        if(this.locked == true)
        {
            SemDvfsManagerCompat.release(this.cpuCoreLock);
            Logger.verbose("CpuCoreLock release");
            this.locked = false;
        }
        else
        {
            Logger.error("already unlocked!");
        }
    }
}
