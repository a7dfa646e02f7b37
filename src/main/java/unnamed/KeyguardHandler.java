/*
 * Runs the keyguard disable or re-enable on the looper of the creating thread. It holds the
 * controller only weakly, so queued messages don't keep it alive; messages arriving after
 * collection are logged and dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class KeyguardHandler extends Handler {

    final static int MSG_DISABLE = 0;
    final static int MSG_REENABLE = 1;

    private final WeakReference<KeyguardController> controllerRef;

    public KeyguardHandler(KeyguardController controller) {
        controllerRef = new WeakReference<>(controller);
    }

    @Override
    public void handleMessage(final Message msg) {
        Logger.verbose("handleMessage() what:" + msg.what);
        super.handleMessage(msg);

        KeyguardController controller = controllerRef.get();
        if (controller != null) {
            // Codes other than MSG_DISABLE and MSG_REENABLE fall to default and do nothing.
            switch (msg.what) {
                case MSG_DISABLE:
                    controller.keyguardHelper.disableKeyguard();
                    break;
                case MSG_REENABLE:
                    controller.keyguardHelper.reenableKeyguard();
                    break;
                default:
                    break;
            }
        } else {
            Logger.warn("HmtService is null. garbage collected!");
        }
    }
}
