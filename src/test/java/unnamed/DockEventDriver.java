package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;

import java.util.Arrays;

/**
 * Base of the tests that build a dock listener list as DeviceEventFactory does and send it the
 * dispatcher's events, settling the main looper after each.
 */
abstract class DockEventDriver {
    ContentResolver cr;
    DeviceEventDispatcher events;

    void start(VrEventReceiver... listeners) {
        if (events != null) {
            events.stopWorkers();
        }
        events = new DeviceEventDispatcher(Arrays.asList(listeners));
        events.startWorkers();
        events.notifyCreate();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void dock(int state) {
        GlobalSettings.putBoolean(cr, "hmt_dock", true);
        events.notifyPreDock(state);
        events.notifyDock(state);
        events.notifyPostDock(state);
        idle();
    }

    void undock(int state) {
        GlobalSettings.putBoolean(cr, "hmt_dock", false);
        events.notifyPreUnDock(state);
        events.notifyUnDock(state);
        events.notifyPostUnDock(state);
        idle();
    }

    void mount() {
        events.notifyPreMount();
        events.notifyMount();
        events.notifyPostMount();
        idle();
    }
}
