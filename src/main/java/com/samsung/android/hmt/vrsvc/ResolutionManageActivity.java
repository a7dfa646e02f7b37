/*
 * Forces display 0 back to its initial size and density through window manager calls, then records
 * the change in the resolution_changed setting. Afterwards it either shows the resulting
 * resolution on a tap-to-close screen or finishes straight away.
 */
package com.samsung.android.hmt.vrsvc;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;

import unnamed.Logger;
import unnamed.ResolutionFormatter;
import unnamed.VrSettings;
import unnamed.WindowManagerDisplayCompat;
import unnamed.WindowManagerGlobalReflector;

/**
 * Puts the screen back to its full (initial) resolution for VR and marks resolution_changed, so
 * the undock notification can offer to restore it. With "show_guide" (default true) it then shows
 * the new resolution until tapped; otherwise it finishes at once.
 */
public class ResolutionManageActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyInitialResolution();
        if (getIntent().getBooleanExtra("show_guide", true)) {
            showScreen(R.drawable.device_wqhd, null,
                    getString(R.string.resolution_change_message, ResolutionFormatter.getResolutionName(this))
                            + "\n" + getString(R.string.tap_anywhere_to_continue));
            setTapListener(finishOnClick());
        } else {
            finish();
        }
    }

    private void applyInitialResolution() {
        try {
            Object wm = WindowManagerGlobalReflector.getWindowManagerService();
            Point initialSize = new Point();
            WindowManagerDisplayCompat.setInitialDisplaySize(wm, 0, initialSize);
            int initialDensity = WindowManagerDisplayCompat.getInitialDisplayDensity(wm, 0);
            // initialSize starts at 0,0; if either side is still non-positive after the lookup,
            // nothing is forced and resolution_changed stays unset.
            if (initialSize.x <= 0 || initialSize.y <= 0) {
                Logger.warn("initial display size unknown: " + initialSize);
                return;
            }
            // API 26 and later take the longer overload with two extra flags; older releases use
            // the five-argument form.
            if (Build.VERSION.SDK_INT >= 26) {
                WindowManagerDisplayCompat.setForcedDisplaySizeDensity(wm, 0, initialSize.x, initialSize.y,
                        initialDensity, false, true);
            } else {
                WindowManagerDisplayCompat.setForcedDisplaySizeDensityLegacy(wm, 0, initialSize.x, initialSize.y,
                        initialDensity);
            }
            // Set only after the forced size call returns, so a failed attempt leaves the flag
            // untouched.
            VrSettings.setBoolean(getContentResolver(), "resolution_changed", true);
        } catch (RuntimeException e) {
            // A runtime failure in these calls is only logged; onCreate still goes on to show the
            // guide or finish.
            Logger.error("resolution change failed", e);
        }
    }
}
