/*
 * Base for stereo popups that keep two inflated copies of one layout, a front view and a back
 * view, and apply each text or image change to both so they stay alike. createView2 and
 * deleteView2 register the popup with its StereoView or remove it, and track a created flag.
 * close2 either removes the popup at once or starts playFadeOut, whose FadeOutListener does the
 * removal when the fade ends. The lock object guards created and fadeOutSet across these methods
 * and the listener, and touch and key input goes to optional PopupCallback handlers.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.hmt.vrsvc.view.StereoView;

public abstract class BasePopup {
    private View frontView;
    private View backView;
    private int flags;
    private int layoutRes;
    /**
     * Current fade-out set, or null when no fade is running. FadeOutListener reads and clears it
     * under lock.
     */
    AnimatorSet fadeOutSet;
    private PopupCallback onTouchDown;
    private PopupCallback onTouchMove;
    private PopupCallback onTouchUp;
    private PopupCallback onTouchCancel;
    private PopupCallback onTouch;
    private PopupCallback onKey;
    /**
     * Runs just before removal: directly in close2 when there is no animation, or in
     * FadeOutListener when the fade ends.
     */
    PopupCallback dismissListener;
    String name;
    /**
     * Monitor shared with FadeOutListener, so a fade's end callback cannot interleave with close2
     * or playFadeOut.
     */
    Object lock = new Object();
    private boolean created = false;
    private StereoView stereoView;
    /**
     * Stays 0 here. ToastPopup sets 1 and DialogPopup sets 2.
     */
    private int popupType = 0;
    /**
     * Milliseconds that ToastPopup.showToast2 waits before fading out. The default is 3000.
     */
    private int timeout = 3000;

    public BasePopup(StereoView stereoView, String name, int flags, int layoutId) {
        this.stereoView = stereoView;
        this.flags = flags;
        this.layoutRes = layoutId;
        this.name = name;
        this.frontView = LayoutInflater.from(stereoView.getContext()).inflate(layoutId, null);
        this.backView = LayoutInflater.from(stereoView.getContext()).inflate(layoutId, null);
    }

    protected void createView2() {
        Object object = this.lock;
        synchronized (object) {
            // Marked created before it is added to the stereo view, so close2 will act on it from
            // then on.
            this.created = true;
            Logger.verbose("createView() @" + this.name);
            this.stereoView.addPopup(this);
            return;
        }
    }

    protected void deleteView2() {
        Object object = this.lock;
        synchronized (object) {
            // With created cleared, later close2 calls only log a warning.
            this.created = false;
            Logger.verbose("deleteView() @" + this.name);
            this.stereoView.removePopup(this);
            return;
        }
    }

    protected StereoView getStereoView() {
        return this.stereoView;
    }

    public void setText(int id, CharSequence charSequence) {
        TextView frontTextView = (TextView) this.frontView.findViewById(id);
        TextView backTextView = (TextView) this.backView.findViewById(id);
        // If either copy lacks the id, neither copy is changed, so the two never differ.
        if (frontTextView == null || backTextView == null) return;
        // Null or empty text hides both views (8 is GONE) rather than showing an empty label.
        // Otherwise both are made visible (0) and given the text.
        if (TextUtils.isEmpty(charSequence)) {
            frontTextView.setVisibility(8);
            backTextView.setVisibility(8);
            return;
        }
        frontTextView.setVisibility(0);
        backTextView.setVisibility(0);
        frontTextView.setText(charSequence);
        backTextView.setText(charSequence);
    }

    public void setImage(int id, Drawable drawable) {
        ImageView frontImageView = (ImageView) this.frontView.findViewById(id);
        ImageView backImageView = (ImageView) this.backView.findViewById(id);
        if (frontImageView == null || backImageView == null) return;
        // A null drawable hides both image views. Otherwise both are shown with the same drawable.
        if (drawable == null) {
            frontImageView.setVisibility(8);
            backImageView.setVisibility(8);
            return;
        }
        frontImageView.setVisibility(0);
        backImageView.setVisibility(0);
        frontImageView.setImageDrawable(drawable);
        backImageView.setImageDrawable(drawable);
    }

    public void dismiss() {
        this.close2(true);
    }

    public void close2(boolean animate) {
        Object object = this.lock;
        synchronized (object) {
            // Only a created popup is closed. A second close logs a warning and does nothing.
            if (this.created) {
                Logger.verbose("close() animate=" + animate + " @" + this.name);
                if (this.fadeOutSet != null) {
                    // Canceling sets the old fade's listener to canceled, so that fade's end
                    // cannot also remove the popup.
                    this.fadeOutSet.cancel();
                }
                if (animate) {
                    // The fade's listener does the rest of the close: it calls dismissListener,
                    // then deleteView2.
                    this.playFadeOut(this.frontView, this.backView);
                    return;
                }
                if (this.dismissListener != null) {
                    this.dismissListener.onEvent(this);
                }
                this.deleteView2();
                this.fadeOutSet = null;
                return;
            }
            Logger.warn("close() already closed! animate=" + animate + " @" + this.name);
            return;
        }
    }

    protected void playFadeOut(View leftView, View rightView) {
        Object object = this.lock;
        synchronized (object) {
            if (this.fadeOutSet != null) {
                this.fadeOutSet.cancel();
            }
            float leftAlpha = leftView.getAlpha();
            float rightAlpha = rightView.getAlpha();
            Logger.verbose("playFadeOutPopup alpha leftAlpha=" + leftAlpha + " rightAlpha=" + rightAlpha + "  @" + this.name);
            this.fadeOutSet = new AnimatorSet();
            // Fade duration scales with the current alpha
            ValueAnimator leftAnimator = ValueAnimator.ofObject(new AlphaEvaluator(leftView), Float.valueOf(leftAlpha), Float.valueOf(0.0f)).setDuration((int)(500.0f * leftAlpha));
            ValueAnimator rightAnimator = ValueAnimator.ofObject(new AlphaEvaluator(rightView), Float.valueOf(rightAlpha), Float.valueOf(0.0f)).setDuration((int)(500.0f * rightAlpha));
            this.fadeOutSet.playTogether(leftAnimator, rightAnimator);
            this.fadeOutSet.addListener(new FadeOutListener(this));
            this.fadeOutSet.start();
            return;
        }
    }

    public boolean dispatchTouch(MotionEvent motionEvent, int action, float x, float y) {
        // Action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel. Any other action, or a
        // missing handler, returns false, meaning the event is not consumed. The callback gets
        // only the popup, not the event or its coordinates.
        if (action == 0) {
            if (this.onTouchDown != null) {
                return this.onTouchDown.onEvent(this);
            }
        } else if (action == 1) {
            if (this.onTouchUp != null) {
                return this.onTouchUp.onEvent(this);
            }
        } else if (action == 2) {
            if (this.onTouchMove != null) {
                return this.onTouchMove.onEvent(this);
            }
        } else if (action == 3 && this.onTouchCancel != null) {
            return this.onTouchCancel.onEvent(this);
        }
        return false;
    }

    /**
     * Same contract as dispatchTouch, but for the general onTouch handler.
     */
    public boolean dispatchGenericTouch(MotionEvent motionEvent) {
        if (this.onTouch != null) {
            return this.onTouch.onEvent(this);
        }
        return false;
    }

    public boolean dispatchKey(int keyCode, KeyEvent keyEvent) {
        if (this.onKey != null) {
            return this.onKey.onEvent(this);
        }
        return false;
    }

    public void setOnTouchDownListener(PopupCallback popupCallback) {
        this.onTouchDown = popupCallback;
    }

    public void setOnTouchUpListener(PopupCallback popupCallback) {
        this.onTouchUp = popupCallback;
    }

    public void setOnTouchListener(PopupCallback popupCallback) {
        this.onTouch = popupCallback;
    }

    public void setOnKeyListener(PopupCallback popupCallback) {
        this.onKey = popupCallback;
    }

    public View getFrontView() {
        return this.frontView;
    }

    public View getBackView() {
        return this.backView;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getPopupType() {
        return this.popupType;
    }

    protected void setPopupType(int popupType) {
        this.popupType = popupType;
    }

    public String getName() {
        return this.name;
    }

    public int getTimeout() {
        return this.timeout;
    }
}
