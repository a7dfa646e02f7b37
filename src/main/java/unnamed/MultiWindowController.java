/*
 * Disables multi-window while docked and re-enables it before undocking, with a different
 * mechanism per SDK level and none at all from SDK 27. SDK 26 uses a handle from
 * SemMultiWindowCompat, SDK 24 and 25 use a bridge from MultiWindowCompat, and lower levels use an
 * IntSetting plus a system setting. The constructor creates only the object its SDK branch needs,
 * so the other fields stay null and must not be used on other levels.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class MultiWindowController extends VrEventReceiver {
    private Object oreoWindowHandle;
    private Object nougatWindowHandle;
    private Context context;
    private IntSetting<Integer> multiWindowSetting;

    public MultiWindowController(Context context){
        if (Build.VERSION.SDK_INT < 27) {
            if (Build.VERSION.SDK_INT >= 26) {
                oreoWindowHandle = SemMultiWindowCompat.createManager();
            } else if (Build.VERSION.SDK_INT >= 24) {
                nougatWindowHandle = MultiWindowCompat.createBridge();
            } else {
                this.context = context;
                multiWindowSetting = new IntSetting<Integer>(this.context, "multi_window_enabled", 0, 0);
            }
        }
    }

    @Override
    public void onPreDock(int oldState) {
        if (Build.VERSION.SDK_INT < 27) {
            if (Build.VERSION.SDK_INT >= 26){
                applyOreoWindowMode(false);
            } else if (Build.VERSION.SDK_INT >= 24){
                applyNougatWindowMode(false);
            } else {
                // Below SDK 24, the system setting multi_window_not_force_show is written to 1
                // before startVR on the multi-window setting.
                Settings.System.putInt(context.getContentResolver(), "multi_window_not_force_show", 1);
                multiWindowSetting.startVR();
            }
        }
    }

    @Override
    public void onPreUnDock(int oldState) {
        if (Build.VERSION.SDK_INT < 27) {
            if (Build.VERSION.SDK_INT >= 26){
                applyOreoWindowMode(true);
            } else if (Build.VERSION.SDK_INT >= 24){
                applyNougatWindowMode(true);
            } else {
                multiWindowSetting.stopVR();
            }
        }
    }

    @Override
    public void onRecovery() {
        // The condition reduces to SDK below 24, the only branch where multiWindowSetting exists;
        // on levels 24 to 26 recovery does nothing.
        if (Build.VERSION.SDK_INT < 26 && Build.VERSION.SDK_INT < 24) {
            multiWindowSetting.recoverVR();
        }
    }

    private void applyNougatWindowMode(boolean enabled) {
        Logger.verbose("setMultiWindowEnabledForNougat enabled=" + enabled);
        String enabledStatus = enabled ? "end vr" : "start vr";
        MultiWindowCompat.setMultiWindowEnabled(nougatWindowHandle, "gearvr", enabledStatus, enabled);
    }

    private void applyOreoWindowMode(boolean enabled) {
        Logger.verbose("setMultiWindowEnabledForNougat enabled=" + enabled);
        SemMultiWindowCompat.setMultiWindowEnabled(oreoWindowHandle, "gearvr", enabled);
    }
}
