package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.samsung.android.os.SemDvfsManager;
import com.samsung.android.vr.GearVrManagerStandIn;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** What the VR system tests share: the phone's "vr" service, a sysfs folder and binder calls. */
final class VrSystemCalls {
    final GearVrManagerStandIn vr = new GearVrManagerStandIn();
    final File sysfs;

    VrSystemCalls(Application app, File root) {
        sysfs = root;
        System.setProperty(SysfsWriter.rootProperty, root.getPath());
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(VrManagerHelper.vrManagerServiceName, vr);
        SemDvfsManager.instances.clear();
    }

    void close() {
        System.clearProperty(SysfsWriter.rootProperty);
    }

    /** A node the kernel would have (SysfsWriter writes existing nodes only). */
    File node(String path, String value) throws IOException {
        File file = new File(sysfs, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), value.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    String read(String path) throws IOException {
        File file = new File(sysfs, path);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    /** The newest vendor DVFS lock of that name, as "value" plus " held" while acquired. */
    static String lock(String name) {
        for (int i = SemDvfsManager.instances.size() - 1; i >= 0; i--) {
            SemDvfsManager lock = SemDvfsManager.instances.get(i);
            if (lock.name.equals(name)) {
                return lock.value + (lock.held ? " held" : "");
            }
        }
        return null;
    }

    /** One binder transaction as a client would send it; the reply is positioned after the exception. */
    static Parcel call(IBinder binder, String descriptor, int code, Object... args) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        for (Object arg : args) {
            if (arg instanceof Integer) {
                data.writeInt((Integer) arg);
            } else if (arg instanceof Boolean) {
                data.writeInt((Boolean) arg ? 1 : 0);
            } else if (arg instanceof IBinder) {
                data.writeStrongBinder((IBinder) arg);
            } else if (arg instanceof ComponentName) {
                ComponentName.writeToParcel((ComponentName) arg, data);
            } else if (arg instanceof Intent) {
                data.writeInt(1);
                ((Intent) arg).writeToParcel(data, 0);
            } else {
                data.writeString((String) arg);
            }
        }
        try {
            binder.transact(code, data, reply, 0);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        data.recycle();
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    static Parcel call(IBinder binder, int code, Object... args) {
        return call(binder, VrServiceBase.DESCRIPTOR, code, args);
    }

    /** The platform's main looper runs for that long (the service's one-second tick). */
    static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A client process's token; its death is what its DeathRecipients hear. */
    static void die(Binder token) {
        for (IBinder.DeathRecipient recipient : shadowOf(token).getDeathRecipients()) {
            recipient.binderDied();
        }
    }
}
