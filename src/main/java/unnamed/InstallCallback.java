package unnamed;

/**
 * Result callbacks for the download and install tasks run by VrPackageInstaller.
 */
public interface InstallCallback {

	/*
     * Called when the install task completes.
     *
     * @param vrState result of the install task.
     * @param msg Error message, if any.
     */
	void onInstallCompleted(int vrState, String msg);

    /*
	 * Called when the download task completes.
	 *
	 * @param vrState result of the download task.
	 * @param errorMessage Error message, if any.
	 */
	void onDownloadSuccess(int vrState, String errorMessage);
}
