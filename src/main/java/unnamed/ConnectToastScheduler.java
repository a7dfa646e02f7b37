/*
 * On each undock, posts an AbnormalConnectToast carrying the undock state to the supplied handler
 * with a 3000 ms delay, so the toast runs on that handler's thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public class ConnectToastScheduler extends VrEventReceiver {
    final Context context;
    private final Handler handler;

    public ConnectToastScheduler(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onUnDock(int state) {
        this.handler.postDelayed(new AbnormalConnectToast(this, state), 3000L);
    }
}
