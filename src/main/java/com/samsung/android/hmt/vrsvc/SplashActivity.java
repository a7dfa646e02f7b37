package com.samsung.android.hmt.vrsvc;

/**
 * Wait screen shown for the "splash" launch reason.
 */
public class SplashActivity extends WaitActivity {

    @Override
    protected int defaultMessage() {
        return R.string.splash_message;
    }
}
