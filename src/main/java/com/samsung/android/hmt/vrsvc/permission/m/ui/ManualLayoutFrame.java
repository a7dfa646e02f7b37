/*
 * A frame layout that, after its first measure with a non-zero height, reports that height and
 * width on every later measure while still recording its current natural height for layout. Child
 * clipping is turned off so content can extend past the locked bounds.
 */
package com.samsung.android.hmt.vrsvc.permission.m.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that keeps the size of its first non-empty measure.
 */
public class ManualLayoutFrame extends FrameLayout {
    private int layoutHeight;
    private int lockedHeight;
    private int lockedWidth;

    public ManualLayoutFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (lockedWidth != 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(lockedWidth, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // layoutHeight always holds the latest natural height. For example, locked at 300 and now
        // measuring 250, the frame still reports 300 but is laid out with its bottom at top + 250.
        layoutHeight = getMeasuredHeight();
        if (lockedHeight == 0 && layoutHeight != 0) {
            lockedHeight = layoutHeight;
            lockedWidth = getMeasuredWidth();
        }

        if (lockedHeight != 0) {
            setMeasuredDimension(getMeasuredWidth(), lockedHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (layoutHeight != 0) {
            setBottom(getTop() + layoutHeight);
            bottom = top + layoutHeight;
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
