/*
 * STAND-IN for the phone's "vr" system service, which the app looks up by name in ServiceManager
 * (DockEventHandler, UndockMessageHandler) and drives through dump() ("set dock", "set undock"):
 * a plain Binder that keeps every command it is given. Robolectric's ServiceManager knows no "vr",
 * so a test that needs it adds Lookup to its shadows: @Config(shadows = VrService.Lookup.class).
 */
package host;

import android.os.Binder;
import android.os.IBinder;
import android.os.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VrService extends Binder {
    /** The commands received, one "arg arg" string per dump call. */
    public static final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private static final VrService instance = new VrService();

    @Override
    protected void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        commands.add(String.join(" ", args));
    }

    /** ServiceManager as Robolectric has it, plus the "vr" service. */
    @Implements(value = ServiceManager.class, isInAndroidSdk = false)
    public static class Lookup extends ShadowServiceManager {
        @Implementation
        protected static IBinder getService(String name) {
            return "vr".equals(name) ? instance : ShadowServiceManager.getService(name);
        }

        @Implementation
        protected static IBinder checkService(String name) {
            return "vr".equals(name) ? instance : ShadowServiceManager.checkService(name);
        }
    }
}
