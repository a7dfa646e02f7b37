/*
 * Switches a GPU setting on or off through VrHelper as VR events arrive. Docking and turning
 * developer mode on enable it, while undocking, turning developer mode off and recovery disable
 * it. Every path first checks the feature_update_adreno_config setting through VrSettings, which
 * counts as true when unset, so turning that setting off makes all four events do nothing.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.N)
public class AdrenoConfigController extends VrEventReceiver
{
    private Context context;
    private String model;

    public AdrenoConfigController(Context context, String model)
    {
        this.context = context;
        this.model = model;
    }

    @Override
    public void onDeveloperModeChanged(boolean isOn)
    {
        if(isOn)
        {
            // The setting is read again on each event rather than cached, so a change takes effect
            // from the next event without recreating this receiver.
            if(VrSettings.getBoolean(this.context.getContentResolver(), "feature_update_adreno_config", true))
            {
                VrHelper.setAdrenoConfigForNougat(this.context, true);
            }
        }
        else
        {
            if(VrSettings.getBoolean(this.context.getContentResolver(), "feature_update_adreno_config", true))
            {
                VrHelper.setAdrenoConfigForNougat(this.context, false);
            }
        }
    }


    @Override
    public void onDock(int docktype)
    {
        if(VrSettings.getBoolean(this.context.getContentResolver(), "feature_update_adreno_config", true))
        {
            VrHelper.setAdrenoConfigForNougat(this.context, true);
        }
    }


    @Override
    public void onUnDock(int reason)
    {
        if(VrSettings.getBoolean(this.context.getContentResolver(), "feature_update_adreno_config", true))
        {
            VrHelper.setAdrenoConfigForNougat(this.context, false);
        }
    }


    @Override
    public void onRecovery()
    {
        if(VrSettings.getBoolean(this.context.getContentResolver(), "feature_update_adreno_config", true))
        {
            VrHelper.setAdrenoConfigForNougat(this.context, false);
        }
    }
}
