/*
 * Dispatches several head-mounted-display broadcasts to IntentDispatcher. These are dock events
 * (the standard one and a custom one), charger ("TA") events, mount events, and launch
 * cancellation. The checks are separate ifs rather than else-ifs, but a broadcast has one action,
 * so at most one branch runs. Missing integer extras arrive as -1.
 */
package com.samsung.android.hmt.vrsvc.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.IntentDispatcher;
import unnamed.Logger;

public class HmtReceiverLollipop extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int dockState;
        int systemConnectedExtra;
        int mountStateExtra;

        Logger.verbose("onReceive action=" + action);

        IntentDispatcher intentDispatcher = new IntentDispatcher();

        // This variant accepts the platform ACTION_DOCK_EVENT as well as the custom dock action.
        // The later receivers accept only the custom one.
        if (Intent.ACTION_DOCK_EVENT.equals(action) || "com.samsung.intent.action.HMT_DOCK_EVENT".equals(action)) {
            dockState = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);
            systemConnectedExtra = intent.getIntExtra("force_sys_hmt_connected", -1);
            mountStateExtra = intent.getIntExtra("force_hmt_mount_state", -1);
            intentDispatcher.onDockEvent(context, dockState, systemConnectedExtra, mountStateExtra);
        }

        if ("com.samsung.intent.action.HMT_TA_EVENT".equals(action)) {
            String type = intent.getType();
            // The state comes from the intent's MIME type first, then from the "state" extra. If
            // both are missing, null is passed to onTaEvent.
            if (TextUtils.isEmpty(type)) {
                type = intent.getStringExtra("state");
            }
            intentDispatcher.onTaEvent(context, type);
        }

        if ("com.samsung.intent.action.HMT_MOUNT_EVENT".equals(action)) {
            String type = intent.getType();
            // Same fallback as the charger event, but the extra is named "type".
            if (TextUtils.isEmpty(type)) {
                type = intent.getStringExtra("type");
            }
            intentDispatcher.onMountEvent(context, type);
        }

        if ("com.samsung.android.intent.action.CANCEL_LAUNCHING".equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String callerApp = extras.getString("reason");
                Object intentObj = extras.get("restart_intent");
                // The restart intent must be a PendingIntent; anything else, including a missing
                // value, is logged and the cancellation is dropped.
                if (intentObj != null && intentObj instanceof PendingIntent) {
                    PendingIntent restartIntent = (PendingIntent)intentObj;
                    intentDispatcher.onCancelLaunching(context, callerApp, restartIntent);
                } else {
                    Logger.warn("unkwown restart_intent! ignored! restart_intent=" + intentObj);
                }
            } else {
                Logger.warn("extras is null! ignore cancel launching!");
            }
        }
    }
}
