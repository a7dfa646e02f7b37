package com.samsung.android.hmt.vrsvc;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import unnamed.VrAppListFragment;

/**
 * Launcher entry (enabled from the developer options): lists the installed VR apps.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new VrAppListFragment())
                    .commit();
        }
    }
}
