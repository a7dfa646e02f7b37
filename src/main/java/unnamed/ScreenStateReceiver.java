/*
 * Receives screen broadcasts for ScreenStateMonitor, turns each one into a boolean, and acts only
 * when that value differs from the monitor's screenOn flag.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver {

    final ScreenStateMonitor owner;

    ScreenStateReceiver(ScreenStateMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Any action other than a screen-on action counts as screen off.
        boolean on = Intent.ACTION_SCREEN_ON.equals(action) || "com.samsung.intent.action.TEST_SCREEN_ON".equals(action);

        if (on != owner.screenOn) {
            // The flag is set before the listener check, so a missing listener still leaves the
            // new state recorded when the exception is thrown. Example: with screenOn true, an
            // arriving SCREEN_OFF sets it false and then calls onScreenOff.
            owner.screenOn = on;

            if(owner.listener != null) {
                if(on) {
                    owner.listener.onScreenOn();
                } else {
                    owner.listener.onScreenOff();
                }
            } else {
                throw new IllegalStateException( "OnScreenStateListener is null");
            }
        }
    }
}
