/*
 * Registers a WapPushReceiver for MMS WAP push broadcasts for all users on create and unregisters
 * it on destroy. It hands received MMS bytes to the PopupController as an MMS popup. The receiver
 * field also serves as the registration flag, so a repeated register or unregister only logs a
 * warning.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;

public class WapPushRegistrar extends VrEventReceiver {

    private WapPushReceiver receiver;
    private Context context;
    private PopupController listener;

    public WapPushRegistrar(Context context, PopupController listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCreate() {
        register();
    }

    @Override
    public void onDestroy() {
        unregister();
    }

    public void register() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.WAP_PUSH_RECEIVED");
        // A malformed type is logged, and registration still goes ahead with the action on the
        // filter.
        try {
            filter.addDataType("application/vnd.wap.mms-message");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            Logger.error(e);
        }

        if (receiver == null) {
            receiver = new WapPushReceiver(this);
            UserContextCompat.registerReceiverAsUser(context, receiver, UserHandleCompat.allUsers, filter, android.Manifest.permission.BROADCAST_WAP_PUSH, null);
        } else {
            Logger.warn("already registered!");
        }
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        } else {
            Logger.warn("already unregistered!");
        }
    }

    void handleMessage(String mimeType, byte[] data) {
        // Only the type held in MmsContentType.mmsMessageType, with non-null data, reaches the
        // popup. Anything else is dropped.
        if (mimeType.equals(MmsContentType.mmsMessageType) && data != null) {
            listener.showMmsPopup(data);
        }
    }
}
