/*
 * Turns test broadcasts into calls on TestIntentController. A popup test carries text extras, a
 * mouse test sets a VR system option, and a resolution test forces or restores the display size.
 * Other actions are logged and otherwise ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TestBroadcastReceiver extends BroadcastReceiver {
    final TestIntentController controller;

    TestBroadcastReceiver(TestIntentController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("intent action=" + action);

        if ("com.samsung.intent.action.POPUP_TEST".equals(action)) {
            // Each missing string extra falls back to a fixed placeholder, and a missing type
            // reads as 0, which makes the controller close the popup window.
            String title = intent.getStringExtra("title") != null ? intent.getStringExtra("title") : "Title";
            String message = intent.getStringExtra("message") != null ? intent.getStringExtra("message") : "Message";
            String number = intent.getStringExtra("number") != null ? intent.getStringExtra("number") : "123-4567-890";
            String group = intent.getStringExtra("group") != null ? intent.getStringExtra("group") : "group";
            int type = intent.getIntExtra("type", 0);

            controller.handleTestIntent(title, message, number, type, group);
        } else if ("com.samsung.intent.action.MOUSE_TEST".equals(action)) {
            VrManagerHelper.setSystemOption(controller.context.getSystemService(VrManagerHelper.vrManagerServiceName), "mouse_control_type", intent.getStringExtra("type"));
        } else if ("com.samsung.intent.action.RESOLUTION_TEST".equals(action)) {
            // Type 0 forces the size and 1 restores it; any other value, such as 2, does nothing.
            int resolutionType = intent.getIntExtra("type", 0);
            if (resolutionType == 0) {
                controller.setMaxResolution();
            } else if (resolutionType == 1) {
                controller.restoreResolution();
            }
        }
    }
}
