/*
 * Shows an alert about an overlaid permission prompt and finishes its host activity as soon as the
 * dialog is dismissed.
 */
package com.samsung.android.hmt.vrsvc.permission.m.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.android.hmt.vrsvc.R;

/**
 * Tells the user that a permission answer was dropped because another window covered the prompt.
 */
public class OverlayWarningDialog extends Activity implements DialogInterface.OnDismissListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.permission_overlay_title)
                .setMessage(R.string.permission_overlay_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // The OK button has no listener; its automatic dismissal, like the back key, reaches
        // onDismiss and ends the activity.
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
