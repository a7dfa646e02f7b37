/*
 * Click handler for an app list row that launches the row's stored intent as the current user and
 * reports failures as toasts instead of letting them propagate.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.Toast;

class AppLaunchClickListener implements View.OnClickListener {
    final ItemViewHolder holder;
    final AppListAdapter item;


    AppLaunchClickListener(ItemViewHolder holder, AppListAdapter item) {
        this.holder = holder;
        this.item =item;
    }

    @Override
    public void onClick(View view) {
        // A row without a launch intent puts its subtitle text in the toast so the missing app can
        // be identified; 0 is Toast.LENGTH_SHORT.
        if (this.holder.intent == null) {
            Toast.makeText(view.getContext(), "Can't find launchIntent for " + this.holder.subtitleView.getText(), 0).show();
            return;
        }
        try {
            UserContextCompat.startActivityAsUser(view.getContext(), this.holder.intent, UserHandleCompat.currentUser);
        } catch (SecurityException e) {
            Toast.makeText(view.getContext(), "SecurityException " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException e2) {
            Toast.makeText(view.getContext(), "Activity not found. " + e2.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
