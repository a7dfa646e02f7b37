/*
 * Announces headset mount and unmount to this process, to other apps and to the system. On each
 * transition it sets "sys.hmt.mounted" and then sends, in order, a local broadcast, a sticky
 * broadcast carrying state 1 or 0, and a foreground broadcast to all users. On API 23 and later it
 * also starts a proximity-sensor intent whose MIME type carries "1" or "0". After boot on API 22
 * and earlier it sends only the "0" proximity intent, and recovery resets the property without
 * broadcasting.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

public class MountBroadcaster extends VrEventReceiver {

    /**
     * Used for the LocalBroadcastManager lookup and for the broadcasts sent to all users.
     */
    private Context context;

    public MountBroadcaster(Context context) {
        this.context = context;
    }

    @Override
    public void onPostMount() {
        Logger.verbose("onPostMount sendHmtMountEvent");
        SystemPropertiesCompat.set("sys.hmt.mounted", "true");
        sendLocalMountEvent();
        sendMountStickyEvent();
        sendMountBroadcast();
        // The proximity intent carries the state in its MIME type: "1" here, "0" on unmount and
        // after boot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.verbose("onPostMount send proximity mount to compatibility");
            Intent it = new Intent("android.intent.action.proximity_sensor");
            it.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            it.setType("1");
            VrHelper.startActivityAsCurrentUser(it);
        }
    }

    @Override
    public void onPostUnMount() {
        Logger.verbose("onPostUnMount sendHmtUnMountEvent");
        SystemPropertiesCompat.set("sys.hmt.mounted", "false");
        sendLocalUnmountEvent();
        sendUnmountStickyEvent();
        sendUnmountBroadcast();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.verbose("onPostUnMount send proximity unmount to compatibility");
            Intent it = new Intent("android.intent.action.proximity_sensor");
            it.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            it.setType("0");
            VrHelper.startActivityAsCurrentUser(it);
        }
    }

    @Override
    public void onPostBoot() {
        // This covers the opposite API range from the mount and unmount proximity intents, and the
        // intent is sent without FLAG_RECEIVER_REGISTERED_ONLY.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Logger.verbose("onForceUnMount sendBroadcast action=android.intent.action.proximity_sensor (force send proximity off intent)");
            Intent it = new Intent("android.intent.action.proximity_sensor");
            it.setType("0");
            VrHelper.startActivityAsCurrentUser(it);
        }
    }

    @Override
    public void onRecovery() {
        // Only the property is reset; no broadcast is sent, so the sticky broadcast keeps the last
        // mount state that was sent.
        SystemPropertiesCompat.set("sys.hmt.mounted", "false");
    }

    /**
     * Delivered only inside this process through LocalBroadcastManager, separately from the
     * HMT_MOUNT that sendMountBroadcast sends to all users.
     */
    private void sendLocalMountEvent() {
        Logger.verbose("sendLocalDockEvent action=ACTION_HMT_MOUNT");
        Intent it = new Intent("com.samsung.intent.action.HMT_MOUNT");
        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
    }

    private void sendLocalUnmountEvent() {
        Logger.verbose("sendLocalUndockEvent action=ACTION_HMT_UNMOUNT");
        Intent it = new Intent("com.samsung.intent.action.HMT_UNMOUNT");
        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
    }

    private void sendMountBroadcast() {
        Intent itMount = new Intent("com.samsung.intent.action.HMT_MOUNT");
        itMount.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        itMount.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        context.sendBroadcastAsUser(itMount, UserHandleCompat.allUsers);
    }

    /**
     * Sticky, so a receiver that registers later still gets the last state (1 for mounted, 0 for
     * unmounted); FLAG_RECEIVER_REPLACE_PENDING lets a newer state replace one not yet delivered.
     */
    private void sendMountStickyEvent() {
        Intent itSticky = new Intent("com.samsung.intent.action.HMT_MOUNT_STICKY_EVENT");
        itSticky.putExtra("com.samsung.intent.extra.HMT_MOUNT_STATE", 1);
        itSticky.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        itSticky.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        context.sendStickyBroadcastAsUser(itSticky, UserHandleCompat.allUsers);
    }

    /**
     * Unlike the mount broadcast, this one adds the extra "sensor_event" set to true, as its
     * sticky counterpart does.
     */
    private void sendUnmountBroadcast() {
        Intent itUnmount = new Intent("com.samsung.intent.action.HMT_UNMOUNT");
        itUnmount.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        itUnmount.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        itUnmount.putExtra("sensor_event", true);
        context.sendBroadcastAsUser(itUnmount, UserHandleCompat.allUsers);
    }

    private void sendUnmountStickyEvent() {
        Intent itStick = new Intent("com.samsung.intent.action.HMT_MOUNT_STICKY_EVENT");
        itStick.putExtra("com.samsung.intent.extra.HMT_MOUNT_STATE", 0);
        itStick.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        itStick.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        itStick.putExtra("sensor_event", true);
        context.sendStickyBroadcastAsUser(itStick, UserHandleCompat.allUsers);
    }

}
