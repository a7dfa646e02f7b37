package com.samsung.android.hmt.vrsvc;

/**
 * Wait screen shown for the "daydream" launch reason.
 */
public class SwitchDaydreamActivity extends WaitActivity {

    @Override
    protected int defaultMessage() {
        return R.string.switch_daydream_message;
    }
}
