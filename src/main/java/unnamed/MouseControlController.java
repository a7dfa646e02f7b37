/*
 * Configures the system mouse pointer through the VR manager system service around VR sessions,
 * choosing an interface by VrManagerHelper.vrApiVersion. From version 14, GearVrManagerLocal calls
 * set pointer visibility and a control type. From 3 to 13, the single string system option
 * show_mouse_pointer is set instead, and below 3 every callback does nothing. Docking hides the
 * pointer, undocking shows it, and developer mode changes and recovery set it again.
 */
package unnamed;

import android.content.Context;

public class MouseControlController extends VrEventReceiver {

    private final Context context;

    public MouseControlController(Context context) {
        this.context = context;
    }

    @Override
    public void onDock(int oldState) {
        if (VrManagerHelper.vrApiVersion >= 14) {
            // On dock the pointer is hidden and the control type set to 0; undock only re-enables
            // the pointer and leaves the control type as it is.
            GearVrManagerLocal.setSystemMouseShowMouseEnabled(this.context.getSystemService(VrManagerHelper.vrManagerServiceName), false);
            GearVrManagerLocal.setSystemMouseControlType(this.context.getSystemService(VrManagerHelper.vrManagerServiceName), 0);
        } else if (VrManagerHelper.vrApiVersion >= 3) {
            Logger.verbose("OPTION_MOUSE_CONTROL_TYPE=0");
            VrManagerHelper.setSystemOption(this.context.getSystemService(VrManagerHelper.vrManagerServiceName), "show_mouse_pointer", "0");
        }
    }

    @Override
    public void onUnDock(int oldState) {
        if (VrManagerHelper.vrApiVersion >= 14) {
            GearVrManagerLocal.setSystemMouseShowMouseEnabled(this.context.getSystemService(VrManagerHelper.vrManagerServiceName), true);
        } else if (VrManagerHelper.vrApiVersion >= 3) {
            Logger.verbose("OPTION_MOUSE_CONTROL_TYPE=1");
            VrManagerHelper.setSystemOption(this.context.getSystemService(VrManagerHelper.vrManagerServiceName), "show_mouse_pointer", "1");
        }

    }

    @Override
    public void onDeveloperModeChanged(boolean uDevModeChangedState) {
        // Developer mode on maps to control type 0 or option "0", and off maps to type 1 or option
        // "1". For example, turning it off at API version 14 sets type 1.
        if (VrManagerHelper.vrApiVersion >= 14) {
            if (uDevModeChangedState) {
                Logger.verbose("set mouse control type=0");
                GearVrManagerLocal.setSystemMouseControlType(context.getSystemService(VrManagerHelper.vrManagerServiceName), 0);
            }
            else {
                Logger.verbose("set mouse control type=1");
                GearVrManagerLocal.setSystemMouseControlType(context.getSystemService(VrManagerHelper.vrManagerServiceName), 1);
            }
        } else if (VrManagerHelper.vrApiVersion >= 3) {
            if (uDevModeChangedState) {
                VrManagerHelper.setSystemOption(context.getSystemService(VrManagerHelper.vrManagerServiceName), "show_mouse_pointer", "0");
            }
            else {
                VrManagerHelper.setSystemOption(context.getSystemService(VrManagerHelper.vrManagerServiceName), "show_mouse_pointer", "1");
            }
        }
    }

    @Override
    public void onRecovery() {
        if (VrManagerHelper.vrApiVersion >= 14) {
            // Only this path checks for a missing VR manager service; when absent it logs and
            // changes nothing.
            if (context.getSystemService(VrManagerHelper.vrManagerServiceName) != null) {
                Logger.verbose("set mouse control type=1");
                GearVrManagerLocal.setSystemMouseControlType(context.getSystemService(VrManagerHelper.vrManagerServiceName), 1);
            } else {
                Logger.debug("VRManager was not found");
            }
        } else if (VrManagerHelper.vrApiVersion >= 3) {
            Logger.verbose("OPTION_MOUSE_CONTROL_TYPE=1");
            VrManagerHelper.setSystemOption(this.context.getSystemService(VrManagerHelper.vrManagerServiceName), "show_mouse_pointer", "1");
        }
    }
}
