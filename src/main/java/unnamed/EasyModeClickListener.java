/*
 * Click listener that gets the easy-mode settings intent from the resolver helper and starts it
 * from the given activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.samsung.android.hmt.vrsvc.EasyModeActivity;

public class EasyModeClickListener implements android.view.View.OnClickListener {

    final EasyModeActivity activity;

    public EasyModeClickListener(EasyModeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = HybridVrResolver.easyModeSettingsIntent(activity);
        activity.startActivity(intent);
    }
}
