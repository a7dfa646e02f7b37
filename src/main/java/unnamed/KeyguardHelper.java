/*
 * Answers whether the device sits behind a lock screen, split into a secured lock screen and a
 * plain one, by querying the system KeyguardManager. It can also hold one keyguard lock that
 * dismisses the lock screen and later restores it. Each query logs the raw flags through
 * Logger.verboseCaller before it decides. disableKeyguard and reenableKeyguard pair up around the
 * keyguardLock field, so a lock exists only between a disable and the next reenable.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

public class KeyguardHelper {
    private Context context;
    private KeyguardManager keyguardManager;
    /**
     * Non-null only while the keyguard is disabled through this helper, and it doubles as the flag
     * that blocks a second disable.
     */
    private KeyguardManager.KeyguardLock keyguardLock;

    public KeyguardHelper(Context context) {
        this.context = context;
        this.keyguardManager = (KeyguardManager) this.context.getSystemService("keyguard");
    }

    public boolean isSecureKeyguardLocked() {
        boolean z = false;
        // On API 24 and later the device-level flags also count. The device is secure-locked only
        // when isDeviceSecure and isKeyguardSecure both hold and either locked flag is set.
        if (Build.VERSION.SDK_INT > 23) {
            Logger.verboseCaller("isSecureKeyGuardLocked isDeviceSecure=" + this.keyguardManager.isDeviceSecure() + " isDeviceLocked=" + this.keyguardManager.isDeviceLocked() + " isKeyguardSecure=" + this.keyguardManager.isKeyguardSecure() + " isKeyguardLocked=" + this.keyguardManager.isKeyguardLocked());
            if (this.keyguardManager.isDeviceSecure() && this.keyguardManager.isKeyguardSecure() && (this.keyguardManager.isDeviceLocked() || this.keyguardManager.isKeyguardLocked())) {
                z = true;
            }
            return z;
        }
        Logger.verboseCaller("isSecureKeyGuardLocked isKeyguardSecure=" + this.keyguardManager.isKeyguardSecure() + " isKeyguardLocked=" + this.keyguardManager.isKeyguardLocked());
        if (this.keyguardManager.isKeyguardSecure() && this.keyguardManager.isKeyguardLocked()) {
            z = true;
        }
        return z;
    }

    public boolean isNormalKeyguardLocked() {
        boolean z = false;
        if (Build.VERSION.SDK_INT > 23) {
            Logger.verboseCaller("isNormalKeyGuardLocked isDeviceSecure=" + this.keyguardManager.isDeviceSecure() + " isDeviceLocked=" + this.keyguardManager.isDeviceLocked() + " isKeyguardSecure=" + this.keyguardManager.isKeyguardSecure() + " isKeyguardLocked=" + this.keyguardManager.isKeyguardLocked());
            // Mirrors the secure check with both secure flags negated. Since one check needs
            // isKeyguardSecure true and the other needs it false, at most one of the two methods
            // returns true, and an unlocked device gives false from both.
            if (!this.keyguardManager.isDeviceSecure() && !this.keyguardManager.isKeyguardSecure() && (this.keyguardManager.isDeviceLocked() || this.keyguardManager.isKeyguardLocked())) {
                z = true;
            }
            return z;
        }
        Logger.verboseCaller("isNormalKeyGuardLocked isKeyguardSecure=" + this.keyguardManager.isKeyguardSecure() + " isKeyguardLocked=" + this.keyguardManager.isKeyguardLocked());
        if (!this.keyguardManager.isKeyguardSecure() && this.keyguardManager.isKeyguardLocked()) {
            z = true;
        }
        return z;
    }

    public void disableKeyguard() {
        Logger.verbose("disableKeyguard");
        // A second disable while a lock is held is ignored rather than creating another lock, so a
        // single reenable undoes it.
        if (this.keyguardLock == null) {
            this.keyguardLock = this.keyguardManager.newKeyguardLock("VR Service");
            this.keyguardLock.disableKeyguard();
            return;
        }
        Logger.verbose("disable Keyguard ignored!");
    }

    public void reenableKeyguard() {
        Logger.verbose("reenableKeyguard");
        if (this.keyguardLock != null) {
            this.keyguardLock.reenableKeyguard();
            // Clearing the field lets the next disableKeyguard create a fresh lock; a reenable
            // with no lock held only logs.
            this.keyguardLock = null;
            return;
        }
        Logger.verbose("reenable failed!");
    }
}
