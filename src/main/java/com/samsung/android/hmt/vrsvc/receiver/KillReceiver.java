/*
 * Asks VrHelper to kill VR processes for the current user when the KILL_PROCESSES action arrives.
 * The extras are read and logged before the action is checked, so any delivered action is logged,
 * but only that one triggers the kill.
 */
package com.samsung.android.hmt.vrsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import unnamed.ActivityManagerCompat;
import unnamed.Logger;
import unnamed.VrHelper;

public class KillReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int currentUser = ActivityManagerCompat.getCurrentUser();
        // Home is killed unless the sender explicitly passes killHome=false.
        boolean killHome = intent.getBooleanExtra("killHome", true);
        Parcelable topActivityObject = intent.getParcelableExtra("topActivity");
        ComponentName topActivity = null;
        // A topActivity extra of any other type, or a missing one, becomes null after a warning.
        // The kill still proceeds.
        if (topActivityObject != null && topActivityObject instanceof ComponentName) {
            topActivity = (ComponentName)topActivityObject;
        } else {
            Logger.warn("topActivityObject=" + topActivityObject);
        }
        Logger.verbose("action=" + intent.getAction() + " currentUser=" + currentUser + " killHome=" + killHome + " topActivity=" + topActivity);
        if ("com.samsung.intent.action.KILL_PROCESSES".equals(intent.getAction())) {
            VrHelper.killVrProcessesInternal(context, currentUser, killHome, topActivity);
        }
    }
}
