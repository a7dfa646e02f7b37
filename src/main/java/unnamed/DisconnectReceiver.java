/*
 * Closes the activity it was built with when it receives the HMT_DISCONNECTED broadcast. Every
 * action is logged. The "state" extra, which is -1 when absent, is only logged and does not decide
 * whether the activity finishes.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.app.Activity;

public class DisconnectReceiver extends BroadcastReceiver {
    final Activity activity;

    public DisconnectReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("action=" + action);
        if ("com.samsung.intent.action.HMT_DISCONNECTED".equals(action)) {
            int state = intent.getIntExtra("state", -1);
            Logger.verbose("state=" + state);
            activity.finish();
        }
    }
}
