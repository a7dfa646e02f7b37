package com.samsung.android.hmt.vrsvc;

import android.os.Bundle;

/**
 * Power saving indication: VR needs power saving mode off.
 */
public class PowerSavingActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.drawable.loading_img_device_remove, null, getString(R.string.power_saving_message_vr));
        showButton(android.R.string.ok, finishOnClick());
    }
}
