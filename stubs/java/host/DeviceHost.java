/*
 * STAND-IN, not part of the app: the start command. It runs the app in its host (Robolectric),
 * plays the phone and the headset through SystemHost for the events named in -Dhost.events
 * (boot, dock, tethered, mount, unmount, undock, abnormal, vron, vroff), and prints what the app did
 * after each: its log, the broadcasts it sent, the activities it started, the popup windows it
 * showed, and at the end the settings it wrote.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.GlobalSettings;
import unnamed.VrSettings;

@RunWith(RobolectricTestRunner.class)
public class DeviceHost {
    @Test
    public void run() {
        SystemHost host = new SystemHost();
        String events = System.getProperty("host.events", "boot,dock,mount,unmount,undock");
        for (String event : events.split(",")) {
            ShadowLog.clear();
            switch (event.trim()) {
                case "boot": host.boot(); break;
                case "dock": host.headset(SystemHost.DOCK); break;
                case "tethered": host.headset(SystemHost.DOCK | SystemHost.TETHERED); break;
                case "mount": host.headset(SystemHost.MOUNT); break;
                case "unmount": host.headset(SystemHost.UNMOUNT); break;
                case "undock": host.headset(SystemHost.UNDOCK); break;
                case "abnormal": host.headset(SystemHost.ABNORMAL_UNDOCK); break;
                case "vron": host.headset(SystemHost.VR_MODE_ON); break;
                case "vroff": host.headset(SystemHost.VR_MODE_OFF); break;
                default: throw new IllegalArgumentException("unknown event " + event);
            }
            report(host, event.trim());
        }
        System.out.println("== settings (secure)\n" + host.dumpTable(VrSettings.SECURE_URI));
        System.out.println("== settings (global)\n" + host.dumpTable(GlobalSettings.GLOBAL_URI));
    }

    private static void report(SystemHost host, String event) {
        StringBuilder out = new StringBuilder("==== ").append(event).append('\n');
        out.append("== log\n");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            out.append("  ").append(item.tag).append(": ").append(item.msg).append('\n');
        }
        out.append("== broadcasts sent\n");
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            out.append("  ").append(intent.getAction()).append(' ').append(intent.getExtras()).append('\n');
        }
        shadowOf(host.app).clearBroadcastIntents();
        out.append("== activities started\n");
        for (Intent intent = shadowOf(host.app).getNextStartedActivity(); intent != null;
                intent = shadowOf(host.app).getNextStartedActivity()) {
            out.append("  ").append(intent.getComponent() != null ? intent.getComponent().flattenToShortString() : intent.getAction()).append('\n');
        }
        out.append("== windows shown\n");
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(host.app.getSystemService(WindowManager.class))).getViews()) {
            out.append("  ").append(view.getClass().getSimpleName()).append(view.isShown() ? " shown" : " hidden").append('\n');
        }
        System.out.println(out);
    }
}
