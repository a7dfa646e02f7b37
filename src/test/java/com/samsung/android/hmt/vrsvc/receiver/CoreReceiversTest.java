/*
 * Drives the core manifest receivers by sending their broadcasts through a SystemHost. It then
 * checks the side effects on the shadowed system services: force-stopped packages, cancelled
 * notifications, started services and activities, component states and sent broadcasts. setUp
 * creates a new host and tearDown shuts it down after each test. install and process build fake
 * installed apps and running processes, so the kill test can tell VR apps from others. The
 * pending-launch test calls three receiver classes directly, with PendingIntentHost shadowing
 * PendingIntent.
 */
package com.samsung.android.hmt.vrsvc.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.android.hmt.vrsvc.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.PendingIntentHost;
import host.SystemHost;
import unnamed.GlobalSettings;
import unnamed.VrAppLists;
import unnamed.VrSettings;

/** The manifest receivers of the service core, each from the broadcast it takes. */
@RunWith(RobolectricTestRunner.class)
public class CoreReceiversTest {
    private SystemHost host;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        host = new SystemHost();
        resolver = host.app.getContentResolver();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /**
     * An app counts as VR here when its metadata sets the application.mode key to vr_only; other
     * apps get an empty Bundle.
     */
    private void install(String name, boolean vr) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.metaData = new Bundle();
        if (vr) {
            info.applicationInfo.metaData.putString("com.samsung.android.vr.application.mode", "vr_only");
        }
        shadowOf(host.app.getPackageManager()).installPackage(info);
    }

    private static ActivityManager.RunningAppProcessInfo process(String name) {
        // Each fake process gets the same uid, 10123, so the receiver can only tell them apart by
        // process and package name.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, 1, new String[] {name});
        info.uid = 10123;
        return info;
    }

    @Test
    public void killReceiverStopsTheVrAppsButTheTopOne() {
        install("com.vr.game", true);
        install("com.vr.top", true);
        install("com.flat.app", false);
        ActivityManager am = host.app.getSystemService(ActivityManager.class);
        shadowOf(am).setProcesses(Arrays.asList(process("com.vr.game"), process("com.vr.top"), process("com.flat.app")));
        // topActivity names the component in front, whose package must survive the kill.
        host.app.sendBroadcast(new Intent("com.samsung.intent.action.KILL_PROCESSES")
                .putExtra("topActivity", new ComponentName("com.vr.top", "com.vr.top.Main")));
        // settle runs the queued broadcast work before the checks.
        host.settle();
        assertTrue(shadowOf(am).isPackageForceStopped("com.vr.game"));
        assertFalse(shadowOf(am).isPackageForceStopped("com.vr.top"));
        // Only com.vr.game is stopped: com.vr.top is in front, and com.flat.app has no VR
        // metadata.
        assertFalse(shadowOf(am).isPackageForceStopped("com.flat.app"));
    }

    @Test
    public void notificationEventCancelsAndOpensTheResolutionSettings() {
        NotificationManager nm = host.app.getSystemService(NotificationManager.class);
        nm.notify(7, new Notification());
        // notification_event carries VrAppLists.levelOne, and notification_id names the
        // notification posted above as 7.
        host.app.sendBroadcast(new Intent("com.samsung.intent.action.HMT_NOTIFICATION_EVENT")
                .putExtra("notification_event", VrAppLists.levelOne).putExtra("notification_id", 7));
        host.settle();
        assertNull(shadowOf(nm).getNotification(7));
        // The notification is gone, and the next activity start uses the screen-resolution
        // settings action.
        assertEquals("com.samsung.settings.SCREEN_RESOLUTION_ACTIVITY", shadowOf(host.app).getNextStartedActivity().getAction());
    }

    @Test
    public void deviceEventsAreDroppedWhileUndocked() {
        // With hmt_dock false, the power broadcast is dropped and no service is started.
        GlobalSettings.putBoolean(resolver, "hmt_dock", false);
        host.app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Idling the main looper delivers the broadcast before the check.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(host.app).peekNextStartedService());
        GlobalSettings.putBoolean(resolver, "hmt_dock", true);
        host.app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(host.app).peekNextStartedService();
        assertEquals("com.samsung.intent.action.HMT_POWER_EVENT", started.getAction());
        // Once docked, the same broadcast starts the service with the HMT_POWER_EVENT action and a
        // state extra of "16".
        assertEquals("16", started.getStringExtra("state"));
    }

    @Test
    public void oneShotBootReceiversRecoverSFinderSendTheSerialAndDisableThemselves() throws Exception {
        install("com.samsung.android.app.galaxyfinder", false);
        PackageManager pm = host.app.getPackageManager();
        // The finder package starts out disabled; the recovery receiver is expected to reset it to
        // the default state.
        pm.setApplicationEnabledSetting("com.samsung.android.app.galaxyfinder", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // The completed setup wizard, the stored serial and the stored model are in place before
        // boot; the report is checked to carry that serial and model.
        Settings.Global.putInt(resolver, "vr_setupwizard_completed", 1);
        VrSettings.setString(resolver, "vr_serial_consistent", "R322ABC");
        GlobalSettings.putString(resolver, "hmt_device_model", "SM-R322");
        install("com.example.other", false);
        final List<Intent> heard = new ArrayList<>();
        // A receiver registered under another package's context must hear nothing, so the report
        // must not reach that package.
        host.app.createPackageContext("com.example.other", 0).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.samsung.intent.action.HMT_SERIAL_REPORT"));
        host.boot();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getApplicationEnabledSetting("com.samsung.android.app.galaxyfinder"));
        Intent report = null;
        // Keeps the last HMT_SERIAL_REPORT among all sent broadcasts. If none was sent, report
        // stays null and the next line throws.
        for (Intent sent : shadowOf(host.app).getBroadcastIntents()) {
            report = "com.samsung.intent.action.HMT_SERIAL_REPORT".equals(sent.getAction()) ? sent : report;
        }
        assertEquals("SM-R322", report.getStringExtra("model"));
        assertEquals("R322ABC", report.getStringExtra("serial"));
        assertEquals(Collections.emptyList(), heard);
        // send_serial_on_boot2 in the store records that the serial was sent.
        assertTrue(VrSettings.getBoolean(resolver, "send_serial_on_boot2", false));
        // Both one-shot receivers must end disabled, so the system no longer delivers broadcasts
        // to them.
        for (Class<?> receiver : new Class<?>[] {BootSFinderRecoveryReceiver.class, BootSendSerialOreoReceiver.class}) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    pm.getComponentEnabledSetting(new ComponentName(host.app, receiver)));
        }
    }

    @Test
    @Config(shadows = PendingIntentHost.class)
    public void pendingLaunchOpensTheWaitScreenOnEachApiLevelsReceiver() {
        // An immutable activity PendingIntent for another app, passed to each receiver as
        // restart_intent.
        PendingIntent restart = PendingIntent.getActivity(host.app, 0, new Intent().setClassName("com.vr.app", "com.vr.app.Main"), PendingIntent.FLAG_IMMUTABLE);
        BroadcastReceiver[] receivers = {new HmtReceiverLollipop(), new HmtReceiverMarshmallow(), new HmtReceiverNougat()};
        // The Lollipop receiver takes CANCEL_LAUNCHING; the other two take HMT_PENDING_LAUNCH.
        String[] actions = {"com.samsung.android.intent.action.CANCEL_LAUNCHING",
                "com.samsung.intent.action.HMT_PENDING_LAUNCH", "com.samsung.intent.action.HMT_PENDING_LAUNCH"};
        for (int i = 0; i < receivers.length; i++) {
            // onReceive is called directly rather than through a broadcast, and each receiver must
            // start SplashActivity.
            receivers[i].onReceive(host.app, new Intent(actions[i]).putExtra("reason", "splash").putExtra("restart_intent", restart));
            Intent started = shadowOf(host.app).getNextStartedActivity();
            assertNotNull(actions[i], started);
            assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
