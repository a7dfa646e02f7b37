package unnamed;

/**
 * Do-nothing InstallCallback. Subclasses override only what they need.
 */
public class EmptyInstallCallback implements InstallCallback {
	@Override
	public void onInstallCompleted(int result, String errorMessage) {
		// No-op by default; subclasses override the callbacks they need.
	}

	@Override
	public void onDownloadSuccess(int vrState, String errorMessage) {
		// No-op by default; subclasses override the callbacks they need.
	}
}
