/*
 * Type-1 popup that closes itself after getTimeout() ms. showToast2 registers it, resets both
 * views to full opacity and posts a ToastDismissTask, replacing any pending one, so showing it
 * again restarts the countdown. dismiss and close2 remove the pending task first so it cannot fire
 * after the toast is closed.
 */
package unnamed;

import com.samsung.android.hmt.vrsvc.view.StereoView;

public class ToastPopup extends BasePopup {
    /**
     * Posted dismiss task, or null when none is pending. It is kept so that removeCallbacks can
     * find it.
     */
    private Runnable dismissTask;

    public ToastPopup(StereoView stereoView, String name, int flags, int layoutId) {
        super(stereoView, name, flags, layoutId);
        this.setPopupType(1);
    }

    @Override
    public void dismiss() {
        if (this.dismissTask != null) {
            this.getStereoView().removeCallbacks(this.dismissTask);
            this.dismissTask = null;
        }
        super.dismiss();
    }

    @Override
    public void close2(boolean animate) {
        if (this.dismissTask != null) {
            this.getStereoView().removeCallbacks(this.dismissTask);
            this.dismissTask = null;
        }
        super.close2(animate);
    }

    public void showToast2() {
        Logger.verboseCaller("showToast() name=" + this.getName());
        this.createView2();
        this.getFrontView().setAlpha(1.0f);
        this.getBackView().setAlpha(1.0f);
        if (this.dismissTask != null) {
            this.getStereoView().removeCallbacks(this.dismissTask);
        }
        this.getStereoView().postDelayed(this.dismissTask = new ToastDismissTask(this), (long)this.getTimeout());
    }
}
