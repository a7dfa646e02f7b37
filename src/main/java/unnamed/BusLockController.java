/*
 * Holds a minimum and a maximum bus lock while the headset is mounted or developer mode is on, and
 * lets go of both on unmount or when developer mode turns off. The two lock objects are created
 * once in the constructor through SemDvfsManagerCompat and reused. applyBusLock is the single
 * place that sets their values and acquires or releases them.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.N)
public class BusLockController extends VrEventReceiver
{
    private final Context context;
    private final BaseVrModel config;
    private final Object busMinLock;
    private final Object busMaxLock;


    public BusLockController(Context context, BaseVrModel config)
    {
        this.context = context;
        this.config = config;
        this.busMinLock = SemDvfsManagerCompat.createInstance(this.context, "VR_BUS_MIN", SemDvfsManagerCompat.busMin);
        this.busMaxLock = SemDvfsManagerCompat.createInstance(this.context, "VR_BUS_MAX", SemDvfsManagerCompat.busMax);
    }


    @Override
    public void onMount()
    {
        this.applyBusLock(true);
    }


    @Override
    public void onUnMount()
    {
        this.applyBusLock(false);
    }


    @Override
    public void onDeveloperModeChanged(boolean isOn)
    {
        if(isOn)
        {
            this.applyBusLock(true);
        }
        else
        {
            this.applyBusLock(false);
        }
    }


    private void applyBusLock(boolean enable)
    {
        if(enable)
        {
            // The config returns -1 when no bus minimum is set, and that lock is then left alone.
            // Each limit is checked on its own, so a config may set only one of the two.
            int busMinValue = this.config.getBusMin();
            if(busMinValue != -1)
            {
                SemDvfsManagerCompat.setDvfsValue(this.busMinLock, busMinValue);
                SemDvfsManagerCompat.acquire(this.busMinLock);
                Logger.verbose("BusLock minBus=" + busMinValue);
            }
            else
            {
                Logger.verbose("BusLock min ignored");
            }

            int busMaxValue = this.config.getBusMax();
            if(busMaxValue != -1)
            {
                SemDvfsManagerCompat.setDvfsValue(this.busMaxLock, busMaxValue);
                SemDvfsManagerCompat.acquire(this.busMaxLock);
                Logger.verbose("BusLock maxBus=" + busMaxValue);
            }
            else
            {
                Logger.verbose("BusLock max ignored");
            }
        }
        else
        {
            // Both locks are released together, with no check of which ones the enable path
            // acquired.
            SemDvfsManagerCompat.release(this.busMinLock);
            SemDvfsManagerCompat.release(this.busMaxLock);
            Logger.verbose("BusLock release");
        }
    }
}
