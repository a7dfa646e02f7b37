/*
 * Feeds each frame of a color ValueAnimator into the controller's stereo base view as its
 * background, so the animator must produce Integer color values.
 */
package unnamed;

import android.animation.ValueAnimator;

class BackgroundColorAnimator implements ValueAnimator.AnimatorUpdateListener {
    final PopupController manager;

    BackgroundColorAnimator(PopupController manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.manager.stereoBaseView.setBackgroundColor(((Integer)animation.getAnimatedValue()).intValue());
    }
}
