/*
 * Shows the screen resolution notice with a settings button that opens the resolution settings in
 * a new task and then closes this screen.
 */
package com.samsung.android.hmt.vrsvc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import unnamed.HybridVrResolver;
import unnamed.Logger;

/**
 * Screen resolution indication: VR needs the default resolution; the button opens the resolution
 * settings.
 */
public class ScreenResolutionActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.drawable.device_wqhd, null, getString(R.string.screen_resolution_message_vr));
        showButton(R.string.settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = HybridVrResolver.screenResolutionSettingsIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A missing settings activity is logged instead of crashing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.error("resolution settings not found", e);
                }
                // Runs whether or not the settings activity was found, so the notice never stays
                // open after the button is pressed.
                finish();
            }
        });
    }
}
