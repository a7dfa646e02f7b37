/*
 * STAND-IN, not part of the app: plays the phone's system and the headset for the app under
 * Robolectric. It grants the app the permissions its manifest asks for and notification policy
 * access (as the platform does for a system app), keeps the phone's /sys and /dev under a
 * temporary folder (JVM property vrsvc.sysfs.root), gives the phone its proximity sensor, keeps
 * the elapsed-time clock in step with the wall clock, delivers boot broadcasts, starts the
 * services the app asks for (Robolectric only records them; HostContextShadow records the
 * *AsUser calls) and destroys those that stop themselves, binds system.VRSystemService as the
 * platform does and reports the headset's events through it. shutdown() ends a run (a test's
 * @After). The app's own classes do all the work.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

import com.samsung.android.hmt.vrsvc.system.VRSystemService;

import com.google.common.collect.Table;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.Map;

import unnamed.SysfsWriter;
import unnamed.VrServiceBase;

public final class SystemHost {
    /** The event bits of notifyDeviceEventChanged, as HmtEventDispatcher reads them. */
    public static final int DOCK = 0x1, UNDOCK = 0x2, ABNORMAL_UNDOCK = 0x4, MOUNT = 0x10, UNMOUNT = 0x20,
            VR_MODE_ON = 0x40, VR_MODE_OFF = 0x80, TETHERED = 0x1000;

    public final Application app;
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final Map<String, Integer> lastStartId = new HashMap<>();
    /** Every start request the host delivered, in order; a reader may clear it. */
    public final List<Intent> started = new ArrayList<>();
    private final long wallStart = System.currentTimeMillis();
    private final long clockStart = SystemClock.elapsedRealtime();
    private IBinder vrSystem;
    private int startId;

    public SystemHost() {
        // File watchers of earlier runs in this JVM give their inotify instances back (a machine
        // has few) when collected.
        System.gc();
        System.runFinalization();
        app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The phone's kernel nodes (/sys, /dev) live under a temporary folder, never the machine's.
        if (System.getProperty(SysfsWriter.rootProperty, "").isEmpty()) {
            try {
                System.setProperty(SysfsWriter.rootProperty, Files.createTempDirectory("vrsvc-sysfs").toString());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        SysfsWriter.resolve("/dev/").mkdirs();
        // The phone's proximity sensor.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(proximity);
        // A persistent system app (it sets system properties and adds system windows) runs with
        // the system's rights, notification policy access among them.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
    }

    /** The phone finished booting. */
    public void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
    }

    /**
     * Runs every looper until idle and starts each service the app asked for, until no looper has
     * work left and nothing more was asked for.
     */
    public void settle() {
        for (int round = 0; round < 20; round++) {
            syncClock();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            boolean stopped = stopFinished();
            boolean busy = false;
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                busy |= looper.getThread().isAlive() && !shadowOf(looper).isIdle();
            }
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null && !stopped && !busy) {
                return;
            }
            while (intent != null) {
                deliver(intent);
                intent = shadowOf(app).getNextStartedService();
            }
        }
    }

    /**
     * Destroys, as the system does, each service that stopped itself (stopSelf, or stopSelf(id) /
     * stopSelfResult(id) with the id of its last start request), or that the app stopped with
     * stopService. Robolectric only marks the stop; its marks are read and cleared here.
     */
    private boolean stopFinished() {
        boolean any = false;
        for (Intent stop = shadowOf(app).getNextStoppedService(); stop != null; stop = shadowOf(app).getNextStoppedService()) {
            ServiceController<? extends Service> controller = services.remove(stop.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
                any = true;
            }
        }
        for (Iterator<Map.Entry<String, ServiceController<? extends Service>>> it = services.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, ServiceController<? extends Service>> entry = it.next();
            ShadowService shadow = shadowOf(entry.getValue().get());
            if (!shadow.isStoppedBySelf()) {
                continue;
            }
            int id = shadow.getStopSelfResultId() != 0 ? shadow.getStopSelfResultId() : shadow.getStopSelfId();
            ReflectionHelpers.setField(shadow, "selfStopped", false);
            ReflectionHelpers.setField(shadow, "stopSelfResultId", 0);
            ReflectionHelpers.setField(shadow, "stopSelfId", 0);
            Integer last = lastStartId.get(entry.getKey());
            if (id == 0 || id == -1 || (last != null && id == last)) {
                it.remove();
                lastStartId.remove(entry.getKey());
                entry.getValue().destroy();
                any = true;
            }
        }
        return any;
    }

    /** The phone's clock: elapsedRealtime keeps pace with the wall clock the app reads. */
    private void syncClock() {
        long behind = (System.currentTimeMillis() - wallStart) - (SystemClock.elapsedRealtime() - clockStart);
        if (behind > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
        }
    }

    /** Creates the service once, as the system does, then hands it the start intent. */
    @SuppressWarnings("unchecked")
    private void deliver(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, controller);
        }
        started.add(intent);
        lastStartId.put(name, ++startId);
        controller.withIntent(intent).startCommand(0, startId);
    }

    /**
     * The phone shuts down: every running service is destroyed and the main looper runs what that
     * posted, so nothing of this run keeps working into the next one.
     */
    public void shutdown() {
        settle();
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        lastStartId.clear();
        vrSystem = null;
        ShadowLooper.idleMainLooper();
    }

    /** The running instance of a service the app started, or null. */
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : type.cast(controller.get());
    }

    /** Binds system.VRSystemService as the platform does. */
    public IBinder bindVrSystem() {
        if (vrSystem == null) {
            ServiceController<VRSystemService> controller = Robolectric.buildService(VRSystemService.class).create();
            services.put(VRSystemService.class.getName(), controller);
            vrSystem = controller.get().onBind(new Intent(app, VRSystemService.class));
        }
        return vrSystem;
    }

    /** The headset reports an event: notifyDeviceEventChanged on the VR system binder. */
    public void headset(int events) {
        call(VrServiceBase.TRANSACTION_notifyDeviceEventChanged, events);
        settle();
    }

    /** The headset reports an event with its type (VR mode: 1 VR, 2 persistent): notifyHmtEventChanged. */
    public void headset(int events, int type) {
        call(VrServiceBase.TRANSACTION_notifyHmtEventChanged, events, type);
        settle();
    }

    /** The platform reports a VR activity focus change: notifyVrActivityFocusChanged. */
    public void focus(int type, ComponentName requested, int userId, ComponentName caller) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(VrServiceBase.DESCRIPTOR);
            data.writeInt(type);
            ComponentName.writeToParcel(requested, data);
            data.writeInt(userId);
            ComponentName.writeToParcel(caller, data);
            bindVrSystem().transact(VrServiceBase.TRANSACTION_notifyVrActivityFocusChanged, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
        settle();
    }

    /** The phone's proximity sensor reads a distance (cm; its range is 5 cm). */
    public void proximity(float distance) {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {distance}).build());
        settle();
    }

    /** One binder call with int arguments; returns the reply's first int, or 0 when there is none. */
    public int call(int code, int... args) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(VrServiceBase.DESCRIPTOR);
            for (int arg : args) {
                data.writeInt(arg);
            }
            bindVrSystem().transact(code, data, reply, 0);
            reply.readException();
            return reply.dataAvail() >= 4 ? reply.readInt() : 0;
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /** Every row of one table of the app's settings store, as "key=value" lines. */
    public String dumpTable(Uri uri) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> row : table(uri, "").entrySet()) {
            out.append("  ").append(row.getKey()).append('=').append(row.getValue()).append('\n');
        }
        return out.toString();
    }

    /**
     * All settings: the app's store (vr.global/, vr.secure/) and the phone's Settings.Global,
     * Secure and System (global/, secure/, system/), by name.
     */
    public Map<String, String> settings() {
        Map<String, String> all = new TreeMap<>();
        all.putAll(table(Uri.parse("content://com.samsung.android.hmt.vrsvc.vr/global"), "vr.global/"));
        all.putAll(table(Uri.parse("content://com.samsung.android.hmt.vrsvc.vr/secure"), "vr.secure/"));
        phoneTable(all, ShadowSettings.ShadowGlobal.class, "settings", "global/");
        phoneTable(all, ShadowSettings.ShadowSecure.class, "dataMap", "secure/");
        phoneTable(all, ShadowSettings.ShadowSystem.class, "settingsByUser", "system/");
        return all;
    }

    private Map<String, String> table(Uri uri, String prefix) {
        Map<String, String> rows = new TreeMap<>();
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            int key = cursor == null ? -1 : cursor.getColumnIndex("key");
            int value = cursor == null ? -1 : cursor.getColumnIndex("value");
            while (cursor != null && key >= 0 && cursor.moveToNext()) {
                rows.put(prefix + cursor.getString(key), value < 0 ? "" : cursor.getString(value));
            }
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static void phoneTable(Map<String, String> into, Class<?> shadow, String field, String prefix) {
        Object table = ReflectionHelpers.getStaticField(shadow, field);
        Map<?, ?> map = table instanceof Table ? ((Table<Integer, ?, ?>) table).row(0) : (Map<?, ?>) table;
        synchronized (map) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof java.util.Optional) {
                    value = ((java.util.Optional<?>) value).orElse(null);
                }
                into.put(prefix + entry.getKey(), String.valueOf(value));
            }
        }
    }
}
