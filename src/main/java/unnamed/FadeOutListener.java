/*
 * Finishes a BasePopup's fade-out. If the set ends without a cancel, it calls the popup's
 * dismissListener, removes the popup from its StereoView and clears fadeOutSet. Both callbacks
 * hold the popup's lock, the same one close2 and playFadeOut take.
 */
package unnamed;

import android.animation.Animator;

class FadeOutListener
        implements Animator.AnimatorListener {
    final BasePopup popup;
    boolean canceled;

    FadeOutListener(BasePopup popup) {
        this.canceled = false;
        this.popup = popup;
    }

    public void onAnimationCancel(Animator animator) {
        Object object = this.popup.lock;
        synchronized (object) {
            this.canceled = true;
            Logger.verbose("onAnimationCancel @" + this.popup.name);
            return;
        }
    }

    public void onAnimationEnd(Animator animator) {
        Object object = this.popup.lock;
        synchronized (object) {
            // Android also calls onAnimationEnd after onAnimationCancel. This flag keeps a fade
            // that was stopped by close2 or replaced by a newer fade from removing the popup.
            if (!this.canceled) {
                Logger.verbose("onAnimationEnd canceled=" + this.canceled + " @" + this.popup.name);
                if (this.popup.dismissListener != null) {
                    this.popup.dismissListener.onEvent(this.popup);
                }
                this.popup.deleteView2();
                this.popup.fadeOutSet = null;
            } else {
                Logger.verbose("onAnimationEnd ignored canceled=" + this.canceled + " @" + this.popup.name);
            }
            return;
        }
    }

    public void onAnimationRepeat(Animator animator) {
        Logger.verbose("onAnimationRepeat @" + this.popup.name);
    }

    public void onAnimationStart(Animator animator) {
        Logger.verbose("onAnimationStart @" + this.popup.name);
    }
}
