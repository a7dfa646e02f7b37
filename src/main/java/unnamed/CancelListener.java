package unnamed;

import android.content.DialogInterface;

/**
 * Cancel button of the developer check dialog: stops the check thread, which then refreshes the
 * screen.
 */
class CancelListener implements DialogInterface.OnClickListener {
    final DeveloperOptionsFragment fragment;

    CancelListener(DeveloperOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.developerCheckThread != null) {
            fragment.developerCheckThread.interrupt();
        }
    }
}
