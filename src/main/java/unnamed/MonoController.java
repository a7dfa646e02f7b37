/*
 * Manages two full-screen overlay windows, a foreground and a background, each inflated from one
 * layout whose stereo view has a left and a right half. Show methods inflate a view, set the icon
 * and text for both halves, and add it to the window manager. Dismiss methods remove it and null
 * the field, so a non-null field means the window is up and repeat show calls are ignored.
 * Foreground hiding can be delayed through a main-looper handler and one reused task, and the
 * removal itself is posted as a separate task that locks this controller like the synchronized
 * methods do.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.hmt.vrsvc.R;
import com.samsung.android.hmt.vrsvc.view.StereoView;

public class MonoController {

    private StereoView foregroundStereoView;
    private StereoView backgroundStereoView;

    private View foregroundView;
    private View backgroundView;

    /**
     * Fixed at construction from the demo-mode check; it picks between showing the app icon and
     * showing hidden dot text.
     */
    private final boolean iconEnabled;

    WindowManager windowManager;
    private Context context;
    private Handler handler;

    /**
     * One reused instance, so removeCallbacks can cancel any pending delayed hide before a new one
     * is posted.
     */
    HideForegroundTask hideForegroundTask = new HideForegroundTask(this);

    @SuppressLint("InflateParams")
    public MonoController(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Bound to the main looper, so posted hide and remove tasks run on the UI thread whatever
        // thread called in.
        handler = new Handler(Looper.getMainLooper());
        iconEnabled = VrModeChecker.isDemoMode();
    }

    @SuppressLint("InflateParams")
    @MainThread
    public synchronized void showMonoForeground(boolean animate) {
        Logger.debugCaller("showMonoForeground animate=" + animate);
        // The field is non-null only while the window is added, so a second show is a no-op until
        // dismissMonoForeground clears it.
        if (foregroundView != null) {
            Logger.info("foreground already exist!");
            return;
        }
        // Inflated with no parent; its layout params come from the window manager when the view is
        // added below.
        foregroundView = LayoutInflater.from(context).inflate(R.layout.window_mono, null);

        foregroundStereoView = (StereoView) foregroundView.findViewById(R.id.stereo);
        foregroundStereoView.setStereoLayout(R.layout.mono_layout);

        // In demo mode both halves show the app icon and the text is hidden. Otherwise the icon
        // and the text are both hidden, and the text is preset to a colored dot.
        if (iconEnabled) {
            foregroundStereoView.getLeftView().findViewById(R.id.mono_image_icon).setVisibility(View.VISIBLE);
            foregroundStereoView.getRightView().findViewById(R.id.mono_image_icon).setVisibility(View.VISIBLE);
            ((ImageView) foregroundStereoView.getLeftView().findViewById(R.id.mono_image_icon))
                  .setImageDrawable(context.getResources().getDrawable(R.drawable.app_icon));
            ((ImageView) foregroundStereoView.getRightView().findViewById(R.id.mono_image_icon))
                  .setImageDrawable(context.getResources().getDrawable(R.drawable.app_icon));

            foregroundStereoView.getLeftView().findViewById(R.id.mono_text).setVisibility(View.GONE);
            foregroundStereoView.getRightView().findViewById(R.id.mono_text).setVisibility(View.GONE);
            ((TextView) foregroundStereoView.getLeftView().findViewById(R.id.mono_text)).setText("---");
            ((TextView) foregroundStereoView.getRightView().findViewById(R.id.mono_text)).setText("---");
        } else {
            foregroundStereoView.getLeftView().findViewById(R.id.mono_image_icon).setVisibility(View.GONE);
            foregroundStereoView.getRightView().findViewById(R.id.mono_image_icon).setVisibility(View.GONE);
            foregroundStereoView.getLeftView().findViewById(R.id.mono_text).setVisibility(View.GONE);
            foregroundStereoView.getRightView().findViewById(R.id.mono_text).setVisibility(View.GONE);

            ((TextView) foregroundStereoView.getLeftView().findViewById(R.id.mono_text)).setText(".");
            ((TextView) foregroundStereoView.getRightView().findViewById(R.id.mono_text)).setText(".");
            ((TextView) foregroundStereoView.getLeftView().findViewById(R.id.mono_text))
                  .setTextColor(context.getResources().getColor(R.color.mono_dot_text_color));
            ((TextView) foregroundStereoView.getRightView().findViewById(R.id.mono_text))
                  .setTextColor(context.getResources().getColor(R.color.mono_dot_text_color));
        }

        foregroundView.findViewById(R.id.close_button).setOnClickListener(new ForegroundCloseListener(this));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.gravity = Gravity.START | Gravity.TOP;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Not touchable lets touches pass to the windows behind it, and not focusable keeps key
        // input away from it.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // From N onward the plain system overlay type is used; before that, the type comes from
        // LayoutParamsReflector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        } else {
            params.type = LayoutParamsReflector.typeVrModeTransition;
        }

        params.setTitle("Mono foreground window");

        params.packageName = context.getPackageName();

        // The animation style set here is used for the window's entry; dismissMonoForeground sets
        // it again for the exit.
        if (animate) {
            params.windowAnimations = R.style.MonoWindowAnimation;
        } else {
            params.windowAnimations = 0;
        }

        windowManager.addView(foregroundView, params);
    }

    @SuppressLint("InflateParams")
    @MainThread
    public synchronized void showMonoBackground() {
        Logger.debugCaller("showMonoBackground");
        if (backgroundView != null) {
            Logger.info("background already exist!");
            return;
        }

        // A value of -1 means the reflector found no such type. Nothing is created and
        // backgroundView stays null, so a later call tries again.
        if (LayoutParamsReflector.typeVrBackground == -1) {
            Logger.error("vr background type not found! ignored!");
            return;
        }

        backgroundView = LayoutInflater.from(context).inflate(R.layout.window_mono, null);

        backgroundStereoView = (StereoView) backgroundView.findViewById(R.id.stereo);
        backgroundStereoView.setStereoLayout(R.layout.mono_layout);

        // Both branches hide the icon and the text; only the non-demo branch also presets the dot
        // text and color.
        if (iconEnabled) {
            backgroundStereoView.getLeftView().findViewById(R.id.mono_image_icon).setVisibility(View.GONE);
            backgroundStereoView.getRightView().findViewById(R.id.mono_image_icon).setVisibility(View.GONE);

            backgroundStereoView.getLeftView().findViewById(R.id.mono_text).setVisibility(View.GONE);
            backgroundStereoView.getRightView().findViewById(R.id.mono_text).setVisibility(View.GONE);
        } else {
            backgroundStereoView.getLeftView().findViewById(R.id.mono_image_icon).setVisibility(View.GONE);
            backgroundStereoView.getRightView().findViewById(R.id.mono_image_icon).setVisibility(View.GONE);
            backgroundStereoView.getLeftView().findViewById(R.id.mono_text).setVisibility(View.GONE);
            backgroundStereoView.getRightView().findViewById(R.id.mono_text).setVisibility(View.GONE);

            ((TextView) backgroundStereoView.getLeftView().findViewById(R.id.mono_text)).setText(".");
            ((TextView) backgroundStereoView.getRightView().findViewById(R.id.mono_text)).setText(".");
            ((TextView) backgroundStereoView.getLeftView().findViewById(R.id.mono_text))
                    .setTextColor(context.getResources().getColor(R.color.mono_dot_text_color));
            ((TextView) backgroundStereoView.getRightView().findViewById(R.id.mono_text))
                    .setTextColor(context.getResources().getColor(R.color.mono_dot_text_color));
        }

        backgroundView.findViewById(R.id.close_button).setOnClickListener(new BackgroundCloseListener(this));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.gravity = Gravity.START | Gravity.TOP;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        params.type = LayoutParamsReflector.typeVrBackground;

        params.setTitle("Mono background window");

        params.packageName = context.getPackageName();

        // The background window never animates, neither on show nor on removal.
        params.windowAnimations = 0;

        windowManager.addView(backgroundView, params);
    }

    /**
     * The flag is stored on the shared task and any pending post is removed first, so only the
     * latest call counts. Calling with 3000 and then 500 hides the window 500 ms after the second
     * call, with the second call's flag.
     */
    public synchronized void dismissMonoForegroundDelayed(boolean animate, long delayMillis) {
        Logger.debugCaller("dismissMonoForegroundDelayed delayMillis=" + delayMillis + " animate=" + animate);
        hideForegroundTask.setAnimate(animate);
        handler.removeCallbacks(hideForegroundTask);
        handler.postDelayed(hideForegroundTask, delayMillis);
    }

    /**
     * Only stops a pending delayed hide; it does not affect a visible window or a removal already
     * posted.
     */
    public synchronized void cancelHideMonoForeground() {
        Logger.debugCaller("cancelHideMonoForeground. canceled.");
        handler.removeCallbacks(hideForegroundTask);
    }

    @MainThread
    public synchronized void dismissMonoForeground(boolean animate) {
        Logger.debugCaller("dismissMonoForeground");
        if (foregroundView != null) {

            // These are the params given at addView. Updating them with the chosen animation
            // before removal makes the window manager use that animation, or none, on exit.
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) foregroundView.getLayoutParams();
            if (animate) {
                params.windowAnimations = R.style.MonoWindowAnimation;
            } else {
                params.windowAnimations = 0;
            }
            windowManager.updateViewLayout(foregroundView, params);

            // Removal is posted so the layout update applies first. The field is cleared at once,
            // so a show before the removal runs builds a new window, and a second dismiss only
            // logs.
            final View tmpView = foregroundView;
            handler.post(new RemoveViewTask(this, tmpView));
            foregroundView = null;
        } else {
            Logger.info("foreground not exist!");
        }
    }

    @MainThread
    public synchronized void dismissMonoBackground() {
        Logger.debugCaller("dismissMonoBackground");
        if (backgroundView != null) {
            // Removed at once with no exit animation, unlike the foreground path.
            windowManager.removeViewImmediate(backgroundView);
            backgroundView = null;
        } else {
            Logger.info("background not exist!");
        }
    }
}
