/*
 * Logs each VR mode change and passes the flag to the config through onVrModeChanged. It keeps no
 * other state.
 */
package unnamed;

import android.content.Context;

public class VrModeForwarder extends VrEventReceiver
{
    private final Context context;
    private final BaseVrModel config;


    public VrModeForwarder(Context context, BaseVrModel config)
    {
        this.context = context;
        this.config = config;
    }


    @Override
    public void onVrMode(boolean isVrMode)
    {
        Logger.verbose("onVrMode enabled=" + isVrMode);
        this.config.onVrModeChanged(isVrMode);
    }
}
