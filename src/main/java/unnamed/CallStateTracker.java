/*
 * On each mount, posts a job to the worker handler that reads the phone's call state. The job logs
 * a CALL feature only while a call is ringing or off-hook, so the calling thread does no telephony
 * work.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

/**
 * Records, on the worker thread, a call that is on when the headset is mounted.
 */
public class CallStateTracker extends VrEventReceiver {
    private final Context context;
    private final Handler workerHandler;

    public CallStateTracker(Context context, Handler workerHandler) {
        this.context = context;
        this.workerHandler = workerHandler;
    }

    @Override
    public void onMount() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // getCallState can throw SecurityException without the phone-state permission;
                    // the catch below only logs it.
                    int state = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
                    if (state != TelephonyManager.CALL_STATE_IDLE) {
                        // Any non-idle state other than ringing is off-hook.
                        AppFeatureLogger.logFeature(context, "CALL", state == TelephonyManager.CALL_STATE_RINGING ? "ringing at mount" : "offhook at mount", null);
                    }
                } catch (SecurityException e) {
                    Logger.warn("call state not readable: " + e.getMessage());
                }
            }
        });
    }
}
