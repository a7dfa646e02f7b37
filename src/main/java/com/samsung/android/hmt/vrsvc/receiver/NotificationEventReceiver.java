/*
 * Reacts to taps on its notifications, carried as HMT_NOTIFICATION_EVENT broadcasts. The event
 * code is compared with two values from VrAppLists. The first cancels the notification and opens
 * the screen-resolution settings screen. The second only cancels it. Any other code does nothing
 * after the log line.
 */
package com.samsung.android.hmt.vrsvc.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.HybridVrResolver;
import unnamed.Logger;
import unnamed.VrAppLists;

public class NotificationEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored without logging.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.samsung.intent.action.HMT_NOTIFICATION_EVENT".equals(action)) {
                int event = intent.getIntExtra("notification_event", -1);
                // A missing id defaults to -1, and that value is passed to cancel as it is.
                int notificationId = intent.getIntExtra("notification_id", -1);

                Logger.verbose("action=" + action + " event=" + event);

                if (event == VrAppLists.levelOne) {
                    NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(notificationId);
                    Intent screenResolutionSettingsIntent = HybridVrResolver.screenResolutionSettingsIntent();
                    // NEW_TASK is required because a broadcast receiver's context is not an
                    // Activity, and starting an activity from it without this flag throws.
                    screenResolutionSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(screenResolutionSettingsIntent);
                } else if (event == VrAppLists.levelTwo) {
                    NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(notificationId);
                }
            } else {
                Logger.warn("unknown action! " + action);
            }
        }
    }
}
