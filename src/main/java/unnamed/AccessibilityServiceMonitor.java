/*
 * Warns once per dock when an accessibility service from a fixed set of packages is enabled while
 * accessibility is on. onDock snapshots the secure settings accessibility_enabled and
 * enabled_accessibility_services, starts the setting wrappers and arms the ready flag. onMount
 * then checks that snapshot, shows a toast popup through the PopupController and clears ready, so
 * the popup does not appear again until the next dock. onUnDock stops the wrappers and disarms the
 * flag, and onRecovery recovers the wrappers. The direct_access and screen_notification wrappers
 * exist only on Android O and later, and every use of them sits behind the same SDK check.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.hmt.vrsvc.R;

import java.util.Arrays;
import java.util.HashSet;

public class AccessibilityServiceMonitor extends VrEventReceiver {
    Context context;
    private String enabledServices;
    private int accessibilityEnabled;
    private PopupController callback;
    /**
     * Armed by onDock and cleared after the popup is shown or on undock, so the warning appears at
     * most once per dock.
     */
    private boolean ready;
    /**
     * Packages whose enabled services trigger the warning; each is matched exactly against the
     * package part of an enabled component.
     */
    private HashSet<String> talkbackPackages;
    private final IntSetting<Integer> directAccessSetting;
    private final IntSetting<Integer> screenNotificationSetting;
    private final SecureIntSetting<String> enabledServicesSetting;
    private final SecureIntSetting<Integer> accessibilityEnabledSetting;



    public AccessibilityServiceMonitor(Context context, PopupController callback) {
        this.ready = false;
        this.talkbackPackages = new HashSet<>(Arrays.asList(new String[]{"com.samsung.android.app.talkback", "com.google.android.marvin.talkback", "com.samsung.accessibility"}));
        this.context = context;
        this.callback = callback;
        this.enabledServicesSetting = new SecureIntSetting<>(context, "enabled_accessibility_services", null, null);
        this.accessibilityEnabledSetting = new SecureIntSetting<>(context, "accessibility_enabled", 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.directAccessSetting = new IntSetting<>(context, "direct_access", 0, 0);
            this.screenNotificationSetting = new IntSetting<>(context, "screen_notification", 0, 0);
        } else {
            // Left null below O; onDock, onUnDock and onRecovery repeat the SDK check before
            // touching these two.
            this.directAccessSetting = null;
            this.screenNotificationSetting = null;
        }
        // The listener is attached only to the accessibility_enabled wrapper; changes to the
        // enabled-services list get none.
        this.accessibilityEnabledSetting.setListener(new TalkbackToggleListener(this));
    }

    @Override
    public void onDock(int error) {
        this.accessibilityEnabled = Settings.Secure.getInt(this.context.getContentResolver(), "accessibility_enabled", 0);
        // Colon-separated list of flattened component names, or null when the setting is unset;
        // onMount skips a null or empty value.
        this.enabledServices = Settings.Secure.getString(this.context.getContentResolver(), "enabled_accessibility_services");
        this.enabledServicesSetting.startVR();
        this.accessibilityEnabledSetting.startVR();
        this.ready = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.directAccessSetting.startVR();
            this.screenNotificationSetting.startVR();
        }
    }

    @Override
    public void onMount() {
        if (!TextUtils.isEmpty(this.enabledServices)) {
            // For example "a.b/.Svc:c.d/.Other" splits into two entries; an empty entry, such as
            // one left by a trailing colon, is skipped in hasVoiceAssistant.
            String[] componentStrings = this.enabledServices.split(":");
            Logger.verbose("components=" + Arrays.toString(componentStrings));
            if (hasVoiceAssistant(componentStrings) && this.accessibilityEnabled == 1 && this.ready) {
                this.callback.showToastPopup(null, this.context.getString(R.string.voice_assistant_not_support), true);
                this.ready = false;
            }
        }
    }

    @Override
    public void onUnDock(int error) {
        this.accessibilityEnabledSetting.stopVR();
        this.enabledServicesSetting.stopVR();
        this.ready = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.directAccessSetting.stopVR();
            this.screenNotificationSetting.stopVR();
        }
    }

    @Override
    public void onRecovery() {
        this.accessibilityEnabledSetting.recoverVR();
        this.enabledServicesSetting.recoverVR();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.directAccessSetting.recoverVR();
            this.screenNotificationSetting.recoverVR();
        }
    }

    private boolean hasVoiceAssistant(String[] componentStrings) {
        for (String componentString : componentStrings) {
            if (!TextUtils.isEmpty(componentString)) {
                // unflattenFromString needs a package/class pair; an entry without a slash yields
                // null and is only logged.
                ComponentName componentName = ComponentName.unflattenFromString(componentString);
                if (componentName != null) {
                    String packageName = componentName.getPackageName();
                    if (this.talkbackPackages.contains(packageName)) {
                        Logger.verbose("voiceAssistantPackage detected! packagename=" + packageName);
                        return true;
                    }
                } else {
                    Logger.warn("unknown component!! componentName=" + componentName + " componentString=" + componentString);
                }
            }
        }
        return false;
    }
}
