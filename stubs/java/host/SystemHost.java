/*
 * STAND-IN, not part of the app: plays the phone's system and the headset for the app under
 * Robolectric. It grants the app the permissions its manifest asks for (as the platform does for a
 * system app), delivers boot broadcasts, starts the services the app asks for (Robolectric only
 * records them), binds system.VRSystemService as the platform does and reports the headset's
 * events through it. The app's own classes do all the work.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.samsung.android.hmt.vrsvc.system.VRSystemService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.VrServiceBase;

public final class SystemHost {
    /** The event bits of notifyDeviceEventChanged, as HmtEventDispatcher reads them. */
    public static final int DOCK = 0x1, UNDOCK = 0x2, ABNORMAL_UNDOCK = 0x4, MOUNT = 0x10, UNMOUNT = 0x20,
            VR_MODE_ON = 0x40, VR_MODE_OFF = 0x80, TETHERED = 0x1000;

    public final Application app;
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private IBinder vrSystem;
    private int startId;

    public SystemHost() {
        app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone finished booting. */
    public void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
    }

    /** Runs every looper until idle and starts each service the app asked for, until nothing is left. */
    public void settle() {
        for (int round = 0; round < 20; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                return;
            }
            while (intent != null) {
                deliver(intent);
                intent = shadowOf(app).getNextStartedService();
            }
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
        controller.withIntent(intent).startCommand(0, ++startId);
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
        ContentResolver resolver = app.getContentResolver();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            int key = cursor == null ? -1 : cursor.getColumnIndex("name");
            int value = cursor == null ? -1 : cursor.getColumnIndex("value");
            while (cursor != null && cursor.moveToNext()) {
                out.append("  ").append(key < 0 ? "" : cursor.getString(key)).append('=')
                        .append(value < 0 ? "" : cursor.getString(value)).append('\n');
            }
        }
        return out.toString();
    }
}
