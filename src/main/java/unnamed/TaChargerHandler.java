/*
 * Executes the delayed charger switch queued by TaChargerController: what 1 turns TA charging off
 * and what 2 turns it on via VrHelper.setTaCharging, and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class TaChargerHandler extends Handler {
    final TaChargerController owner;

    /**
     * The implicit no-argument Handler constructor binds delivery to the Looper of the thread that
     * creates the controller.
     */
    TaChargerHandler(TaChargerController taChargerController) {
        owner = taChargerController;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                Logger.verbose(owner.context, "charger disabled.");
                VrHelper.setTaCharging(owner.context, false);
                break;
            case 2:
                Logger.verbose(owner.context, "charger enabled.");
                VrHelper.setTaCharging(owner.context, true);
                break;
            default:
                break;
        }
    }
}
