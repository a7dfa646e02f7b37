/*
 * Rebroadcasts each posted status-bar notification inside this app as a local SHOW_VR_NOTIFICATION
 * intent carrying the posting package and the Notification object; removals are only logged.
 */
package com.samsung.android.hmt.vrsvc.service;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import unnamed.Logger;

public class NotificationListener extends NotificationListenerService {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.verbose("onCreate()");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        Intent localIntent = new Intent("com.samsung.intent.action.SHOW_VR_NOTIFICATION");
        localIntent.putExtra("notification_package", notification.getPackageName());
        localIntent.putExtra("notification", notification.getNotification());
        // LocalBroadcastManager delivers only to receivers registered within this app's process,
        // not system-wide.
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
        Logger.verbose(notification.getPackageName() + "_"
                + notification.getNotification() + "_"
                + notification.getId());
    }
}
