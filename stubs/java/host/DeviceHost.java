/*
 * STAND-IN, not part of the app: the start command. It runs the app in its host (Robolectric),
 * plays the phone and the headset through SystemHost for the events named in -Dhost.events
 * (boot, dock, tethered, mount, unmount, undock, abnormal, vron, vroff, near, far; default
 * boot,dock,mount,unmount,undock), and prints what the app did after each: its log, the settings
 * it wrote, the broadcasts it sent (sticky ones marked), the services and activities it started,
 * the windows and notifications it showed or removed.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DeviceHost {
    private SystemHost host;
    private Map<String, String> settings = new TreeMap<>();
    private List<View> windows = new ArrayList<>();
    private Map<Integer, String> notifications = new TreeMap<>();

    @Test
    public void run() {
        PrintStream err = System.err;
        System.setErr(quiet(err));
        try {
            host = new SystemHost();
            snapshot(new StringBuilder());
            String events = System.getProperty("host.events", "boot,dock,mount,unmount,undock");
            for (String event : events.split(",")) {
                ShadowLog.clear();
                long start = System.currentTimeMillis();
                step(event.trim());
                report(event.trim() + " (" + (System.currentTimeMillis() - start) + " ms)");
            }
        } finally {
            if (host != null) {
                host.shutdown();
            }
            System.setErr(err);
        }
    }

    private void step(String event) {
        switch (event) {
            case "boot": host.boot(); break;
            case "dock": host.headset(SystemHost.DOCK); break;
            case "tethered": host.headset(SystemHost.DOCK | SystemHost.TETHERED); break;
            case "mount": host.headset(SystemHost.MOUNT); break;
            case "unmount": host.headset(SystemHost.UNMOUNT); break;
            case "undock": host.headset(SystemHost.UNDOCK); break;
            case "abnormal": host.headset(SystemHost.ABNORMAL_UNDOCK); break;
            case "vron": host.headset(SystemHost.VR_MODE_ON, 1); break;
            case "vroff": host.headset(SystemHost.VR_MODE_OFF, 1); break;
            case "near": host.proximity(0f); break;
            case "far": host.proximity(5f); break;
            default: throw new IllegalArgumentException("unknown event " + event);
        }
    }

    private void report(String event) {
        StringBuilder out = new StringBuilder("==== ").append(event).append('\n');
        out.append("== log\n");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            out.append("  ").append(item.tag).append(": ").append(item.msg).append('\n');
        }
        out.append("== services started\n");
        for (Intent intent : host.started) {
            out.append("  ").append(intent.getComponent().getShortClassName()).append(' ').append(intent.getAction()).append(extras(intent)).append('\n');
        }
        host.started.clear();
        out.append("== broadcasts sent\n");
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            boolean sticky = intent.getAction() != null && host.app.registerReceiver(null, new IntentFilter(intent.getAction())) == intent;
            out.append("  ").append(intent.getAction()).append(extras(intent)).append(sticky ? " (sticky)" : "").append('\n');
        }
        shadowOf(host.app).clearBroadcastIntents();
        out.append("== activities started\n");
        for (Intent intent = shadowOf(host.app).getNextStartedActivity(); intent != null;
                intent = shadowOf(host.app).getNextStartedActivity()) {
            out.append("  ").append(intent.getComponent() != null ? intent.getComponent().flattenToShortString() : intent.getAction()).append(extras(intent)).append('\n');
        }
        snapshot(out);
        System.out.println(out);
    }

    /** Prints the settings, windows and notifications that changed since the last snapshot. */
    private void snapshot(StringBuilder out) {
        out.append("== settings written\n");
        Map<String, String> now = host.settings();
        for (String key : new TreeSet<>(now.keySet())) {
            if (!Objects.equals(now.get(key), settings.get(key))) {
                out.append("  ").append(key).append('=').append(now.get(key)).append('\n');
            }
        }
        settings = now;
        out.append("== windows\n");
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(host.app.getSystemService(WindowManager.class))).getViews();
        for (View view : views) {
            if (!windows.contains(view)) {
                out.append("  shown ").append(view.getClass().getSimpleName()).append('\n');
            }
        }
        for (View view : windows) {
            if (!views.contains(view)) {
                out.append("  removed ").append(view.getClass().getSimpleName()).append('\n');
            }
        }
        windows = new ArrayList<>(views);
        out.append("== notifications\n");
        Map<Integer, String> shown = new TreeMap<>();
        for (StatusBarNotification posted : shadowOf(host.app.getSystemService(NotificationManager.class)).getActiveNotifications()) {
            Bundle extras = posted.getNotification().extras;
            shown.put(posted.getId(), extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        for (Map.Entry<Integer, String> entry : shown.entrySet()) {
            if (!entry.getValue().equals(notifications.get(entry.getKey()))) {
                out.append("  shown #").append(entry.getKey()).append(' ').append(entry.getValue()).append('\n');
            }
        }
        for (Integer id : notifications.keySet()) {
            if (!shown.containsKey(id)) {
                out.append("  cancelled #").append(id).append('\n');
            }
        }
        notifications = shown;
    }

    private static String extras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder(" {");
        for (String key : new TreeSet<>(extras.keySet())) {
            out.append(out.length() > 2 ? ", " : "").append(key.substring(key.lastIndexOf('.') + 1)).append('=').append(extras.get(key));
        }
        return out.append('}').toString();
    }

    /** Robolectric prints each broadcast's receiver matching to stderr; that line is left out. */
    private static PrintStream quiet(PrintStream err) {
        return new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                line.write(b);
                if (b == '\n') {
                    if (!line.toString().startsWith("Intent = ")) {
                        err.write(line.toByteArray(), 0, line.size());
                    }
                    line.reset();
                }
            }
        }, true);
    }
}
