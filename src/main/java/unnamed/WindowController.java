package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The local permission prompt of the omr1 screen; the same prompt as StateManager, reporting to
 * the activity's PermissionCallback.
 */
public class WindowController extends StateManager {
    WindowController(Activity activity) {
        super(activity);
    }

    public void setup() {
        prepare();
    }

    public void applyLayoutParams(WindowManager.LayoutParams params) {
        applyLayout(params);
    }

    public void showGroup(PermissionGroup2 group, CharSequence text) {
        show(group.getName(), text, group.canShowDoNotAsk());
    }
}
