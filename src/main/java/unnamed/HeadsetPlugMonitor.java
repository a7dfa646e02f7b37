/*
 * Listens for wired headset plug broadcasts between onCreate and onDestroy and shows an
 * earphone-connected toast when a plug-in arrives; the receiver field prevents double registration
 * and is cleared on unregister so the pair can repeat.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.hmt.vrsvc.R;

public class HeadsetPlugMonitor extends VrEventReceiver {
    private Context context;
    private HeadsetPlugReceiver headsetReceiver;
    private PopupController popupNotifier;

    public HeadsetPlugMonitor(Context context, PopupController popupNotifier) {
        this.context = context;
        this.popupNotifier = popupNotifier;
    }

    @Override
    public void onCreate() {
        registerHeadsetReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterHeadsetReceiver();
    }

    public void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter();
        // ACTION_HEADSET_PLUG is a sticky broadcast, so registering the receiver delivers the last
        // plug state right away.
        filter.addAction(Intent.ACTION_HEADSET_PLUG);

        if (this.headsetReceiver == null) {
            this.headsetReceiver = new HeadsetPlugReceiver(this);
            context.registerReceiver(this.headsetReceiver, filter);
        } else {
            Logger.warn("already registered!");
        }
    }

    public void unregisterHeadsetReceiver() {
        if (this.headsetReceiver != null) {
            context.unregisterReceiver(this.headsetReceiver);
            this.headsetReceiver = null;
        } else {
            Logger.warn("already unregistered!");
        }
    }

    void handleHeadsetPlug(int state, boolean isSticky) {
        Logger.verbose("handleIntentHeadsetPlug state=" + state + " isSticky=" + isSticky);

        // Sticky deliveries are ignored, so only a live plug-in with state 1 shows the toast;
        // state 0 and other values do nothing.
        if (!isSticky) {
            if (state == 0) {
                // unplugged
            } else if (state == 1) {
                // plugged
                popupNotifier.showToastPopup(null, context.getString(R.string.system_popup_earphone_connected), false);
            }
        }
    }
}
