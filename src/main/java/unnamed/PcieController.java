/*
 * Writes a model-specific value to a PCIe sysfs node when VR starts or developer mode turns on,
 * and another value when VR ends or developer mode turns off. The constructor picks the node and
 * both values from the model string once. For a model it does not know, all three stay null and
 * applyPcieControl then does nothing.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.N)
public class PcieController extends VrEventReceiver
{
    private Context context;
    private final String sysfsPath;
    private final String onValue;
    private final String offValue;


    public PcieController(Context context, String model)
    {
        this.context = context;
        // The model is matched ignoring case. The first two models share the same node path but
        // use different on and off values.
        if("EXYNOS8895".equalsIgnoreCase(model))
        {
            this.sysfsPath = "/sys/devices/platform/116a0000.pcie0/pcie_sysfs";
            this.onValue = "5";
            this.offValue = "6";
        }
        else if("EXYNOS9810".equalsIgnoreCase(model))
        {
            this.sysfsPath = "/sys/devices/platform/116a0000.pcie0/pcie_sysfs";
            this.onValue = "11";
            this.offValue = "10";
        }
        else if("EXYNOS9820".equalsIgnoreCase(model))
        {
            this.sysfsPath = "/sys/devices/platform/13ed0000.pcie0/pcie_sysfs";
            this.onValue = "11";
            this.offValue = "10";
        }
        else
        {
            this.sysfsPath = null;
            this.onValue = null;
            this.offValue = null;
        }
    }


    @Override
    public void onMount()
    {
        this.applyPcieControl(true);
    }


    @Override
    public void onUnMount()
    {
        this.applyPcieControl(false);
    }


    @Override
    public void onDeveloperModeChanged(boolean isOn)
    {
        if(isOn)
        {
            this.applyPcieControl(true);
        }
        else
        {
            this.applyPcieControl(false);
        }
    }


    private void applyPcieControl(boolean enable)
    {
        // All three fields are set together in the constructor, so in practice this check asks
        // whether the model was recognised.
        if((this.sysfsPath != null && this.offValue != null && this.onValue != null))
        {
            if(enable)
            {
                SysfsWriter.writeValue(this.context, this.sysfsPath, this.onValue, false);
                Logger.verbose("Pcie control ON");
            }
            else
            {
                SysfsWriter.writeValue(this.context, this.sysfsPath, this.offValue, false);
                Logger.verbose("Pcie control OFF");
            }
        }
    }
}
