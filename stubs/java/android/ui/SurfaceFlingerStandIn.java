/*
 * STAND-IN for the phone's SurfaceFlinger binder, which the app looks up by name in ServiceManager
 * ("SurfaceFlinger", interface android.ui.ISurfaceComposer) and sends vendor transactions of one
 * int (VrHelper.updateSurfaceComposer: 1017 overlay flag, 3000, 3010). A plain Binder that keeps
 * each transaction as "code=value". Robolectric's ServiceManager knows no "SurfaceFlinger", so a
 * test that needs it adds Lookup to its shadows: @Config(shadows = SurfaceFlingerStandIn.Lookup.class).
 */
package android.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SurfaceFlingerStandIn extends Binder {
    public static final String DESCRIPTOR = "android.ui.ISurfaceComposer";
    /** The transactions received, one "code=value" string each. */
    public static final List<String> transactions = Collections.synchronizedList(new ArrayList<String>());
    private static final SurfaceFlingerStandIn instance = new SurfaceFlingerStandIn();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(DESCRIPTOR);
        transactions.add(code + "=" + data.readInt());
        return true;
    }

    /** ServiceManager as Robolectric has it, plus "SurfaceFlinger". */
    @Implements(value = ServiceManager.class, isInAndroidSdk = false)
    public static class Lookup extends ShadowServiceManager {
        @Implementation
        protected static IBinder getService(String name) {
            return "SurfaceFlinger".equals(name) ? instance : ShadowServiceManager.getService(name);
        }

        @Implementation
        protected static IBinder checkService(String name) {
            return "SurfaceFlinger".equals(name) ? instance : ShadowServiceManager.checkService(name);
        }
    }
}
