/*
 * Creates the app's notification channels and builds its notifications. On Android O and later, it
 * sets up a low-importance and a high-importance channel; each build method returns a Notification
 * for the caller to post. Being a ContextWrapper, it uses the wrapped context for system services,
 * strings and pending intents. Actions route back to services, an activity or a broadcast through
 * pending intents made with FLAG_CANCEL_CURRENT, so building again cancels the earlier matching
 * pending intent and issues a new one.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.samsung.android.hmt.vrsvc.ManageActivity;
import com.samsung.android.hmt.vrsvc.R;
import com.samsung.android.hmt.vrsvc.retail.RetailActivity;
import com.samsung.android.hmt.vrsvc.retail.RetailForegroundService;
import com.samsung.android.hmt.vrsvc.service.HmtService;

public class NotificationHelper extends ContextWrapper {

    public NotificationHelper(Context base) {
        super(base);
        // NotificationChannel exists only from O. On older versions the compat builder ignores the
        // channel ID passed to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannels() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A channel is created only when absent, so an existing one keeps its current settings;
        // the log shows which case happened.
        NotificationChannel gearVrChannel = notificationManager.getNotificationChannel("gear_vr_low_priority");
        if (gearVrChannel == null) {
            String name = getString(R.string.low_priority);

            gearVrChannel = new NotificationChannel("gear_vr_low_priority",
                    name, NotificationManager.IMPORTANCE_LOW);

            // White lights, no vibration, a null sound so it stays silent, no badge, and private
            // lock-screen visibility, which hides the content on a secure lock screen.
            gearVrChannel.enableLights(true);
            gearVrChannel.setLightColor(Color.WHITE);
            gearVrChannel.enableVibration(false);
            gearVrChannel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            gearVrChannel.setShowBadge(false);

            gearVrChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            notificationManager.createNotificationChannel(gearVrChannel);
            Logger.verbose("gearvr status channel created.");
        } else {
            Logger.info("gearvr status channel already created.");
        }

        // High importance lets these notifications appear as heads-up alerts; lights, vibration,
        // sound and badge are all off.
        NotificationChannel highPriorityChannel = notificationManager.getNotificationChannel("gear_vr_high_priority");
        if (highPriorityChannel == null) {
            String highPriorityName = getString(R.string.high_priority);

            highPriorityChannel = new NotificationChannel("gear_vr_high_priority",
                    highPriorityName, NotificationManager.IMPORTANCE_HIGH);

            highPriorityChannel.enableLights(false);
            highPriorityChannel.enableVibration(false);
            highPriorityChannel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            highPriorityChannel.setShowBadge(false);

            highPriorityChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            notificationManager.createNotificationChannel(highPriorityChannel);
            Logger.verbose("resolution status channel created.");
        } else {
            Logger.info("resolution status channel already created.");
        }
    }

    public Notification buildDeveloperModeNotification() {
        // Tapping the notification opens ManageActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, ManageActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "gear_vr_low_priority");

        // The turn-off action starts HmtService with the developer-mode event and value false.
        Intent turnOff = new Intent(this, HmtService.class);
        turnOff.setAction("com.samsung.intent.action.HMT_DEVELOPER_MODE_EVENT");
        turnOff.putExtra("value", false);

        PendingIntent pendingTurnOffIntent = PendingIntent.getService(this, VrAppLists.rankThree,
                turnOff, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(
                R.drawable.quickpanel_ic_vr, getString(R.string.turn_off_button), pendingTurnOffIntent);

        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.quickpanel_ic_vr)
                .addAction(actionBuilder.build())
                .setOngoing(true)
                .setDefaults(0)  /*no sound, no vibration*/
                .setContentTitle(getString(R.string.gear_vr))
                .setContentText(getString(R.string.settings_developer_mode_running));

        Notification notification = builder.build();
        // FLAG_NO_CLEAR is added to the built notification, so together with ongoing it survives
        // clear-all.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    /**
     * There is no content intent, so the only way to act on this notification is the stop action
     * sent to HmtService.
     */
    public Notification buildStopServiceNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "gear_vr_low_priority");

        Intent stop = new Intent(this, HmtService.class);
        stop.setAction("com.samsung.intent.action.HMT_STOP_SERVICE_EVENT");
        PendingIntent pendingStopIntent = PendingIntent.getService(this, VrAppLists.rankFive,
                stop, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(
                R.drawable.quickpanel_ic_vr, getString(R.string.turn_off_button), pendingStopIntent);

        builder.setSmallIcon(R.drawable.quickpanel_ic_vr)
                .setOngoing(true)
                .addAction(actionBuilder.build())
                .setContentTitle(getString(R.string.gear_vr))
                .setContentText(getString(R.string.settings_app_running, getString(R.string.gear_vr)));

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    public Notification buildResolutionNotification() {
        // Both broadcasts share an action, are limited to this package by setPackage, and differ
        // only in the notification_event extra. PendingIntent matching ignores extras, so they are
        // kept apart only through the separate request-code fields used below.
        Intent settingsIntent = new Intent("com.samsung.intent.action.HMT_NOTIFICATION_EVENT");
        settingsIntent.setPackage(getPackageName());
        settingsIntent.putExtra("notification_event", VrAppLists.levelOne);
        settingsIntent.putExtra("notification_id", VrAppLists.rankOne);

        Intent closeIntent = new Intent("com.samsung.intent.action.HMT_NOTIFICATION_EVENT");
        closeIntent.setPackage(getPackageName());
        closeIntent.putExtra("notification_event", VrAppLists.levelTwo);
        closeIntent.putExtra("notification_id", VrAppLists.rankOne);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, VrAppLists.levelOne,
                settingsIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        PendingIntent pendingCloseIntent = PendingIntent.getBroadcast(this, VrAppLists.levelTwo,
                closeIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Action.Builder opendIntentActionBuilder = new NotificationCompat.Action.Builder(
                R.drawable.quickpanel_ic_vr, getString(R.string.settings_button), pendingIntent);

        NotificationCompat.Action.Builder closeIntentActionBuilder = new NotificationCompat.Action.Builder(
                R.drawable.quickpanel_ic_vr, getString(R.string.close_button), pendingCloseIntent);

        // The high-importance channel plus the full-screen intent lets settings open straight away
        // or pop up. setOnlyAlertOnce makes re-posts under the same ID update quietly. This
        // notification is neither ongoing nor flagged no-clear, so the user can dismiss it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "gear_vr_high_priority");
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.quickpanel_ic_vr)
                .setFullScreenIntent(pendingIntent, true)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(getString(R.string.restore_resolution_notification_title))
                        .bigText(getString(R.string.restore_resolution_notification_message)))
                .addAction(closeIntentActionBuilder.build())
                .addAction(opendIntentActionBuilder.build())
                .setOnlyAlertOnce(true)
                .setContentTitle(getString(R.string.restore_resolution_notification_title))
                .setContentText(getString(R.string.restore_resolution_notification_message));

        return builder.build();
    }

    public Notification buildNightModeNotification(String message) {
        // The message comes from the caller, while the title is a fixed string rather than a
        // resource.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, RetailActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "gear_vr_low_priority");

        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.quickpanel_ic_vr)
                .setOngoing(true)
                .setDefaults(0)  /*no sound, no vibration*/
                .setAutoCancel(false) // do not clear notification after tap on them.
                .setContentTitle("Enabled night mode for Gear VR")
                .setContentText(message);

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;

        return notification;
    }

    public Notification buildRetailNotification() {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, RetailActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        // The action sends the stop-shutdown action to RetailForegroundService, labeled with the
        // close string.
        Intent cancelShutdown = new Intent(this, RetailForegroundService.class);
        cancelShutdown.setAction("com.samsung.intent.action.RETAIL_STOP_SHUTDOWN");
        cancelShutdown.setPackage(getPackageName());
        PendingIntent cancelShutdownPendingIntent = PendingIntent.getService(this, VrAppLists.levelFour,
                cancelShutdown, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Action.Builder notShutdownNotification = new NotificationCompat.Action.Builder(
                R.drawable.quickpanel_ic_vr, getString(R.string.close_button), cancelShutdownPendingIntent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "gear_vr_low_priority");

        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.quickpanel_ic_vr)
                .setOngoing(true)
                .setDefaults(0)  //no sound, no vibration
                .addAction(notShutdownNotification.build())
                .setAutoCancel(false)
                .setContentTitle("Gear VR Retail")
                .setContentText("Device will shutdown within 1 min");

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }
}
