/*
 * Supplies the shared layout helpers for the simple screens: showScreen inflates activity_guide
 * and fills icon, title and message, after which showButton and setTapListener wire the button or
 * the whole root to a listener such as finishOnClick. sendPendingIntents fires the PendingIntent
 * list from an intent's "pending_intent" extra.
 */
package com.samsung.android.hmt.vrsvc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import unnamed.Logger;

/**
 * Plain text screen shared by the guide, wait and indication screens: an icon, an optional title,
 * a message and an optional button (layout activity_guide).
 */
public class ScreenActivity extends Activity {

    protected void showScreen(int iconRes, CharSequence title, CharSequence message) {
        // showButton and setTapListener look their views up in this layout, so showScreen must be
        // called first.
        setContentView(R.layout.activity_guide);
        ImageView icon = (ImageView) findViewById(R.id.screen_icon);
        // 0 means no icon: the view is removed from layout rather than left blank.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        TextView titleView = (TextView) findViewById(R.id.screen_title);
        // A null or empty title leaves the title view with the visibility the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.screen_message)).setText(message);
    }

    protected Button showButton(int textRes, View.OnClickListener listener) {
        Button button = (Button) findViewById(R.id.screen_button);
        button.setText(textRes);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return button;
    }

    protected void setTapListener(View.OnClickListener listener) {
        findViewById(R.id.screen_root).setOnClickListener(listener);
    }

    /** Finishes the screen when its button or background is tapped. */
    protected View.OnClickListener finishOnClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    /** Fires the "pending_intent" list of the intent in order; a cancelled entry is skipped. */
    static int sendPendingIntents(Activity activity, Intent intent) {
        List<PendingIntent> pendingIntents = intent.getParcelableArrayListExtra("pending_intent");
        int sent = 0;
        // A missing extra sends nothing and returns 0 without logging.
        if (pendingIntents == null) {
            return sent;
        }
        for (PendingIntent pendingIntent : pendingIntents) {
            // Null entries and cancelled ones are not counted; for three entries with one null and
            // one cancelled, the result is 1 and the log reads sent 1/3.
            if (pendingIntent == null) {
                continue;
            }
            try {
                pendingIntent.send();
                sent++;
            } catch (PendingIntent.CanceledException e) {
                Logger.warn("pending intent cancelled: " + pendingIntent);
            }
        }
        Logger.verbose(activity, "sent " + sent + "/" + pendingIntents.size() + " pending intents");
        return sent;
    }
}
