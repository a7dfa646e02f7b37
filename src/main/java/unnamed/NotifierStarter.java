/*
 * On creation, passes its context to checkSetup on the SetupChecker singleton.
 */
package unnamed;

import android.content.Context;

public class NotifierStarter extends VrEventReceiver {
    private Context context;

    public NotifierStarter(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        SetupChecker.getInstance().checkSetup(context);
    }
}
