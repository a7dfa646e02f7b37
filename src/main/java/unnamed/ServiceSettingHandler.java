/*
 * Looks up the status bar service once at construction. On undock it calls StatusBarCompat.disable
 * with disableNone, and dock is overridden to do nothing.
 */
package unnamed;

import android.content.Context;

public class ServiceSettingHandler extends VrEventReceiver {
    private Object service;

    public ServiceSettingHandler(Context context) {
        this.service = context.getSystemService(UserContextCompat.statusBarService);
    }

    @Override
    public void onDock(int dockState) {
    }

    @Override
    public void onUnDock(int dockState) {
        StatusBarCompat.disable(this.service, StatusBarCompat.disableNone);
    }
}
