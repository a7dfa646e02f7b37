/*
 * Turns dock and mount events into mono foreground and background changes by posting a task to a
 * main-looper handler. Dock shows and undock hides. Mount queues a foreground dismiss after 500
 * ms, and unmount shows the foreground again.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class MonoBackgroundController extends VrEventReceiver {
    final boolean backgroundEnabled;
    final boolean foregroundEnabled;
    private final Handler handler;
    MonoController monoController;

    public MonoBackgroundController(Context context) {
        // The background is used only below API level 24, whatever the setting says.
        this.backgroundEnabled = VrSettings.getBoolean(context.getContentResolver(), "feature_use_mono_background", true) && Build.VERSION.SDK_INT < 24;
        this.foregroundEnabled = VrSettings.getBoolean(context.getContentResolver(), "feature_use_mono_foreground", true);
        this.monoController = new MonoController(context);
        // Events may come from any thread, but the MonoController is touched only on the main
        // looper.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDock(int i) {
        this.handler.post(new DockShowTask(this));
    }

    @Override
    public void onUnDock(int i) {
        this.handler.post(new DockHideTask(this));
    }

    @Override
    public void onMount() {
        this.handler.post(new MountShowTask(this));
    }

    @Override
    public void onUnMount() {
        this.handler.post(new MountHideTask(this));
    }
}
