/*
 * Runs the charger switch queued by PowerTaController: what 1 turns TA charging off and what 2
 * turns it on through VrHelper.setTaCharging, and any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class PowerTaHandler extends Handler {
    final PowerTaController owner;

    /**
     * The implicit no-argument Handler constructor ties message delivery to the Looper of the
     * thread that builds the controller.
     */
    PowerTaHandler(PowerTaController powerTaController) {
        owner = powerTaController;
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
