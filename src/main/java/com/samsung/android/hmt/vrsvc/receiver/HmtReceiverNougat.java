/*
 * Handles only the pending-launch broadcast. It forwards the optional "reason" string and the
 * "restart_intent" PendingIntent to IntentDispatcher.onCancelLaunching. Dock events are not
 * handled here.
 */
package com.samsung.android.hmt.vrsvc.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.IntentDispatcher;
import unnamed.Logger;

public class HmtReceiverNougat extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Logger.verbose("onReceive action=" + action);

        IntentDispatcher intentDispatcher = new IntentDispatcher();

        if ("com.samsung.intent.action.HMT_PENDING_LAUNCH".equals(action)) {
            Bundle extras = intent.getExtras();
            // The call is skipped, with a warning, when the extras are missing or restart_intent
            // is not a PendingIntent. A null "reason" is still passed on.
            if (extras != null) {
                String callerApp = extras.getString("reason");
                Object intentObj = extras.get("restart_intent");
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
