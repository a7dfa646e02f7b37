/*
 * Manages the keyguard across VR dock and undock. On dock it repairs leftover setting values and
 * switches the lock timeout and power-button settings to their VR values. Unless the secure
 * keyguard was locked at creation, it also schedules a keyguard disable after 3 seconds. On undock
 * it restores the settings and either cancels the pending disable or re-enables the keyguard. The
 * keyguard_disabled flag links the two paths, and KeyguardHandler runs the actual disable and
 * re-enable through keyguardHelper.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

public class KeyguardController extends VrEventReceiver {

    private KeyguardHandler handler = new KeyguardHandler(this);
    private Context context;
    /**
     * Read once in onCreate and never refreshed, so every dock decides from this snapshot whether
     * to disable the keyguard.
     */
    private boolean secureKeyguardLocked = false;
    private boolean normalKeyguardLocked = false;
    private PowerButtonSetting<Boolean> powerButtonSetting;
    private SecureIntSetting<Integer> lockTimeoutSetting;
    KeyguardHelper keyguardHelper;

    public KeyguardController(Context context) {
        this.context = context;
        keyguardHelper = new KeyguardHelper(this.context);
        // The VR value is 1728000000 and the normal value is 5000. Finding the VR value already
        // stored at dock time is treated as a leftover and reset.
        this.lockTimeoutSetting = new SecureIntSetting<>(this.context,
                "lock_screen_lock_after_timeout",
                1728000000, 5000);
        this.powerButtonSetting = new PowerButtonSetting<>(this.context, "power_button_instantly_locks",
                false, true);
    }

    @Override
    public void onCreate() {
        secureKeyguardLocked = keyguardHelper.isSecureKeyguardLocked();
        normalKeyguardLocked = keyguardHelper.isNormalKeyguardLocked();
        Logger.verbose("isSecureKeyguardLocked=" + secureKeyguardLocked + " isNormalKeyguardLocked=" + normalKeyguardLocked);
    }

    @Override
    public void onDock(final int dockType) {
        Logger.verbose("isSecureKeyguardLocked=" + keyguardHelper.isSecureKeyguardLocked() + " isNormalKeyguardLocked=" + keyguardHelper.isNormalKeyguardLocked());

        // recover from abnormal status
        int vrKeyguardControl = Settings.Global.getInt(context.getContentResolver(), "vr_keyguard_control", 0);
        if (vrKeyguardControl == 1) {
            Logger.info("recovery abnormal vrKeyguardControl value from " + vrKeyguardControl + " to 0");
            Settings.Global.putInt(context.getContentResolver(), "vr_keyguard_control", 0);
        }
        // recover from abnormal status
        int lockTimeout = android.provider.Settings.Secure.getInt(context.getContentResolver(), "lock_screen_lock_after_timeout", 5000);
        // A stored timeout equal to the VR value means an earlier session left it in place. Both
        // the timeout and the power-button instant lock are reset to normal before startVR runs.
        if (lockTimeout == 1728000000) {
            Logger.info("recovery abnormal lock_screen_lock_after_timeout value from " + lockTimeout + " to 0");
            android.provider.Settings.Secure.putInt(context.getContentResolver(), "lock_screen_lock_after_timeout", 5000);

            Logger.info("recovery abnormal powerButtonInstantlyLocks value from " + powerButtonSetting.getCurrentValue() + " to true");
            powerButtonSetting.setValue(true);
        }

        lockTimeoutSetting.startVR();
        powerButtonSetting.startVR();

        if (!secureKeyguardLocked) {
            Logger.verbose("send disable keyguard 3000ms..");
            handler.sendEmptyMessageDelayed(KeyguardHandler.MSG_DISABLE, 3000);
            // Set right away, before the delayed message fires, so onUnDock knows a disable is
            // either pending or done.
            VrSettings.setBoolean(context.getContentResolver(), "keyguard_disabled", true);
        }
    }

    @Override
    public void onUnDock(final int dockType) {
        Logger.verbose("isSecureKeyguardLocked=" + keyguardHelper.isSecureKeyguardLocked() + " isNormalKeyguardLocked=" + keyguardHelper.isNormalKeyguardLocked());

        lockTimeoutSetting.stopVR();
        powerButtonSetting.stopVR();

        if (VrSettings.getBoolean(context.getContentResolver(), "keyguard_disabled", false)) {
            // If the disable message is still queued (undock within 3 seconds), removing it is
            // enough. Otherwise the keyguard was already disabled and is re-enabled now.
            if (handler.hasMessages(KeyguardHandler.MSG_DISABLE)) {
                handler.removeMessages(KeyguardHandler.MSG_DISABLE);
                Logger.verbose("cancel disable keyguard");
            } else {
                handler.sendEmptyMessageDelayed(KeyguardHandler.MSG_REENABLE, 0);
            }
            VrSettings.setBoolean(context.getContentResolver(), "keyguard_disabled", false);
        }
    }

    @Override
    public void onRecovery() {
        Logger.verbose("isSecureKeyguardLocked=" + keyguardHelper.isSecureKeyguardLocked() + " isNormalKeyguardLocked=" + keyguardHelper.isNormalKeyguardLocked());

        lockTimeoutSetting.recoverVR();
        powerButtonSetting.recoverVR();
    }

}
