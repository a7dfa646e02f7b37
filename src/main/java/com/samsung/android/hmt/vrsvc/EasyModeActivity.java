package com.samsung.android.hmt.vrsvc;

import android.os.Bundle;

import unnamed.EasyModeClickListener;

/**
 * Easy mode indication: VR needs easy mode off; the button opens the easy mode settings.
 */
public class EasyModeActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.drawable.loading_img_device_remove, null, getString(R.string.easy_mode_message_vr));
        showButton(R.string.settings, new EasyModeClickListener(this));
    }
}
