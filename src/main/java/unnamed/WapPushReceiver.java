/*
 * Broadcast receiver that passes WAP push broadcasts to its WapPushRegistrar, with the intent's
 * MIME type and its "data" byte extra. Intents with any other action are only logged.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WapPushReceiver extends BroadcastReceiver {
    final WapPushRegistrar owner;

    WapPushReceiver(WapPushRegistrar owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.debug("intent action=" + action);

        if ("android.provider.Telephony.WAP_PUSH_RECEIVED".equals(action)) {
            final String mimeType = intent.getType();
            final byte[] data = intent.getByteArrayExtra("data");
            owner.handleMessage(mimeType, data);
        }
    }
}
