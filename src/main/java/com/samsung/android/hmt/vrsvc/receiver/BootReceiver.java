/*
 * Routes the boot broadcast to IntentDispatcher, choosing the broadcast by platform level. On P
 * and later, and below N, only BOOT_COMPLETED is handled. On N through O_MR1 (API 24–27), only
 * LOCKED_BOOT_COMPLETED is handled, so BOOT_COMPLETED is ignored there, and the dispatcher runs
 * before the user unlocks.
 */
package com.samsung.android.hmt.vrsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import unnamed.IntentDispatcher;
import unnamed.Logger;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.verbose("onReceive action=" + action + " isInitialStickyBroadcast=" + isInitialStickyBroadcast());

        IntentDispatcher intentDispatcher = new IntentDispatcher();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) { // P +
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                intentDispatcher.onBootComplete(context);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // N ~ O_MR1
            if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)) {
                intentDispatcher.onLockedBootComplete(context);
            }
        } else {
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                intentDispatcher.onBootComplete(context);
            }
        }
    }
}
