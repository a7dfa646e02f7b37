/*
 * Makes an AnimatedPopup's animator set repeat by starting it again whenever it ends, with a 300
 * ms pause between passes, until a cancel marks it canceled.
 */
package unnamed;

import android.animation.Animator;

class AnimatedPopupListener
        implements Animator.AnimatorListener {
    final AnimatedPopup popup;
    /**
     * Set by onAnimationCancel and never reset. Once the set is canceled, this listener never
     * restarts it again.
     */
    boolean canceled;

    AnimatedPopupListener(AnimatedPopup popup) {
        this.canceled = false;
        this.popup = popup;
    }

    public void onAnimationCancel(Animator animator) {
        this.canceled = true;
        Logger.verbose("onAnimationCancel @" + this.popup.getName());
    }

    public void onAnimationEnd(Animator animator) {
        if (!this.canceled) {
            // Loop the animation until it is canceled
            if (this.popup.animSet != null) {
                // With the 1600 ms pass, this delay makes each loop cycle about 1900 ms.
                this.popup.animSet.setStartDelay(300L);
                this.popup.animSet.start();
            }
        } else {
            Logger.verbose("onAnimationEnd ignored cancled=" + this.canceled + " @" + this.popup.getName());
        }
    }

    public void onAnimationRepeat(Animator animator) {
        Logger.verbose("onAnimationRepeat @" + this.popup.getName());
    }

    public void onAnimationStart(Animator animator) {
        Logger.verbose("onAnimationStart @" + this.popup.getName());
    }
}
