/*
 * Shows up to ten recent tasks as app labels on the shared screen layout, above the lock screen
 * where the platform allows it. A background tap goes to FinishOnClickListener, a local
 * headset-disconnect broadcast goes to a receiver registered in onCreate and removed in onDestroy,
 * and on a locked device the keyguard is asked to dismiss.
 */
package com.samsung.android.hmt.vrsvc.recents;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.android.hmt.vrsvc.R;
import com.samsung.android.hmt.vrsvc.ScreenActivity;

import java.util.List;

import unnamed.DisconnectReceiver;
import unnamed.FinishOnClickListener;
import unnamed.KeyguardDismissHandler;

/**
 * Lists the recent tasks by app label, over the keyguard. A tap closes it, and so does undocking.
 */
public class RecentsActivity extends ScreenActivity {

    private DisconnectReceiver disconnectReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowWhenLocked exists from API 27; older releases skip it.
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
        }
        // Icon 0 hides the icon; the title is always set.
        showScreen(0, getString(R.string.recents_title), recentLabels());
        setTapListener(new FinishOnClickListener(this));

        disconnectReceiver = new DisconnectReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(disconnectReceiver,
                new IntentFilter("com.samsung.intent.action.HMT_DISCONNECTED"));

        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Only requested on API 26 and later while the keyguard is locked; the handler receives
        // the outcome.
        if (Build.VERSION.SDK_INT >= 26 && km != null && km.isKeyguardLocked()) {
            km.requestDismissKeyguard(this, new KeyguardDismissHandler(this));
        }
    }

    private String recentLabels() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = getPackageManager();
        StringBuilder labels = new StringBuilder();
        // At most ten entries, with tasks that cannot be relaunched left out by
        // RECENT_IGNORE_UNAVAILABLE.
        List<ActivityManager.RecentTaskInfo> tasks =
                am.getRecentTasks(10, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        if (tasks != null) {
            for (ActivityManager.RecentTaskInfo task : tasks) {
                // Tasks without a base component have no package to name and are skipped.
                if (task.baseIntent == null || task.baseIntent.getComponent() == null) {
                    continue;
                }
                String packageName = task.baseIntent.getComponent().getPackageName();
                // The package name serves as the label when the package is not found.
                CharSequence label = packageName;
                try {
                    label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
                } catch (PackageManager.NameNotFoundException e) {
                    // keep the package name
                }
                labels.append(label).append('\n');
            }
        }
        // Each label ends with a newline and trim drops the last one, so two tasks give A\nB; no
        // usable task gives the recents_empty text.
        return labels.length() == 0 ? getString(R.string.recents_empty) : labels.toString().trim();
    }

    @Override
    protected void onDestroy() {
        if (disconnectReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
        super.onDestroy();
    }
}
