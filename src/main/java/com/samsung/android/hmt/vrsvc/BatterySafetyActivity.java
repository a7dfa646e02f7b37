package com.samsung.android.hmt.vrsvc;

import android.os.Bundle;

/**
 * Battery safety indication (Note7): VR is not available on this phone.
 */
public class BatterySafetyActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.drawable.icon_warning, null, getString(R.string.battery_safety_message));
        showButton(android.R.string.ok, finishOnClick());
    }
}
