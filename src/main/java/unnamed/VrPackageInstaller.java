/*
 * Runs download and install work on one background thread and sends the results to the
 * InstallCallback given at construction. download and install each wrap their work in a small
 * callback that logs and forwards to that callback. After destroy, both calls are ignored.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VrPackageInstaller {

	public static int BIT_4 = 0x00000010;
	public static int BIT_13 = 0x00002000;
	public static int BIT_12 = 0x00001000;
	public static int BIT_0 = 0x00000001;
	public static int BIT_8 = 0x00000100;
	public static int BIT_1 = 0x00000002;
	public static int BIT_6 = 0x00000040;
	public static int BIT_5 = 0x00000020;
	public static int MID_NIBBLES_MASK = 0x00000F00;
	public static int LOW_NIBBLE_MASK = 0x0000000F;

	final private Context context;
	InstallCallback callback;
	private ExecutorService executor;

	public VrPackageInstaller(Context context, InstallCallback callback ) {
		this.context = context;
		this.callback = callback;

		createExecutor();
	}

	private synchronized void createExecutor() {
		if (executor == null) {
			// A single-thread executor runs tasks one at a time in submission order, so an install
			// queued after a download starts only once the download task returns.
			executor = Executors.newSingleThreadExecutor();
		} else {
			Logger.warn("already init!");
		}
	}

	/**
	 * Shuts down the worker executor.
	 */
	synchronized public void destroy() {
		if (null != executor) {
			// shutdown still lets tasks that are already queued run; it only refuses new ones.
			executor.shutdown();
			executor = null;
		} else {
			Logger.warn("already destroyed!");
		}
	}

	public void download()
	{
		if( executor == null )
		{
			Logger.verbose( "executorService null. ignored!" );
			return;
		}


		Runnable downloadTask = new AppUpdateTask( context, new DownloadCallback( VrPackageInstaller.this ) );

		executor.execute(downloadTask);
	}

	public void install() {
		if (executor == null) {
			Logger.verbose( "executorService null. ignored!" );
			return;
		}

		VrSetupInstaller installer =
				new VrSetupInstaller(context, new InstallResultCallback(this));

		executor.execute(installer);
	}
}
