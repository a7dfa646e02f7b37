/*
 * Removes the automatic Do Not Disturb rules owned by this app's zen condition provider when
 * cleanup runs. It requires API level 24, where NotificationManager first offers access to
 * automatic zen rules.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AutomaticZenRule;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.N)
public class ZenRuleRemover extends VrEventReceiver {
    private final Context context;
    private final NotificationManager notificationManager;
    /**
     * Built from this context's package and the provider class name; each rule's owner is compared
     * to it by equality.
     */
    ComponentName providerName;

    public ZenRuleRemover(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        providerName = new ComponentName(this.context, "com.samsung.android.hmt.vrsvc.service.ZenConditionProvider");
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onCleanUp() {
        // A null map means there is nothing to remove.
        Map<String, AutomaticZenRule> mAutomaticZenRules = notificationManager.getAutomaticZenRules();
        if (mAutomaticZenRules == null) {
            return;
        }
        for (Map.Entry<String, AutomaticZenRule> entry : mAutomaticZenRules.entrySet()) {
            final AutomaticZenRule rule = entry.getValue();
            final String key = entry.getKey();
            if (providerName.equals(rule.getOwner())) {
                // Removal is by map key, which is the rule's id.
                notificationManager.removeAutomaticZenRule(key);
                Logger.verbose("removeAutomaticZenRule" +
                        " key=" + key +
                        " rule=" + rule
                );
            }
        }
    }
}
