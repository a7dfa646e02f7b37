/*
 * Drives a retail state machine held in RetailManager from a foreground service. Actions arrive as
 * start intents: night-mode toggles, open and close time changes and shutdown stops become
 * dispatched actions, while RETAIL_OPEN and RETAIL_CLOSE alarms, scheduled here with AlarmManager,
 * dispatch the matching action and reschedule themselves a day later. A BatteryMonitor registered
 * in onCreate and unregistered in onDestroy reports through ServiceStateListener, and the static
 * accessors expose the fields and controller to other classes.
 */
package com.samsung.android.hmt.vrsvc.retail;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.hmt.vrsvc.R;

import java.util.Calendar;

import unnamed.BatteryMonitor;
import unnamed.GlobalSettings;
import unnamed.Logger;
import unnamed.NotificationHelper;
import unnamed.RetailAction;
import unnamed.RetailManager;
import unnamed.ServiceStateListener;

/**
 * Runs the retail state machine: the settings screen, RetailModeController and the notification
 * send it actions, the store open and close times come as alarms, and the charger and battery
 * level come through ServiceStateListener.
 */
public class RetailForegroundService extends Service {
    /**
     * Every action string is this prefix plus a suffix, both for incoming intents and for the
     * alarm intents built here.
     */
    private static final String PREFIX = "com.samsung.intent.action.";
    private static final int FOREGROUND_ID = 0x5245;
    /**
     * Returned by getBatteryCutLevel whatever service is passed.
     */
    private static final int BATTERY_CUT_LEVEL = 20;

    private RetailManager retailController;
    private BatteryMonitor batteryMonitor;
    /** The charger state last seen (1 = AC), -1 before the first battery intent. */
    private int openId = -1;
    /** The battery level last seen while the battery limit is on. */
    private int closeId = -1;
    private boolean batteryLimitEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationHelper helper = new NotificationHelper(this);
        helper.createNotificationChannels();
        startForeground(FOREGROUND_ID, helper.buildNightModeNotification(getString(R.string.retail_mode_running)));
        retailController = new RetailManager(this);
        // Read once here and again only on RETAIL_UPDATE_BATTERY_CUT_ENABLED.
        batteryLimitEnabled = GlobalSettings.getBoolean(getContentResolver(), "retail_battery_limit", false);
        batteryMonitor = new BatteryMonitor(this);
        // The listener is attached before register, so the first battery report already has a
        // receiver.
        batteryMonitor.setBatteryInfoListener(new ServiceStateListener(this));
        batteryMonitor.register();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; the action is then null, no branch matches
        // and the service keeps running.
        String action = intent != null ? intent.getAction() : null;
        Logger.verbose(this, "onStartCommand action=" + action);
        if ((PREFIX + "RETAIL_UPDATE_NIGHT_MODE_ENABLED").equals(action)) {
            // A missing "enabled" extra counts as enabling.
            if (intent.getBooleanExtra("enabled", true)) {
                retailController.dispatchAction(RetailAction.NIGHT_MODE_ENABLED);
                updateStoreTimes();
            } else {
                // Disabling cancels both alarms before telling the state machine, so no scheduled
                // open or close alarm remains.
                cancelAlarm("RETAIL_OPEN");
                cancelAlarm("RETAIL_CLOSE");
                retailController.dispatchAction(RetailAction.NIGHT_MODE_DISABLED);
            }
        } else if ((PREFIX + "RETAIL_UPDATE_OPEN_TIME").equals(action) || (PREFIX + "RETAIL_UPDATE_CLOSE_TIME").equals(action)) {
            // Time changes only reschedule while retail_night_mode is on, which defaults to true.
            if (GlobalSettings.getBoolean(getContentResolver(), "retail_night_mode", true)) {
                updateStoreTimes();
            }
        } else if ((PREFIX + "RETAIL_UPDATE_BATTERY_CUT_ENABLED").equals(action)) {
            batteryLimitEnabled = GlobalSettings.getBoolean(getContentResolver(), "retail_battery_limit", false);
        } else if ((PREFIX + "RETAIL_STOP_SHUTDOWN").equals(action)) {
            retailController.dispatchAction(RetailAction.STOP_SHUTDOWN);
        } else if ((PREFIX + "RETAIL_OPEN").equals(action)) {
            retailController.dispatchAction(RetailAction.RETAIL_OPEN);
            // The alarm fires at the set minute, so scheduleAlarm finds that time not in the
            // future and moves it to the next day.
            scheduleAlarm("RETAIL_OPEN", "retail_open_hour", 8, "retail_open_minute");
        } else if ((PREFIX + "RETAIL_CLOSE").equals(action)) {
            retailController.dispatchAction(RetailAction.RETAIL_CLOSE);
            scheduleAlarm("RETAIL_CLOSE", "retail_close_hour", 23, "retail_close_minute");
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        batteryMonitor.unregister();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }

