/*
 * Decides which system notifications reach the docked headset as popups, and builds their icon.
 * Local broadcasts arrive through a NotificationReceiver registered in onCreate and removed in
 * onDestroy, and it calls handleNotification. That method filters by package, platform version,
 * group summary and age, and by whether the notification rings, vibrates, shows a ticker or has a
 * full screen intent. It then picks a title and icon and calls the popup controller. Dock and
 * recovery events turn the platform notification listener on and off through
 * NotificationListenerManager.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.util.Arrays;

public class NotificationRelay extends VrEventReceiver {
    private Context context;
    private PopupController callback;
    private NotificationReceiver receiver;
    /**
     * Time mark for dropping stale notifications; it starts at construction, so anything stamped
     * earlier is dropped, and it moves to the when of each shown notification.
     */
    private long lastNotificationTime;


    public NotificationRelay(Context context, PopupController callback) {
        this.context = context;
        this.callback = callback;
        this.lastNotificationTime = System.currentTimeMillis();

    }

    @Override
    public void onPreDock(int dockState) {
        Logger.verbose("enable notification listener");
        // The listener is turned on before docking completes, so notifications flow while in the
        // headset.
        NotificationListenerManager.getInstance().enableNotificationListener(context);
    }

    @Override
    public void onPostUnDock(int dockState) {
        Logger.verbose("disable notification listener");
        NotificationListenerManager.getInstance().disableNotificationListener(context);
    }


    @Override
    public void onRecovery() {
        Logger.verbose("disable notification listener");
        // Recovery turns the listener off, as undocking does.
        NotificationListenerManager.getInstance().disableNotificationListener(context);
    }

    @Override
    public void onCreate() {
        registerReceiver2();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver2();
    }

    public void registerReceiver2() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.samsung.intent.action.SHOW_VR_NOTIFICATION");
        // The guard keeps repeated onCreate calls from registering twice.
        if (receiver == null) {
            receiver = new NotificationReceiver(this);
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intent);
        } else {
            Logger.warn("already registered!");
        }
    }

    public void unregisterReceiver2() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            // Cleared so registerReceiver2 can register again.
            receiver = null;
        } else {
            Logger.warn("already unregistered!");
        }
    }

    void handleNotification(String packageName, Notification notification) {
        Logger.debug("handleIntentNotification() packageName=" + packageName + " packageName=" + packageName);

        if (notification == null) {
            Logger.warn("handleIntentNotification() notificationInfo null! ignored!");
            return;
        }

        // On M and older, a listed package is also dropped; later versions check only the blocked
        // package.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            if (isPackageBlocked(packageName)) {
                Logger.warn("handleIntentNotification() blocked!");
                return;
            }

            if (VrHelper.isListedPackage(packageName)) {
                Logger.warn("handleIntentNotification() blocked!");
                return;
            }
        } else {
            if (isPackageBlocked(packageName)) {
                Logger.warn("handleIntentNotification() blocked!");
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later, group summary notifications are dropped, so only the single
            // notifications in a group show.
            if (NotificationCompat.isGroupSummary(notification)) {
                Logger.warn("handleIntentNotification() blocked!");
                return;
            }
        }


        Logger.verbose("mLastNotificationTime=" + lastNotificationTime + " when=" + notification.when);

        // A when of 0 skips the age test. Example: with a mark of 5000, a when of 4000 is dropped
        // and a when of 6000 passes.
        if (notification.when != 0 && notification.when < lastNotificationTime) {
            Logger.warn("handleIntentNotification() expired when=" + notification.when + " getLastNotificationTime=" + lastNotificationTime);
            return;
        }
        // Check if the notification has ticker text (alarms always count).
        boolean isTickerText = isTickerNotification(packageName, notification.tickerText);

        // Check whether the notification makes a sound or vibrates.
        boolean isIncludeSound = hasSound(notification);
        boolean isInclueVibrate = hasVibration(notification);
        int pri = notification.priority;

        Logger.verbose("handleIntentNotification() " +
                "isTickerText=" + isTickerText + " " +
                "isIncludeSound=" + isIncludeSound + " " +
                "isInclueVibrate=" + isInclueVibrate + " " +
                "fullScreenIntent=" + notification.fullScreenIntent + " " + "pri=" + pri);
        // Example: a silent notification with ticker text at PRIORITY_LOW fails the first clause;
        // without sound, vibration or a higher-priority full screen intent, nothing is shown.
        if ((isTickerText && pri >= Notification.PRIORITY_DEFAULT) ||
                (isInclueVibrate) || (isIncludeSound) ||
                (notification.fullScreenIntent != null && pri > Notification.PRIORITY_DEFAULT)
        ) {
            CharSequence contentTitle = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence contentText = notification.extras.getCharSequence(Notification.EXTRA_TEXT);

            // Ticker text stands in for the title only when both title and text are empty.
            if (TextUtils.isEmpty(contentTitle) && TextUtils.isEmpty(contentText)) {
                contentTitle = notification.tickerText;
            }

            if (TextUtils.isEmpty(contentTitle) && TextUtils.isEmpty(contentText)) {
                Logger.error("contentTitle & contentText empty. ignored!");
                return;
            }

            // The mark moves only once the notification is sure to be shown.
            lastNotificationTime = notification.when;

            Drawable drawable = null;
            Bitmap bitmap = null;
            try {
                // Icon resource ids belong to the posting package, so that package's context is
                // needed to resolve them.
                Context friendContext = context.createPackageContext(packageName, 0);
                if (notification.largeIcon != null) {
                    bitmap = notification.largeIcon;
                } else {
                    // Without a large icon, the small icon id is decoded from the posting
                    // package's resources.
                    bitmap = BitmapFactory.decodeResource(friendContext.getResources(), notification.icon);
                }
                // BitmapFactory returns null for resources it cannot decode as a bitmap, such as
                // XML drawables, so the drawable path is tried next.
                if (bitmap == null) {
                    drawable = friendContext.getResources().getDrawable(notification.icon);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package leaves both icons null, and the popup is still shown without
                // an icon.
                Logger.error(e);
            }

            if (bitmap != null) {
                // That one package gets the large popup, and only when its icon is a bitmap.
                if ("com.samsung.android.app.vrsetupwizard".equals(packageName)) {
                    callback.showNotificationLargePopup(bitmap, contentTitle, contentText);
                } else {
                    callback.showNotificationPopup(bitmap, contentTitle, contentText);
                }
            } else if (drawable != null) {
                callback.showNotificationPopup(drawable, contentTitle, contentText);
            } else {
                callback.showNotificationPopup((Drawable) null, contentTitle, contentText);
            }
        }
    }

    private boolean isPackageBlocked(String packageName) {
        // Only the package named "android" is blocked; a null name is not.
        if ("android".equals(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * Alarm notifications from the clock package always count as ticker notifications.
     */
    private boolean isTickerNotification(String packageName, CharSequence tickerText) {
        if ("com.sec.android.app.clockpackage".equals(packageName)) {
            Logger.debug("Alarm notification " + tickerText);
            return true;
        }

        // Outside that package, any non-empty ticker text counts.
        return !TextUtils.isEmpty(tickerText);
    }

    private boolean hasSound(Notification notification) {
        Logger.verbose("sound=" + notification.sound + " defaults=" + notification.defaults);
        if (notification.sound != null) {
            return true;
        } else {
            // With no explicit sound, the DEFAULT_SOUND bit in defaults decides.
            return (notification.defaults & Notification.DEFAULT_SOUND) == Notification.DEFAULT_SOUND;
        }
    }

    private boolean hasVibration(Notification notification) {
        Logger.verbose("vibrate=" + Arrays.toString(notification.vibrate) + " defaults=" + notification.defaults);

        // The sum of the pattern decides: an all-zero pattern such as {0, 0} counts as no
        // vibration, while {0, 200} sums to 200 and counts.
        if (notification.vibrate != null && notification.vibrate.length != 0) {
            long vibrationSum = 0;
            for (long vibration : notification.vibrate) {
                vibrationSum += vibration;
            }
            return vibrationSum != 0;
        } else {
            // A null or empty pattern falls back to the DEFAULT_VIBRATE bit in defaults.
            return (notification.defaults & Notification.DEFAULT_VIBRATE) == Notification.DEFAULT_VIBRATE;
        }
    }


}
