/*
 * Measures battery drain over a dock session. onDock registers a BatteryLevelReceiver and clears
 * the stored first and current levels. The receiver calls recordBatteryLevel on each change, which
 * keeps the latest level and the first one seen. onUnDock reports the difference under "BAT2" and
 * unregisters; drops to exactly 5% or 15% also report the time since the stored dock start under
 * "LOWB".
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BatteryUsageLogger extends VrEventReceiver {
    private final Context context;
    private final ContentResolver resolver;
    private int maxBatteryLevel = 100; //100% Battery
    private BatteryLevelReceiver receiver;

    /**
     * -1 means no level has been seen yet in this session; the receiver writes this field.
     */
    int batteryLevel = -1;

    public BatteryUsageLogger(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    @Override
    public void onDock(int density) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        if (receiver == null) {
            // The battery broadcast is sticky, so registration delivers the current level at once.
            // Resetting to -1 makes that first delivery count as a change, which seeds
            // first_battery_level.
            batteryLevel = -1;
            receiver = new BatteryLevelReceiver(this);
            context.registerReceiver(receiver, intentFilter);
        }
        VrSettings.deleteKey(resolver, "current_battery_level");
        VrSettings.deleteKey(resolver, "first_battery_level");
    }

    @Override
    public void onUnDock(int density) {
        int firstBatteryLevel = VrSettings.getInt(resolver, "first_battery_level", -1);
        int currentBatteryLevel = VrSettings.getInt(resolver, "current_battery_level", -1);
        // Values are scaled by 1000: docking at 80% and undocking at 72% logs 80000, 72000 and
        // 8000. A gain while charging gives negative usage and is still reported.
        if (firstBatteryLevel != -1 && currentBatteryLevel != -1) {
            int usage = firstBatteryLevel - currentBatteryLevel;
            if (Math.abs(usage) > 0) {
                AppFeatureLogger.logFeature(context, "BAT2",
                        "usage at dock", 1000L * firstBatteryLevel);
                AppFeatureLogger.logFeature(context, "BAT2",
                        "usage at undock", 1000L * currentBatteryLevel);
                AppFeatureLogger.logFeature(context, "BAT2",
                        "total usage", 1000L * usage);
            } else {
                Logger.warn("battery usage dosen't changed!");
            }
        } else {
            Logger.warn("invalid battery level!"
                    + " ignored!"
                    + " currentBatteryLevel=" + currentBatteryLevel
                    + " firstBatteryLevel=" + firstBatteryLevel
            );
        }
        if(receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    void recordBatteryLevel(int prevLevel, int currLevel) {
        VrSettings.setInt(resolver, "current_battery_level", currLevel);
        int firstBatteryLevel = VrSettings.getInt(resolver, "first_battery_level", -1);
        // Only the first level after the keys were cleared on dock is kept as the starting level.
        if (firstBatteryLevel == -1) {
            VrSettings.setInt(resolver, "first_battery_level", currLevel);
        }

        // Only falling levels are checked, so reaching 5% or 15% while charging logs nothing.
        if (prevLevel > currLevel) {
            long current = System.currentTimeMillis();
            if (currLevel == 5) {
                // If dock_life was never stored, the default is now, the difference is zero and
                // nothing is logged.
                long dockTime = VrSettings.getLong(resolver, "dock_life", current);
                long diff = (current - dockTime);
                if (diff != 0) {
                    AppFeatureLogger.logFeature(context, "LOWB", "5 v2", diff);
                }
            } else if (currLevel == 15) {
                long dockTime = VrSettings.getLong(resolver, "dock_life", current);
                long diff = (current - dockTime);
                if (diff != 0) {
                    AppFeatureLogger.logFeature(context, "LOWB", "15 v2", diff);
                }
            }
        }
    }
}
