/*
 * View click listener that logs the click and finishes the RecentsActivity passed in, whichever
 * view was clicked.
 */
package unnamed;

import android.view.View;

import com.samsung.android.hmt.vrsvc.recents.RecentsActivity;

public class FinishOnClickListener implements View.OnClickListener {
    final RecentsActivity activity;

    public FinishOnClickListener(RecentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.verbose("onClick");
        activity.finish();
    }
}
