/*
 * Announces dock and undock after they complete, in a fixed order: a local broadcast inside the
 * app, a sticky dock-state broadcast, then a global connected or disconnected broadcast. Each
 * intent carries the raw flags as the state extra, and the undock global and sticky intents also
 * carry an abnormal boolean taken from the low nibble. Global and sticky intents go to
 * UserHandleCompat.allUsers and reach only receivers registered at runtime.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Dock event broadcast list
 * - ACTION_HMT_CONNECTED(local)
 * - ACTION_HMT_DISCONNECTED(local)
 * - ACTION_HMT_CONNECTED
 * - ACTION_HMT_DISCONNECTED
 * - ACTION_HMT_DOCK_STICKY_EVENT
 */
public class DockEventBroadcaster extends VrEventReceiver {
    private Context context;

    public DockEventBroadcaster(Context context) {
        this.context = context;
    }

    @Override
    public void onPostDock(int flags) {
        sendLocalConnectedBroadcast(flags);
        sendDockStickyBroadcast(flags);
        sendConnectedBroadcast(flags);
    }

    @Override
    public void onPostUnDock(int flags) {
        sendLocalDisconnectedBroadcast(flags);
        sendUndockStickyBroadcast(flags);
        sendDisconnectedBroadcast(flags);
    }

    private void sendLocalConnectedBroadcast(int state) {
        Logger.verbose("sendLocalDockEvent action=ACTION_HMT_CONNECTED");

        Intent dockIntent = new Intent("com.samsung.intent.action.HMT_CONNECTED");
        dockIntent.putExtra("state", state);
        // LocalBroadcastManager delivers only to receivers registered with it in this process, so
        // this copy never leaves the app.
        LocalBroadcastManager.getInstance(context).sendBroadcast(dockIntent);
    }

    private void sendLocalDisconnectedBroadcast(int state) {
        Logger.verbose("sendLocalUndockEvent action=ACTION_HMT_DISCONNECTED");

        Intent undockIntent = new Intent("com.samsung.intent.action.HMT_DISCONNECTED");
        undockIntent.putExtra("state", state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(undockIntent);
    }

    private void sendConnectedBroadcast(int state) {
        Logger.verbose("sendBroadcast action=ACTION_HMT_CONNECTED");
        Intent dockIntent = new Intent("com.samsung.intent.action.HMT_CONNECTED");
        // Registered-only means receivers declared in a manifest are not started for this intent;
        // the foreground flag gives delivery foreground priority.
        dockIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        dockIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        dockIntent.putExtra("state", state);
        context.sendBroadcastAsUser(dockIntent, UserHandleCompat.allUsers);
    }

    private void sendDisconnectedBroadcast(int state) {
        Logger.verbose("sendBroadcast action=ACTION_HMT_DISCONNECTED");
        Intent undockIntent = new Intent("com.samsung.intent.action.HMT_DISCONNECTED");
        undockIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        undockIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        undockIntent.putExtra("state", state);
        // The low nibble carries the reason (1 normal, 2 abnormal) under the dock bits, e.g. 0x12.
        undockIntent.putExtra("abnormal", (state & 0xF) == 2);
        context.sendBroadcastAsUser(undockIntent, UserHandleCompat.allUsers);
    }

    private void sendDockStickyBroadcast(int state) {
        Logger.verbose("sendStickyDockEvent");
        Intent stickyDockIntent = new Intent("com.samsung.intent.action.HMT_DOCK_STICKY_EVENT");
        // HMT_DOCK_STATE is 1 here and 0 in the undock version, so the one sticky action holds the
        // latest dock state for receivers that register later.
        stickyDockIntent.putExtra("com.samsung.intent.extra.HMT_DOCK_STATE", 1);
        stickyDockIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        // Replace-pending lets a newer sticky event supersede one still queued, so quick dock and
        // undock pairs do not pile up.
        stickyDockIntent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        stickyDockIntent.putExtra("state", state);
        context.sendStickyBroadcastAsUser(stickyDockIntent, UserHandleCompat.allUsers);
    }

    private void sendUndockStickyBroadcast(int state) {
        Logger.verbose("sendStickyUndockEvent");
        Intent stickyDockIntent = new Intent("com.samsung.intent.action.HMT_DOCK_STICKY_EVENT");
        stickyDockIntent.putExtra("com.samsung.intent.extra.HMT_DOCK_STATE", 0);
        stickyDockIntent.putExtra("state", state);
        // Same rule as the global undock intent: 0x12 gives true, 0x11 gives false.
        stickyDockIntent.putExtra("abnormal", (state & 0xF) == 2);
        stickyDockIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        stickyDockIntent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        context.sendStickyBroadcastAsUser(stickyDockIntent, UserHandleCompat.allUsers);
    }
}
