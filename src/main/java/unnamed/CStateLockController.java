/*
 * Acquires a single lock of the SemDvfsManagerCompat.cpuPowerCollapseDisable kind on mount or when
 * developer mode turns on, and releases it on unmount or when developer mode turns off. The lock
 * object is created once in the constructor and reused.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.N)
public class CStateLockController extends VrEventReceiver
{
    private final Context context;
    private final BaseVrModel config;
    private final Object cStateLock;


    public CStateLockController(Context context, BaseVrModel config)
    {
        this.context = context;
        this.config = config;
        this.cStateLock = SemDvfsManagerCompat.createInstance(this.context, "VR_CSTATE_CONTROL", SemDvfsManagerCompat.cpuPowerCollapseDisable);
    }


    @Override
    public void onMount()
    {
        this.applyCStateLock(true);
    }


    @Override
    public void onUnMount()
    {
        this.applyCStateLock(false);
    }


    @Override
    public void onDeveloperModeChanged(boolean isOn)
    {
        if(isOn)
        {
            this.applyCStateLock(true);
        }
        else
        {
            this.applyCStateLock(false);
        }
    }


    private void applyCStateLock(boolean enable)
    {
        // The readiness check guards both directions: while config.isDeviceReady() is false,
        // neither acquire nor release runs and only a log line is written.
        if(this.config.isDeviceReady())
        {
            if(enable)
            {
                Logger.verbose("CState locked");
                SemDvfsManagerCompat.acquire(this.cStateLock);
            }
            else
            {
                Logger.verbose("CState released");
                SemDvfsManagerCompat.release(this.cStateLock);
            }
        }
        else
        {
            Logger.verbose("CStateLock ignored");
        }
    }
}
