package unnamed;

import android.app.Activity;

/**
 * Creates the local permission prompt of the omr1 screen for one calling package.
 */
public class UiControllerFactory {
    private final Activity activity;
    private final String callingPackage;

    public UiControllerFactory(Activity activity, String callingPackage) {
        this.activity = activity;
        this.callingPackage = callingPackage;
    }

    /**
     * activity must implement PermissionCallback; it receives the answers.
     */
    public WindowController create(Activity activity) {
        Logger.verbose("create prompt for " + callingPackage + " in " + this.activity);
        return new WindowController(activity);
    }
}
