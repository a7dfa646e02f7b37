/*
 * Applies two system tweaks on dock state changes, each behind its own VR setting that defaults to
 * true: an inflight system option through the VR manager service and the Adreno config through
 * VrHelper. Docking and enabling developer mode use inflight 2 and Adreno true; undock, recovery
 * and disabling developer mode restore inflight 15 and Adreno false.
 */
package unnamed;

import android.content.Context;

/**
 * Updates the inflight and Adreno configuration on dock state changes.
 */
public class FeatureUpdater extends VrEventReceiver {
    private Context context;

    public FeatureUpdater(Context context) {
        this.context = context;
    }

    @Override
    public void onDock(int flags) {
        // The flags are read from settings on every event, so turning one off takes effect at the
        // next event and leaves the last applied value in place.
        if (VrSettings.getBoolean(context.getContentResolver(), "feature_update_inflight_config", true)) {
            VrManagerHelper.setSystemOption(context.getSystemService(VrManagerHelper.vrManagerServiceName), "inflight", "2");
        }

        if (VrSettings.getBoolean(context.getContentResolver(), "feature_update_adreno_config", true)) {
            VrHelper.setAdrenoConfigForNougat(context, true);
        }
    }

    @Override
    public void onUnDock(int flags) {
        if (VrSettings.getBoolean(context.getContentResolver(), "feature_update_inflight_config", true)) {
            VrManagerHelper.setSystemOption(context.getSystemService(VrManagerHelper.vrManagerServiceName), "inflight", "15");
        }

        if (VrSettings.getBoolean(context.getContentResolver(), "feature_update_adreno_config", true)) {
            VrHelper.setAdrenoConfigForNougat(context, false);
        }
    }

    @Override
    public void onRecovery() {
        // Recovery applies the same values as undock, returning the device to its undocked
        // configuration.
        if (VrSettings.getBoolean(context.getContentResolver(), "feature_update_inflight_config", true)) {
            VrManagerHelper.setSystemOption(context.getSystemService(VrManagerHelper.vrManagerServiceName), "inflight", "15");
        }

        if (VrSettings.getBoolean(context.getContentResolver(), "feature_update_adreno_config", true)) {
            VrHelper.setAdrenoConfigForNougat(context, false);
        }
    }

    @Override
    public void onDeveloperModeChanged(boolean enabled) {
        // Developer mode mirrors dock and undock, with enabled using the docked values.
        if (enabled) {
            if (VrSettings.getBoolean(context.getContentResolver(), "feature_update_inflight_config", true)) {
                VrManagerHelper.setSystemOption(context.getSystemService(VrManagerHelper.vrManagerServiceName), "inflight", "2");
            }

            if (VrSettings.getBoolean(context.getContentResolver(), "feature_update_adreno_config", true)) {
                VrHelper.setAdrenoConfigForNougat(context, true);
            }
        } else {
            if (VrSettings.getBoolean(context.getContentResolver(), "feature_update_inflight_config", true)) {
                VrManagerHelper.setSystemOption(context.getSystemService(VrManagerHelper.vrManagerServiceName), "inflight", "15");
            }

            if (VrSettings.getBoolean(context.getContentResolver(), "feature_update_adreno_config", true)) {
                VrHelper.setAdrenoConfigForNougat(context, false);
            }
        }
    }
}
