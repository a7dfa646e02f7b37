package unnamed;

import android.content.Context;

public class MouseControlController extends VrEventReceiver {

    private final Context context;

    public MouseControlController(Context context) {
        this.context = context;
    }

    @Override
    public void onDock(int oldState) {
        if (VrManagerHelper.apiVersion >= 14) {
            VrManagerClient.setVrModeForced(this.context, false);
            VrManagerClient.setVrInt(this.context, 0);
        } else if (VrManagerHelper.apiVersion >= 3) {
            Logger.verbose("OPTION_MOUSE_CONTROL_TYPE=0");
            VrManagerCalls.setVrStringPair(this.context, "show_mouse_pointer", "0");
        }
    }

    @Override
    public void onUnDock(int oldState) {
        if (VrManagerHelper.apiVersion >= 14) {
            VrManagerClient.setVrModeForced(this.context, true);
        } else if (VrManagerHelper.apiVersion >= 3) {
            Logger.verbose("OPTION_MOUSE_CONTROL_TYPE=1");
            VrManagerCalls.setVrStringPair(this.context, "show_mouse_pointer", "1");
        }

    }

    @Override
    public void onDeveloperModeChanged(boolean uDevModeChangedState) {
        if (VrManagerHelper.apiVersion >= 14) {
            if (uDevModeChangedState) {
                Logger.verbose("set mouse control type=0");
                VrManagerClient.setVrInt(context, 0);
            }
            else {
                Logger.verbose("set mouse control type=1");
                VrManagerClient.setVrInt(context, 1);
            }
        } else if (VrManagerHelper.apiVersion >= 3) {
            if (uDevModeChangedState) {
                VrManagerCalls.setVrStringPair(context, "show_mouse_pointer", "0");
            }
            else {
                VrManagerCalls.setVrStringPair(context, "show_mouse_pointer", "1");
            }
        }
    }

    @Override
    public void onRecovery() {
        if (VrManagerHelper.apiVersion >= 14) {
            if (context.getSystemService(VrManagerHelper.serviceName) != null) {
                Logger.verbose("set mouse control type=1");
                VrManagerClient.setVrInt(context, 1);
            } else {
                Logger.debug("VRManager was not found");
            }
        } else if (VrManagerHelper.apiVersion >= 3) {
            Logger.verbose("OPTION_MOUSE_CONTROL_TYPE=1");
            VrManagerCalls.setVrStringPair(this.context, "show_mouse_pointer", "1");
        }
    }
}
