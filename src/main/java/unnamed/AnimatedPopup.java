/*
 * Plays a looping staggered fade over six image views, in two rows of three, on both the front and
 * back copies of a dialog's layout. startAnimation finds the views by id in each copy and
 * buildAnimatorSet schedules a fade-in and a fade-out for every one. AnimatedPopupListener
 * restarts the set after each end that was not canceled, so the animation repeats. close2 cancels
 * the set after the base close and nulls it, which stops the loop, because the listener restarts
 * only a non-null, uncanceled set.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.widget.ImageView;

import com.samsung.android.hmt.vrsvc.view.StereoView;

import java.util.ArrayList;

/**
 * Animated popup dialog
 * <p>Three elements on the popup dialog
 *
 * Animate elements according to the order.
 */
public class AnimatedPopup extends DialogPopup {
    /**
     * Running animation set, or null. AnimatedPopupListener reads it to restart the loop, so
     * clearing it ends the repetition.
     */
    AnimatorSet animSet;

    public AnimatedPopup(StereoView stereoView, String name, int flags, int layoutId) {
        super(stereoView, name, flags, layoutId);
    }

    @Override
    public void close2(boolean animate) {
        // The base close runs first, doing either the fade-out or the immediate removal. Canceling
        // afterwards marks the listener canceled, so its end callback does not start the set
        // again.
        super.close2(animate);
        if (this.animSet != null) {
            this.animSet.cancel();
            this.animSet = null;
        }
    }

    public void startAnimation(int firstId, int secondId, int thirdId, int fourthId, int fifthId, int sixthId) {
        // Front and back are inflated from the same layout, so each id resolves to matching views
        // in both copies. Ids one to three form row 1 and ids four to six form row 2.
        ImageView frontImage1 = (ImageView) this.getFrontView().findViewById(firstId);
        ImageView frontImage2 = (ImageView) this.getFrontView().findViewById(secondId);
        ImageView frontImage3 = (ImageView) this.getFrontView().findViewById(thirdId);
        ImageView frontImage4 = (ImageView) this.getFrontView().findViewById(fourthId);
        ImageView frontImage5 = (ImageView) this.getFrontView().findViewById(fifthId);
        ImageView frontImage6 = (ImageView) this.getFrontView().findViewById(sixthId);
        ImageView[] frontRow1 = new ImageView[]{frontImage1, frontImage2, frontImage3};
        ImageView[] frontRow2 = new ImageView[]{frontImage4, frontImage5, frontImage6};
        ImageView[] backRow1 = new ImageView[]{(ImageView) this.getBackView().findViewById(firstId), (ImageView) this.getBackView().findViewById(secondId), (ImageView) this.getBackView().findViewById(thirdId)};
        ImageView[] backRow2 = new ImageView[]{(ImageView) this.getBackView().findViewById(fourthId), (ImageView) this.getBackView().findViewById(fifthId), (ImageView) this.getBackView().findViewById(sixthId)};
        this.animSet = this.buildAnimatorSet(frontRow1, frontRow2, backRow1, backRow2);
        this.animSet.start();
    }

    /**
     * Timing for column i: the fade-in lasts 400 ms and starts at 300*i ms, so columns start at 0,
     * 300 and 600 and the last is fully shown at 1000 ms. Every fade-out starts at 1200 ms and
     * ends at 1600 ms, so all images vanish together. Both rows and both copies share this timing,
     * so images 1 and 4 appear at the same moment.
     */
    private AnimatorSet buildAnimatorSet(ImageView[] frontRow1, ImageView[] frontRow2, ImageView[] backRow1, ImageView[] backRow2) {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator[] frontRow1In = new ValueAnimator[3];
        ValueAnimator[] frontRow1Out = new ValueAnimator[3];
        ValueAnimator[] frontRow2In = new ValueAnimator[3];
        ValueAnimator[] frontRow2Out = new ValueAnimator[3];
        ValueAnimator[] backRow1In = new ValueAnimator[3];
        ValueAnimator[] backRow1Out = new ValueAnimator[3];
        ValueAnimator[] backRow2In = new ValueAnimator[3];
        ValueAnimator[] backRow2Out = new ValueAnimator[3];
        ArrayList<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < 3; ++i) {
            frontRow1In[i] = ValueAnimator.ofObject(new AlphaEvaluator(frontRow1[i]), Float.valueOf(0.0f), Float.valueOf(1.0f)).setDuration(400);
            frontRow1In[i].setStartDelay(300 * i);
            frontRow1Out[i] = ValueAnimator.ofObject(new AlphaEvaluator(frontRow1[i]), Float.valueOf(1.0f), Float.valueOf(0.0f)).setDuration(400);
            frontRow1Out[i].setStartDelay(1200);
            frontRow2In[i] = ValueAnimator.ofObject(new AlphaEvaluator(frontRow2[i]), Float.valueOf(0.0f), Float.valueOf(1.0f)).setDuration(400);
            frontRow2In[i].setStartDelay(300 * i);
            frontRow2Out[i] = ValueAnimator.ofObject(new AlphaEvaluator(frontRow2[i]), Float.valueOf(1.0f), Float.valueOf(0.0f)).setDuration(400);
            frontRow2Out[i].setStartDelay(1200);
            backRow1In[i] = ValueAnimator.ofObject(new AlphaEvaluator(backRow1[i]), Float.valueOf(0.0f), Float.valueOf(1.0f)).setDuration(400);
            backRow1In[i].setStartDelay(300 * i);
            backRow1Out[i] = ValueAnimator.ofObject(new AlphaEvaluator(backRow1[i]), Float.valueOf(1.0f), Float.valueOf(0.0f)).setDuration(400);
            backRow1Out[i].setStartDelay(1200);
            backRow2In[i] = ValueAnimator.ofObject(new AlphaEvaluator(backRow2[i]), Float.valueOf(0.0f), Float.valueOf(1.0f)).setDuration(400);
            backRow2In[i].setStartDelay(300 * i);
            backRow2Out[i] = ValueAnimator.ofObject(new AlphaEvaluator(backRow2[i]), Float.valueOf(1.0f), Float.valueOf(0.0f)).setDuration(400);
            backRow2Out[i].setStartDelay(1200);
            animators.add(frontRow1In[i]);
            animators.add(frontRow1Out[i]);
            animators.add(frontRow2In[i]);
            animators.add(frontRow2Out[i]);
            animators.add(backRow1In[i]);
            animators.add(backRow1Out[i]);
            animators.add(backRow2In[i]);
            animators.add(backRow2Out[i]);
        }
        // playTogether starts all 24 animators at once. Their order comes only from the start
        // delays, not from their order in the list.
        animatorSet.playTogether(animators);
        // A new listener is made for each built set, so a canceled flag left on an earlier set's
        // listener has no effect on this one.
        animatorSet.addListener(new AnimatedPopupListener(this));
        return animatorSet;
    }
}
