/*
 * An activity base that records, on each dispatched touch, whether another window fully or
 * partially covered this one. Subclasses can then refuse input taken under an overlay and open the
 * warning dialog instead.
 */
package com.samsung.android.hmt.vrsvc.permission.m.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import unnamed.MotionEventCompat;

public class OverlayTouchActivity extends Activity {
    private boolean touchObscured;

    public boolean isTouchObscured() {
        return touchObscured;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int flags = ev.getFlags();
        boolean flagWindowIsObscured = (flags & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0;
        boolean flagWindowIsPartiallyObscured = (flags & MotionEventCompat.flagWindowIsPartiallyObscured) != 0;
        // Reflects only the latest event; each touch overwrites it.
        touchObscured = flagWindowIsPartiallyObscured || flagWindowIsObscured;
        return super.dispatchTouchEvent(ev);
    }

    public void startOverlayWarning() {
        Intent intent = new Intent(this, OverlayWarningDialog.class);
        startActivity(intent);
    }
}
