package com.samsung.android.hmt.vrsvc.retail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.android.hmt.vrsvc.R;

import unnamed.FinishDialogListener;
import unnamed.Logger;
import unnamed.PasswordDialogListener;
import unnamed.PasswordDialogRunnable;
import unnamed.RetailSettingsFragment;

/**
 * The retail settings screen, enabled by RetailModeController. It asks for the retail password
 * first and shows RetailSettingsFragment only once the password is verified.
 */
public class RetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        EditText password = new EditText(this);
        // PasswordDialogListener looks the field up by id 1.
        password.setId(1);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(password, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        new Handler().post(new PasswordDialogRunnable(this, layout, new PasswordDialogListener(this), new FinishDialogListener(this)));
    }

    /**
     * The retail password is not part of this code, so no entry can be verified: every entry is
     * refused and the screen closes.
     */
    public static void checkPassword(RetailActivity activity, String password) {
        if (isVerified(password)) {
            activity.getFragmentManager().beginTransaction().replace(android.R.id.content, new RetailSettingsFragment()).commit();
        } else {
            Logger.warn("retail password refused");
            Toast.makeText(activity, R.string.retail_password_refused, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    private static boolean isVerified(String password) {
        // No password to compare with: what cannot be verified is refused.
        return false;
    }
}
