/*
 * Receives local broadcasts for a single action and hands the posting package name and the
 * Notification extra to the relay. Other actions, and intents whose Notification extra is missing,
 * are only logged.
 */
package unnamed;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NotificationReceiver extends BroadcastReceiver {
    final NotificationRelay relay;

    NotificationReceiver(NotificationRelay relay) {
        this.relay = relay;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("intent action=" + action);

        // The action constant sits on the left, so a null action simply fails the test instead of
        // throwing.
        if ("com.samsung.intent.action.SHOW_VR_NOTIFICATION".equals(action)) {
            // The package name is not checked here; a null value goes on to the relay.
            String packageName = intent.getStringExtra("notification_package");
            Notification notificationInfo = intent.getParcelableExtra("notification");

            if (notificationInfo != null) {
                relay.handleNotification(packageName, notificationInfo);
            } else {
                Logger.warn("empty notificationInfo!");
            }
        } else {
            Logger.warn("empty notification intent extras!");
        }
    }


}
