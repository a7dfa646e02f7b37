package com.samsung.android.hmt.vrsvc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import unnamed.Logger;

/**
 * Plain black screen put in front on dock. It fires the "pending_intent" list it is handed, in
 * order, and finishes; "top_activity" is the activity that was on top before the dock.
 */
public class MonoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (intent != null) {
            ComponentName topActivity = intent.getParcelableExtra("top_activity");
            Logger.verbose(this, "topActivity=" + topActivity);
            ScreenActivity.sendPendingIntents(this, intent);
        }
        finish();
    }
}
