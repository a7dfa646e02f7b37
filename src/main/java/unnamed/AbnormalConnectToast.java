/*
 * Runnable that, when run, shows a long cannot-connect toast only if bit 1 of the undock state it
 * captured is set; ConnectToastScheduler builds and posts it.
 */
package unnamed;

import android.widget.Toast;

import com.samsung.android.hmt.vrsvc.R;

/**
 * Shows the cannot connect toast after an abnormal disconnect.
 */
class AbnormalConnectToast implements Runnable {
    final ConnectToastScheduler owner;
    final int state;

    AbnormalConnectToast(ConnectToastScheduler owner, int state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        // Example: state 0x12 gives 0x12 & 2 = 2 and shows the toast; 0x11 gives 0 and does
        // nothing.
        if ((state & 2) == 2) {
            Logger.verbose("show abnormal connect Toast");
            Toast.makeText(this.owner.context, R.string.cannot_connect_message, Toast.LENGTH_LONG).show();
        }
    }
}
