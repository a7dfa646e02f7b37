/*
 * Switches a group of edge-related settings in and out of VR mode, but only where DeviceFeatures
 * reports the edge feature; without it every callback does nothing. Dock calls startVR, undock
 * calls stopVR and recovery calls recoverVR on the same settings, so the three methods must keep
 * the same set and the same SDK split. Night mode and turn-over lighting are handled on every SDK
 * level, people-stripe only up to SDK 22, and the other three settings only from SDK 23. On SDK 23
 * and above, undock and recovery also start two services afterwards.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class EdgeLightingController extends VrEventReceiver {
    private PersistedSetting<Integer> nightModeSetting;
    private PersistedSetting<Integer> turnOverLightingSetting;
    private PersistedSetting<Integer> peopleStripeSetting;
    private PersistedSetting<Integer> edgeInformationStreamSetting;
    private PersistedSetting<Integer> edgeEnableSetting;
    private PersistedSetting<Integer> edgeLightingSetting;
    private Context context;

    public EdgeLightingController(Context context) {
        this.context = context;
        nightModeSetting = new IntSetting<Integer>(this.context, "night_mode", 0, 0);
        turnOverLightingSetting = new IntSetting<Integer>(this.context, "turn_over_lighting", 0, 1);
        peopleStripeSetting = new IntSetting<Integer>(this.context, "people_stripe", 0, 1);
        edgeInformationStreamSetting = new IntSetting<Integer>(this.context, "edge_information_stream", 0, 1);
        // The only BooleanSetting here; the rest are IntSetting, yet all are held as
        // PersistedSetting<Integer> and driven through the same three calls.
        edgeEnableSetting = new BooleanSetting<Integer>(this.context, "edge_enable", 0, 1);
        edgeLightingSetting = new IntSetting<Integer>(this.context, "edge_lighting", 0, 1);
    }

    @Override
    public void onDock(int oldState) {
        if (DeviceFeatures.hasEdgeFeature(context)) {
            nightModeSetting.startVR();
            turnOverLightingSetting.startVR();
            // The checks at 22 and 23 split the SDK range with no gap or overlap, so on any device
            // exactly one of the two branches runs.
            if (Build.VERSION.SDK_INT <= 22) {
                peopleStripeSetting.startVR();
            }
            if (Build.VERSION.SDK_INT >= 23) {
                edgeInformationStreamSetting.startVR();
                edgeEnableSetting.startVR();
                edgeLightingSetting.startVR();
            }
        }
    }

    @Override
    public void onUnDock(int oldState) {
        if (DeviceFeatures.hasEdgeFeature(context)) {
            nightModeSetting.stopVR();
            turnOverLightingSetting.stopVR();
            if (Build.VERSION.SDK_INT <= 22) {
                peopleStripeSetting.stopVR();
            }
            if (Build.VERSION.SDK_INT >= 23) {
                edgeInformationStreamSetting.stopVR();
                edgeEnableSetting.stopVR();
                edgeLightingSetting.stopVR();

                // Runs only after stopVR on the three settings above; each intent is made explicit
                // by unflattening the package string joined with a class path, where a leading dot
                // is expanded to the package by ComponentName.unflattenFromString.
                Intent startIntent = new Intent();
                final String cockbarservice = "com.samsung.android.app.cocktailbarservice";
                startIntent.setComponent(ComponentName.unflattenFromString(cockbarservice + "/.CocktailBarService"));
                context.startService(startIntent);
                Intent startIntentEdgelightingService = new Intent();
                startIntentEdgelightingService.setComponent(ComponentName.unflattenFromString(cockbarservice + "/com.samsung.android.app.edgelighting.EdgeLightingService"));
                context.startService(startIntentEdgelightingService);
            }
        }
    }

    @Override
    public void onRecovery() {
        if (DeviceFeatures.hasEdgeFeature(context)) {
            nightModeSetting.recoverVR();
            turnOverLightingSetting.recoverVR();
            if (Build.VERSION.SDK_INT <= 22) {
                peopleStripeSetting.recoverVR();
            }
            if (Build.VERSION.SDK_INT >= 23) {
                edgeInformationStreamSetting.recoverVR();
                edgeEnableSetting.recoverVR();
                edgeLightingSetting.recoverVR();

                // The same two service starts as in onUnDock, here following recoverVR; any change
                // to the component names must be made in both places.
                Intent startIntent = new Intent();
                final String cockbarservice = "com.samsung.android.app.cocktailbarservice";
                startIntent.setComponent(ComponentName.unflattenFromString(cockbarservice + "/.CocktailBarService"));
                context.startService(startIntent);
                Intent startIntentEdgelightingService = new Intent();
                startIntentEdgelightingService.setComponent(ComponentName.unflattenFromString(cockbarservice + "/com.samsung.android.app.edgelighting.EdgeLightingService"));
                context.startService(startIntentEdgelightingService);
            }
        }
    }
}
