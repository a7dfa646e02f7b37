package unnamed;

/**
 * Shows the label of the package being checked in the progress dialog.
 */
class LabelRunnable implements Runnable {
    final DeveloperOptionsFragment fragment;
    final CharSequence label;

    LabelRunnable(DeveloperOptionsFragment fragment, CharSequence label) {
        this.fragment = fragment;
        this.label = label;
    }

    @Override
    public void run() {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.setMessage(label);
        }
    }
}
