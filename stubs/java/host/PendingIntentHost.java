/*
 * STAND-IN, not part of the app: the activity manager's answer to PendingIntent.getIntent()
 * (getIntentForIntentSender), which gives a system app holding GET_INTENT_SENDER_INTENT a copy of
 * the intent a PendingIntent wraps. Robolectric's activity manager answers null. A test that needs
 * it names this shadow in @Config(shadows = PendingIntentHost.class); everything else stays
 * Robolectric's ShadowPendingIntent.
 */
package host;

import android.app.PendingIntent;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

@Implements(PendingIntent.class)
public class PendingIntentHost extends ShadowPendingIntent {
    @Implementation
    protected Intent getIntent() {
        Intent saved = getSavedIntent();
        return saved == null ? null : new Intent(saved);
    }
}
