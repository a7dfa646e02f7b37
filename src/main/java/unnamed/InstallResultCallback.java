/*
 * Logs the install task's result and message and passes them on to the installer's own callback,
 * while download results keep the inherited no-op.
 */
package unnamed;

class InstallResultCallback extends EmptyInstallCallback {
	final VrPackageInstaller owner;

	InstallResultCallback(VrPackageInstaller owner) {
		this.owner = owner;
	}

	@Override
	public void onInstallCompleted(int result, String msg) {
		Logger.verbose("onInstallCompleted result=" + result + " error=" + msg);

		owner.callback.onInstallCompleted(result, msg);
	}
}
