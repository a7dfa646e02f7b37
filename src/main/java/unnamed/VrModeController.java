/*
 * Shows the VrScreenController overlay while VR mode is persisted but no VR activity is in focus,
 * and dismisses it otherwise. onPersistVrMode and onVrActivityFocusChanged update the state and
 * call updateScreenVisible only when isVrModeWithoutActivity changes, so repeated events with the
 * same outcome neither re-show nor re-dismiss the overlay. Orientation changes go to the screen
 * controller only when they differ from the last one passed.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;

public class VrModeController extends VrEventReceiver {
    private int vrActivityType;
    private boolean persistVrMode;
    private final VrScreenController screenController;
    private ComponentName vrActivity;
    private final Context context;
    private final Handler handler;
    /**
     * Starts at -1 before any event, so the first reported orientation other than -1 is forwarded.
     */
    private int orientation = -1;

    public VrModeController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.screenController = new VrScreenController(context, handler);
    }

    @Override
    public void onPersistVrMode(boolean enabnled) {
        Logger.verbose("onPersistVrMode enabnled=" + enabnled);
        boolean before = isVrModeWithoutActivity();
        this.persistVrMode = enabnled;
        if (before != isVrModeWithoutActivity()) {
            updateScreenVisible();
        }
    }

    @Override
    public void onVrActivityFocusChanged(int vrActivityType, ComponentName vrActivity, int backgroundType, ComponentName backgroundActivity) {
        Logger.verbose("onVrActivityFocusChanged vrActivityType=" + vrActivityType);
        boolean before = isVrModeWithoutActivity();
        this.vrActivityType = vrActivityType;
        this.vrActivity = vrActivity;
        if (before != isVrModeWithoutActivity()) {
            updateScreenVisible();
        }
    }

    @Override
    public void onScreenOrientation(int orientation) {
        Logger.verbose("onVrActivityFocusChanged orientation=" + orientation + " mLastOrientation=" + this.orientation);
        if (this.orientation != orientation) {
            this.screenController.updateOrientation(orientation);
            this.orientation = orientation;
        }
    }

    private void updateScreenVisible() {
        boolean isVrActivityEnabled = true;
        Logger.verbose("updateScreenVisible isVrActivityEnabled=" + this.vrActivityType + " mPersistVrMode=" + this.persistVrMode);
        // A VR activity counts as present when bit 0 of the type is set or a component is given.
        // For example, with persist on, type 2 and a null activity the overlay is shown, while
        // type 3 dismisses it.
        if ((this.vrActivityType & 1) == 0 && this.vrActivity == null) {
            isVrActivityEnabled = false;
        }
        if (this.persistVrMode && !isVrActivityEnabled) {
            this.screenController.show();
        } else {
            this.screenController.dismiss();
        }
    }

    // True while VR mode is persisted but no VR activity holds the focus.
    private boolean isVrModeWithoutActivity() {
        boolean isVrActivityEnabled = true;
        if ((this.vrActivityType & 1) == 0 && this.vrActivity == null) {
            isVrActivityEnabled = false;
        }
        return this.persistVrMode && !isVrActivityEnabled;
    }
}
