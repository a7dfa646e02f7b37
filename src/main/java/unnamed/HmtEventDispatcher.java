/*
 * Turns a bit mask of changed flags into listener callbacks and intents started on HmtService. Set
 * bits are handled in a fixed order: dock (0x1), undock (0x2), undock with the abnormal state
 * (0x4), mount (0x10), unmount (0x20), VR mode on and off (0x40, 0x80), then TA events (0x100 to
 * 0x400). Several bits in one call are all handled in that order. The state field remembers a
 * plain (16) or tethered (32) dock so undock callbacks carry the same value.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.samsung.android.hmt.vrsvc.service.HmtService;

public class HmtEventDispatcher {
    /**
     * Every listener call is guarded, so null only skips callbacks and the intents still go out.
     */
    private final DeviceEventDispatcher listener;
    private Context context;
    /**
     * 0 when undocked, 16 or 32 after a dock bit; OR'ed with 0x1 or 0x2 to form the value passed
     * to dock and undock callbacks.
     */
    int state = 0;

    public HmtEventDispatcher(Context context, DeviceEventDispatcher listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * events is only forwarded as the VR mode type extra for bits 0x40 and 0x80.
     */
    public void applyFlags(int changedFlag, int events) {
        if ((changedFlag & 0x1) != 0) {
            // Example: changedFlag 0x1001 gives state 32, so callbacks get 0x21 and the tethered
            // dock state is sent; 0x1 alone gives 16, value 0x11 and the plain state.
            state = (changedFlag & 0x1000) != 0 ? 32 : 16;
            if (listener != null) {
                listener.notifyPreDock(0x1 | state);
                listener.notifyDock(0x1 | state);
                listener.notifyPostDock(0x1 | state);
            }
            notifyDockStateChanged(state == 16
                            ? DockStateIntents.dockStateHmt
                            : DockStateIntents.dockStateHmtTethered);
        }
        // Undock callbacks see the state from the last dock before it is reset; if dock and undock
        // bits arrive together, the dock runs first and the undock then clears it.
        if ((changedFlag & 0x2) != 0) {
            if (listener != null) {
                listener.notifyPreUnDock(0x1 | state);
                listener.notifyUnDock(0x1 | state);
                listener.notifyPostUnDock(0x1 | state);
            }
            state = 0;
            notifyDockStateChanged(0);
        }
        if ((changedFlag & 0x4) != 0) {
            if (listener != null) {
                // 0x2 in place of 0x1 lets listeners tell this undock from the ordinary one.
                listener.notifyPreUnDock(0x2 | state);
                listener.notifyUnDock(0x2 | state);
                listener.notifyPostUnDock(0x2 | state);
            }
            state = 0;
            notifyDockStateChanged(DockStateIntents.dockStateAbnormal);
        }
        if ((changedFlag & 0x10) != 0) {
            if (listener != null) {
                listener.notifyPreMount();
                listener.notifyMount();
                listener.notifyPostMount();
            }
            notifyProximityEventChanged(true);
        }
        if ((changedFlag & 0x20) != 0) {
            if (listener != null) {
                listener.notifyPreUnMount();
                listener.notifyUnMount();
                listener.notifyPostUnMount();
            }
            notifyProximityEventChanged(false);
        }
        if ((changedFlag & 0x40) != 0) {
            if (listener != null) {
                listener.notifyVrMode(true);
            }
            notifyVrStateChanged(1, events);
        }
        if ((changedFlag & 0x80) != 0) {
            if (listener != null) {
                listener.notifyVrMode(false);
            }
            notifyVrStateChanged(0, events);
        }
        // TA bits map to event numbers 1, 2 and 3, sent as a string extra, with no listener call.
        if ((changedFlag & 0x100) != 0) {
            notifyTAEventChanged(1);
        }
        if ((changedFlag & 0x200) != 0) {
            notifyTAEventChanged(2);
        }
        if ((changedFlag & 0x400) != 0) {
            notifyTAEventChanged(3);
        }
    }

    private synchronized void notifyProximityEventChanged(boolean mount) {
        Logger.verbose("notifyProximityEventChanged mount=" + mount);
        Intent intent = new Intent(context, HmtService.class);
        intent.setAction("com.samsung.intent.action.HMT_MOUNT_EVENT");
        // Mount type goes out as the string "1" or "0", while dock and VR states go out as ints.
        intent.putExtra("type", mount ? "1" : "0");
        sendHmtBroadcast(intent);
    }

    private synchronized void notifyTAEventChanged(int event) {
        Logger.verbose("notifyTAEventChanged event=" + event);
        Intent intent = new Intent(context, HmtService.class);
        intent.setAction("com.samsung.intent.action.HMT_TA_EVENT");
        intent.putExtra("state", Integer.toString(event));
        sendHmtBroadcast(intent);
    }

    private synchronized void notifyDockStateChanged(int dockState) {
        Logger.verbose("notifyDockStateChanged dockState=" + dockState);
        Intent intent = new Intent(context, HmtService.class);
        intent.setAction("com.samsung.intent.action.HMT_DOCK_EVENT");
        intent.putExtra("com.samsung.intent.extra.HMT_DOCK_STATE", dockState);
        sendHmtBroadcast(intent);
    }

    private synchronized void notifyVrStateChanged(int state, int type) {
        Logger.verbose("notifyVrStateChanged state=" + state + " type=" + type);
        Intent intent = new Intent(context, HmtService.class);
        intent.setAction("com.samsung.intent.action.HMT_VR_MODE_EVENT");
        intent.putExtra("com.samsung.intent.extra.HMT_VR_MODE_STATE", state);
        intent.putExtra("com.samsung.intent.extra.HMT_VR_MODE_TYPE", type);
        sendHmtBroadcast(intent);
    }

    /**
     * From API 26 (O), a service started from the background needs the foreground-service start,
     * so that variant is used there; both paths target the current user.
     */
    private void sendHmtBroadcast(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UserContextCompat.startForegroundServiceAsUser(context, intent,
                    UserHandleCompat.currentUser);
        } else {
            UserContextCompat.startServiceAsUser(context, intent,
                    UserHandleCompat.currentUser);
        }
    }
}