    /**
     * Sets the next open and close alarms and tells the state machine whether the store is open
     * now.
     */
    private void updateStoreTimes() {
        ContentResolver cr = getContentResolver();
        // Both times are minutes since midnight; the defaults are 8:00 (480) and 23:00 (1380).
        int open = GlobalSettings.getInt(cr, "retail_open_hour", 8) * 60 + GlobalSettings.getInt(cr, "retail_open_minute", 0);
        int close = GlobalSettings.getInt(cr, "retail_close_hour", 23) * 60 + GlobalSettings.getInt(cr, "retail_close_minute", 0);
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // For open 480 and close 1380, 22:30 (1350) is open. If open is later than close the range
        // wraps midnight: open 22:00 (1320) and close 2:00 (120) make 1:00 (60) open. Equal times
        // always give closed.
        boolean isOpen = open <= close ? (minute >= open && minute < close) : (minute >= open || minute < close);
        scheduleAlarm("RETAIL_OPEN", "retail_open_hour", 8, "retail_open_minute");
        scheduleAlarm("RETAIL_CLOSE", "retail_close_hour", 23, "retail_close_minute");
        // Dispatched after both alarms are set, so the state machine learns the current state
        // right away.
        retailController.dispatchAction(isOpen ? RetailAction.RETAIL_OPEN : RetailAction.RETAIL_CLOSE);
    }

    private PendingIntent alarmIntent(String action) {
        Intent intent = new Intent(this, RetailForegroundService.class).setAction(PREFIX + action);
        // The request code is the action's hash, keeping open and close as separate
        // PendingIntents; the same action always maps to the same one, so scheduling again
        // replaces the alarm and cancelAlarm finds it.
        return PendingIntent.getService(this, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void scheduleAlarm(String action, String hourKey, int defaultHour, String minuteKey) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, GlobalSettings.getInt(getContentResolver(), hourKey, defaultHour));
        at.set(Calendar.MINUTE, GlobalSettings.getInt(getContentResolver(), minuteKey, 0));
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // A time not later than now, including exactly now, moves to the same time tomorrow.
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        Logger.verbose(this, action + " at " + at.getTime());
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setExact(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), alarmIntent(action));
    }

    private void cancelAlarm(String action) {
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarmIntent(action));
    }

    public static int getOpenId(RetailForegroundService service) {
        return service.openId;
    }

    public static void setOpenId(RetailForegroundService service, int openId) {
        service.openId = openId;
    }

    public static int getCloseId(RetailForegroundService service) {
        return service.closeId;
    }

    public static void setCloseId(RetailForegroundService service, int closeId) {
        service.closeId = closeId;
    }

    public static boolean isBatteryLimitEnabled(RetailForegroundService service) {
        return service.batteryLimitEnabled;
    }

    public static int getBatteryCutLevel(RetailForegroundService service) {
        return BATTERY_CUT_LEVEL;
    }

    public static RetailManager getRetailController(RetailForegroundService service) {
        return service.retailController;
    }
}
