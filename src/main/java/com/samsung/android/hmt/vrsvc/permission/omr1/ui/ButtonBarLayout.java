/*
 * Lays out a row of buttons horizontally and switches to a vertical stack when a horizontal
 * measure reports that the children do not fit. onMeasure decides when to switch, and setStacked
 * applies the change by setting orientation, gravity and spacer visibility and reversing the child
 * order. lastWidth carries the previous offered width between passes, so an existing stack is
 * undone only when the width grows.
 */
package com.samsung.android.hmt.vrsvc.permission.omr1.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.hmt.vrsvc.R;

/**
 * A simple layout that changes its children's ordering and orientation based on the Layout's current
 * width.
 */

public class ButtonBarLayout extends LinearLayout {
    /**
     * Starts at -1 so that any real width on the first pass counts as wider than before.
     */
    private int lastWidth = -1;
    private boolean allowStacking = true;

    public ButtonBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turning stacking off while the bar is stacked restores the horizontal layout at once; any
     * change in the flag requests a new layout.
     */
    public void setAllowStacking(boolean allowStacking) {
        if (this.allowStacking != allowStacking) {
            this.allowStacking = allowStacking;
            if (!this.allowStacking && this.getOrientation() == LinearLayout.VERTICAL) {
                setStacked(false);
            }

            this.requestLayout();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int targetWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        boolean remeasure = false;
        if (this.allowStacking) {
            // Unstacks only when the offered width grew since the last pass. For example, 300 then
            // 400 retries the horizontal row, while 300 again keeps the stack, so the bar does not
            // flip back and forth at a steady width.
            if (targetWidth > this.lastWidth && this.isStacked()) {
                this.setStacked(false);
            }

            this.lastWidth = targetWidth;
        }

        int measuredWidth;
        // An EXACTLY spec is loosened to AT_MOST so that the children report the width they want
        // and the too-small state bit can appear; the original spec is applied afterwards in the
        // second pass.
        if (!this.isStacked() && View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
            measuredWidth = View.MeasureSpec.makeMeasureSpec(targetWidth, View.MeasureSpec.AT_MOST);
            remeasure = true;
        } else {
            measuredWidth = widthMeasureSpec;
        }

        super.onMeasure(measuredWidth, heightMeasureSpec);
        if (this.allowStacking && !this.isStacked()) {
            int stackedFlag = this.getMeasuredWidthAndState() & View.MEASURED_STATE_MASK;
            if (stackedFlag == View.MEASURED_STATE_TOO_SMALL) {
                this.setStacked(true);
                remeasure = true;
            }
        }

        // A second pass with the caller's original spec runs after either the loosened measure or
        // a switch to stacked, so the final size matches the spec the parent gave.
        if (remeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    private void setStacked(boolean stacked) {
        this.setOrientation(stacked ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        this.setGravity(stacked ? Gravity.END : Gravity.BOTTOM);
        View spacer = this.findViewById(R.id.spacer);
        if (spacer != null) {
            spacer.setVisibility(stacked ? View.GONE : View.INVISIBLE);
        }

        // Moves every child except the last to the end in turn, which reverses the order. For
        // example, [A,B,C] becomes [A,C,B] and then [C,B,A].
        for(int i = this.getChildCount() - 2; i >= 0; --i) {
            this.bringChildToFront(this.getChildAt(i));
        }
    }

    /**
     * The stacked state is read from the orientation and is not stored in a separate field.
     */
    private boolean isStacked() {
        return this.getOrientation() == LinearLayout.VERTICAL;
    }
}
