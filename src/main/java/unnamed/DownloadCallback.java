/*
 * Logs a finished download and passes it on to the installer's own callback, while install results
 * keep the inherited no-op.
 */
package unnamed;

class DownloadCallback extends EmptyInstallCallback {
	final VrPackageInstaller owner;

	DownloadCallback(VrPackageInstaller owner) {
		this.owner = owner;
	}

	@Override
	public void onDownloadSuccess(int vrState, String msg) {
		Logger.verbose("onDownloadSuccess success=" + vrState + " error=" + msg);

		owner.callback.onDownloadSuccess(vrState, msg);
	}
}
