/*
 * Hosts the developer options fragment as the whole content of a plain activity.
 */
package com.samsung.android.hmt.vrsvc;

import android.app.Activity;
import android.os.Bundle;

import unnamed.DeveloperOptionsFragment;

/**
 * Target of the developer notification: shows the developer options.
 */
public class ManageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, when the framework restores the fragment already added.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new DeveloperOptionsFragment())
                    .commit();
        }
    }
}
