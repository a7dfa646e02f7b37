/*
 * Installs an APK kept in the app's private files: it checks the file against a signature string
 * read from VrSettings, registers InstallResultReceiver, streams the file into a PackageInstaller
 * session and commits it with a one-shot broadcast. The callback hears about verification and I/O
 * failures directly from run, and about the commit result from the receiver. installFile and the
 * receiver are shared with InstallResultReceiver, which deletes the file on success and calls
 * unregisterReceiver.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VrSetupInstaller implements Runnable {
    private Context context;
    /**
     * Package-visible so InstallResultReceiver can report the outcome after commit.
     */
    EmptyInstallCallback callback;

    /**
     * Set only after verification passes; the receiver compares it with the broadcast's file path
     * before deleting.
     */
    File installFile;

    private InstallResultReceiver receiver;

    private PackageInstaller packageInstaller;

    public VrSetupInstaller(Context context, EmptyInstallCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void run() {
        Logger.debug("Install Transaction run()");
        File file = context.getFileStreamPath("vrsetupwizard.apk");
        String signatureString = VrSettings.getString(context.getContentResolver(), "vrsetupwizard_app_signature", null);

        boolean verified = verifyApk(file, signatureString);
        if (!verified) {
            callback.onInstallCompleted(VrPackageInstaller.BIT_12, "apk verification failed");
            return;
        }
        // The receiver is registered before the session is committed, so the result broadcast
        // cannot arrive before anything listens for it.
        installFile = file;
        registerReceiver();
        try {
            installViaPackageInstaller(file);
        } catch (IOException e) {
            // Every IOException here comes before commit, so no result broadcast will follow; the
            // receiver is removed and the failure reported directly.
            e.printStackTrace();
            unregisterReceiver();
            callback.onInstallCompleted(VrPackageInstaller.BIT_13, "install failed");
        }

    }

    /**
     * Passes the file's absolute path and the settings string to SignatureVerifier unchanged, even
     * when that string is null.
     */
    private boolean verifyApk(File file, String signature) {
        SignatureVerifier signatureVerifier = new SignatureVerifier(context);
        boolean matches = signatureVerifier.verifyPackage(file.getAbsolutePath(), signature);
        if (matches) {
            return true;
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void installViaPackageInstaller(File file) throws IOException {
        Logger.verbose("doInstallviaPackageInstaller file=" + file);
        // -1 marks an unknown size: setSize is skipped and openWrite receives -1.
        long sizeBytes = -1L;
        if(file != null && file.exists()) {
            sizeBytes = file.length();
        }
        packageInstaller = context.getPackageManager().getPackageInstaller();
        // Mode 1 is SessionParams.MODE_FULL_INSTALL, so the session installs the whole package.
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(1);
        if (-1 != sizeBytes) {
            params.setSize(sizeBytes);
        }
        int sessionId = packageInstaller.createSession(params);

        final PackageInstaller.Session session = packageInstaller.openSession(sessionId);
        final String splitName = "com.samsung.android.app.vrsetupwizard_session";

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = session.openWrite(splitName, 0, sizeBytes);

            byte[] buffer = new byte[65536];
            int c;
            int totalByteCount = 0;
            int writtenByteCount = 0;
            // Copies in 64 KiB chunks until the count reaches the size measured earlier; a
            // 150000-byte file takes reads of 65536, 65536 and 18928 bytes, with progress 0.437,
            // 0.874 and 1.0, each chunk fsynced.
            while (totalByteCount < sizeBytes) {
                c = in.read(buffer, 0, buffer.length);
                if (-1 != c) {
                    totalByteCount += c;
                }
                out.write(buffer, 0, c);
                writtenByteCount += c;
                session.fsync(out);
                session.setStagingProgress((float) writtenByteCount / sizeBytes);
            }
            in.close();
            out.close();
        } catch (IOException | RuntimeException e) {
            // Both streams and the session are closed before rethrowing, and a close error here
            // never replaces the original exception.
            closeQuietly(in);
            closeQuietly(out);
            session.close();
            throw e;
        }

        Intent intent = new Intent("com.samsung.intent.action.HMT_APP_INSTALLED");
        intent.putExtra("file", file.getAbsolutePath());
        // Using the session id as the request code gives each commit its own PendingIntent, and
        // FLAG_ONE_SHOT lets it fire once.
        int flags = PendingIntent.FLAG_ONE_SHOT;
        int requestCode = sessionId;

        // The installer adds its status, package name and message extras to this intent when it
        // sends the result to InstallResultReceiver.
        session.commit(PendingIntent.getBroadcast(context, requestCode, intent, flags).getIntentSender());
        session.close();
    }

    /**
     * Used only on the failure path, where a close error must not hide the original exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private void registerReceiver() {
        Logger.verbose("register");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.intent.action.HMT_APP_INSTALLED");
        // Keeps a single registration; a second call while one is active only logs.
        if (receiver == null) {
            receiver = new InstallResultReceiver(this);
            context.registerReceiver(receiver, intentFilter);
        } else {
            Logger.warn("already registered!");
        }
    }

    /**
     * Package-visible so the receiver can end the registration; clearing the field lets a later
     * run register again.
     */
    final void unregisterReceiver() {
        Logger.verbose("unregister");
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        } else {
            Logger.warn("already unregistered!");
        }
    }
}
