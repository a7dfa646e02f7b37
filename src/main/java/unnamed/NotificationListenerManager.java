/*
 * Turns the app's own notification listener on or off. It enables or disables the listener
 * component and edits the secure setting that holds enabled listeners as colon-separated flattened
 * component names. Each call reloads that setting into the shared set, adds or removes this
 * component, and writes the whole set back, so entries from other apps are kept. On versions above
 * O it also sets the access grant through NotificationListenerCompat. Writing Settings.Secure
 * needs the WRITE_SECURE_SETTINGS permission.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.samsung.android.hmt.vrsvc.service.NotificationListener;

import java.util.HashSet;

public class NotificationListenerManager {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile NotificationListenerManager instance = null;
    /**
     * Scratch copy of the setting, rebuilt by every load and written back by every save.
     */
    private final HashSet<ComponentName> componentNames = new HashSet<>();

    private NotificationListenerManager() {
    }

    public static NotificationListenerManager getInstance() {
        if (instance == null) {
            synchronized (NotificationListenerManager.class) {
                if (instance == null) {
                    instance = new NotificationListenerManager();
                }
            }
        }
        return instance;
    }

    public void enableNotificationListener(Context context) {
        ComponentName component = new ComponentName(context, NotificationListener.class);
        Logger.verboseCaller("enableNotificationListener getComponentEnabledSetting=" +
                context.getPackageManager().getComponentEnabledSetting(component));
        context.getPackageManager().setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        loadEnabledListeners(context);
        componentNames.add(component);
        saveEnabledListeners(context);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The check is strictly greater than O, so O itself skips the grant call and it applies
        // from the next level up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            Logger.verbose("setNotificationListenerAccessGranted granted=true");
            NotificationListenerCompat.setNotificationListenerAccessGranted(notificationManager, component, true);
        }
    }

    public void disableNotificationListener(Context context) {
        ComponentName component = new ComponentName(context, NotificationListener.class);
        Logger.verboseCaller("disableNotificationListener getComponentEnabledSetting=" +
                context.getPackageManager().getComponentEnabledSetting(component));
        loadEnabledListeners(context);
        context.getPackageManager().setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        componentNames.remove(component);
        saveEnabledListeners(context);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            Logger.verbose("setNotificationListenerAccessGranted granted=false");
            NotificationListenerCompat.setNotificationListenerAccessGranted(notificationManager, component, false);
        }
    }

    /**
     * Clearing first makes the set mirror the setting exactly. Null or empty leaves it empty, and
     * unparsable entries are dropped: "a/b:junk" keeps only a/b, since "junk" has no slash and
     * unflattens to null.
     */
    private void loadEnabledListeners(Context context) {
        componentNames.clear();
        String listenersString = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (listenersString != null && !"".equals(listenersString)) {
            String[] listenersStringSplit = listenersString.split(":");
            for (int i = 0; i < listenersStringSplit.length; i++) {
                ComponentName cn = ComponentName.unflattenFromString(listenersStringSplit[i]);
                if (cn != null) {
                    componentNames.add(cn);
                }
            }
        }
    }

    /**
     * The builder stays null until the first entry, and a colon goes before each later one. {A, B}
     * writes "A:B", and an empty set writes "". HashSet order is unspecified, so entries may come
     * back reordered.
     */
    private void saveEnabledListeners(Context context) {
        StringBuilder builder = null;
        for (ComponentName cn : componentNames) {
            if (builder == null) {
                builder = new StringBuilder();
            } else {
                builder.append(':');
            }
            builder.append(cn.flattenToString());
        }
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                builder != null ? builder.toString() : "");
    }
}
