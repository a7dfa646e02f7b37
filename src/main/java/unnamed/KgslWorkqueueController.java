/*
 * Tunes the kgsl-events and kgsl-workqueue work queues and the pwrscale node through sysfs while
 * VR is active. Mount and developer-mode-on write the VR values, and unmount and
 * developer-mode-off write the normal ones back. Every change is followed by reading all five
 * nodes back into the log, and onRecovery only logs the current values. All writes and reads go
 * through SysfsWriter with the stored context.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.N)
public class KgslWorkqueueController extends VrEventReceiver
{
    private Context context;
    private final String model;


    public KgslWorkqueueController(Context context, String model)
    {
        this.context = context;
        this.model = model;
    }


    @Override
    public void onMount()
    {
        this.applyKgslTuning(true);
    }


    @Override
    public void onUnMount()
    {
        this.applyKgslTuning(false);
    }


    @Override
    public void onDeveloperModeChanged(boolean isOn)
    {
        if(isOn)
        {
            this.applyKgslTuning(true);
        }
        else
        {
            this.applyKgslTuning(false);
        }
    }


    @Override
    public void onRecovery()
    {
        Logger.verbose("onRecovery EventCpuMask=" + SysfsWriter.readValue(this.context, "/sys/bus/workqueue/devices/kgsl-events/cpumask")
                + " EventNice=" + SysfsWriter.readValue(this.context, "/sys/bus/workqueue/devices/kgsl-events/nice")
                + " WQCpuMask=" + SysfsWriter.readValue(this.context, "/sys/bus/workqueue/devices/kgsl-workqueue/cpumask")
                + " WQNice=" + SysfsWriter.readValue(this.context, "/sys/bus/workqueue/devices/kgsl-workqueue/nice")
                + " PWRScale=" + SysfsWriter.readValue(this.context, "/sys/class/kgsl/kgsl-3d0/pwrscale")
        );
    }


    private void applyKgslTuning(boolean enable)
    {
        if(enable)
        {
            // The cpumask change is made only for the one model string tested here, compared
            // ignoring case. Other models keep their current masks and only get the nice and
            // pwrscale writes.
            if("MSM8996".equalsIgnoreCase(this.model))
            {
                // The workqueue cpumask file takes a hexadecimal CPU bitmask, so 3 limits both
                // queues to CPUs 0 and 1.
                SysfsWriter.writeValue(this.context, "/sys/bus/workqueue/devices/kgsl-events/cpumask", "3", false);
                SysfsWriter.writeValue(this.context, "/sys/bus/workqueue/devices/kgsl-workqueue/cpumask", "3", false);
            }
            // A nice value of -20 is the highest scheduling priority, so the worker threads of
            // both queues are favoured over normal tasks.
            SysfsWriter.writeValue(this.context, "/sys/bus/workqueue/devices/kgsl-events/nice", "-20", false);
            SysfsWriter.writeValue(this.context, "/sys/bus/workqueue/devices/kgsl-workqueue/nice", "-20", false);
            SysfsWriter.writeValue(this.context, "/sys/class/kgsl/kgsl-3d0/pwrscale", "0", false);

            // Reading back after the writes puts into the log what the nodes hold now, which can
            // differ from what was written if a write did not take effect.
            Logger.verbose("onMount EventCpuMask=" + SysfsWriter.readValue(this.context, "/sys/bus/workqueue/devices/kgsl-events/cpumask")
                            + " EventNice=" + SysfsWriter.readValue(this.context, "/sys/bus/workqueue/devices/kgsl-events/nice")
                            + " WQCpuMask=" + SysfsWriter.readValue(this.context, "/sys/bus/workqueue/devices/kgsl-workqueue/cpumask")
                            + " WQNice=" + SysfsWriter.readValue(this.context, "/sys/bus/workqueue/devices/kgsl-workqueue/nice")
                            + " PWRScale=" + SysfsWriter.readValue(this.context, "/sys/class/kgsl/kgsl-3d0/pwrscale")
            );
        }
        else
        {
            if("MSM8996".equalsIgnoreCase(this.model))
            {
                // The mask f covers CPUs 0 through 3, so both queues are widened again when VR
                // ends.
                SysfsWriter.writeValue(this.context, "/sys/bus/workqueue/devices/kgsl-events/cpumask", "f", false);
                SysfsWriter.writeValue(this.context, "/sys/bus/workqueue/devices/kgsl-workqueue/cpumask", "f", false);
            }
            // 0 restores the default nice value, and 1 is written back to pwrscale, reversing the
            // 0 written on mount.
            SysfsWriter.writeValue(this.context, "/sys/bus/workqueue/devices/kgsl-events/nice", "0", false);
            SysfsWriter.writeValue(this.context, "/sys/bus/workqueue/devices/kgsl-workqueue/nice", "0", false);
            SysfsWriter.writeValue(this.context, "/sys/class/kgsl/kgsl-3d0/pwrscale", "1", false);

            Logger.verbose("onUnMount EventCpuMask=" + SysfsWriter.readValue(this.context, "/sys/bus/workqueue/devices/kgsl-events/cpumask")
                            + " EventNice=" + SysfsWriter.readValue(this.context, "/sys/bus/workqueue/devices/kgsl-events/nice")
                            + " WQCpuMask=" + SysfsWriter.readValue(this.context, "/sys/bus/workqueue/devices/kgsl-workqueue/cpumask")
                            + " WQNice=" + SysfsWriter.readValue(this.context, "/sys/bus/workqueue/devices/kgsl-workqueue/nice")
                            + " PWRScale=" + SysfsWriter.readValue(this.context, "/sys/class/kgsl/kgsl-3d0/pwrscale")
            );
        }
    }
}
