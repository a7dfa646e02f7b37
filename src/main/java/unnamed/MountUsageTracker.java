/*
 * Drives one UsageTimeLogger from mount, unmount and recovery events, so each span of wearing the
 * headset is timed between the start at mount and the end at unmount.
 */
package unnamed;

import android.content.Context;

/**
 * Records how long the headset is worn, from mount to unmount.
 */
public class MountUsageTracker extends VrEventReceiver {
    private final UsageTimeLogger mountTimer;

    public MountUsageTracker(Context context) {
        mountTimer = new UsageTimeLogger(context, "mount_usage_time", "EVT4", "mount event time");
    }

    @Override
    public void onMount() {
        // Each mount first closes the timer and only then starts it, so a second mount with no
        // unmount in between also goes through close.
        mountTimer.close();
        mountTimer.startLogging();
    }

    @Override
    public void onUnMount() {
        mountTimer.endLogging();
        mountTimer.stopLogging();
    }

    @Override
    public void onRecovery() {
        mountTimer.finishLogging();
    }
}
