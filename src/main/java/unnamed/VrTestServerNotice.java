/*
 * When a VR session mounts and SetupChecker reports the test server file, shows a toast popup
 * saying that file is no longer used; otherwise it does nothing.
 */
package unnamed;

import android.content.Context;

public class VrTestServerNotice extends VrEventReceiver {

    private final Context context;
    private final PopupController dialogHost;

    public VrTestServerNotice(Context context, PopupController dialogHost) {
        this.context = context;
        this.dialogHost = dialogHost;
    }

    @Override
    public void onMount() {
        if (SetupChecker.isTestServerPresent()) {
            dialogHost.showToastPopup("Alert",
                    "vr_test_server file is no longer used in /sdcard. please try another way. check the release notes.",
                    null, 10000, true);
        }
    }
}
