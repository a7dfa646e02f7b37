package com.samsung.android.hmt.vrsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import unnamed.GlobalSettings;
import unnamed.Logger;

/**
 * Wait screen for a launch cancelled while the phone was out of the headset: shows "wait_title"
 * and "wait_message" (or the default text) and, once the headset connects, fires the
 * "pending_intent" list in order and finishes. "app_package_name" and "top_activity" name the app
 * being launched and the previous top activity.
 */
public class WaitActivity extends ScreenActivity {

    private BroadcastReceiver connectReceiver;

    protected int defaultMessage() {
        return R.string.wait_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Logger.verbose(this, "app=" + intent.getStringExtra("app_package_name")
                + " top=" + intent.getParcelableExtra("top_activity"));
        String title = intent.getStringExtra("wait_title");
        String message = intent.getStringExtra("wait_message");
        showScreen(R.drawable.loading_img_device_remove,
                TextUtils.isEmpty(title) ? getString(R.string.wait_title) : title,
                TextUtils.isEmpty(message) ? getString(defaultMessage()) : message);

        connectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent received) {
                if ("com.samsung.intent.action.HMT_CONNECTED".equals(received.getAction())) {
                    launch();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(connectReceiver,
                new IntentFilter("com.samsung.intent.action.HMT_CONNECTED"));
        // Already in the headset: nothing to wait for.
        if (GlobalSettings.getBoolean(getContentResolver(), "hmt_dock", false)) {
            launch();
        }
    }

    void launch() {
        sendPendingIntents(this, getIntent());
        finish();
    }

    @Override
    protected void onDestroy() {
        if (connectReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(connectReceiver);
            connectReceiver = null;
        }
        super.onDestroy();
    }
}
