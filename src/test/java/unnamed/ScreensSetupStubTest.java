/*
 * Drives the setup stub activity through its welcome screen, network checks, wizard download,
 * signature-checked install and wizard launch, against a local store server and a shadowed package
 * installer. setUp points the app's update requests at the server through a system property and
 * takes a certificate from the default trust store as the wizard's signer. It publishes a string
 * built from that certificate's signature bytes for store offers, and tells the package manager
 * that the archive at the download path is signed with the same certificate. Each test then opens
 * the stub at a setup state, sets the active network, taps Next and waits on the main looper for a
 * dialog, an installer commit or the stub finishing. tearDown clears the property and closes the
 * server, and setUp creates a new server for the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.samsung.android.hmt.vrsvc.R;
import com.samsung.android.hmt.vrsvc.setup.VRSetupWizardStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.function.BooleanSupplier;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import host.AppStoreServer;
import host.InstallerSessionHost;
import host.SystemHost;

/** The setup entry: welcome screen, network checks, download, verified install, wizard start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstallerSessionHost.class)
public class ScreensSetupStubTest {
    /**
     * The wizard package used in store offers, installed-package records and the launch intents
     * the tests expect.
     */
    private static final String WIZARD = "com.samsung.android.app.vrsetupwizard";
    private Application app;
    private AppStoreServer server;
    private VRSetupWizardStub stub;
    /**
     * Matches the archive's certificate; one test appends a digit to it to make the store's
     * signature disagree.
     */
    private String signature;

    @Before
    public void setUp() throws Exception {
        app = new SystemHost().app;
        // The installer shadow keeps its commits and progress in static state, so that state is
        // cleared before every test.
        InstallerSessionHost.reset();
        VrSetupSettings.setVrPlatformMode(app, 1);
        server = new AppStoreServer();
        // The stub's store requests then land on this server, which the tests inspect through
        // requests().
        System.setProperty("vrsvc.update.server", server.address());

        // Any real certificate will do as the wizard's signer; the store publishes its signature.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store loads the platform's default trust anchors. The first accepted issuer
        // of the first trust manager becomes the signer, so at least one anchor must exist.
        factory.init((KeyStore) null);
        X509Certificate cert = ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers()[0];
        StringBuilder published = new StringBuilder();
        // Each signature byte is appended as a signed decimal with no separator, so bytes 1 and -2
        // give "1-2".
        for (byte b : cert.getSignature()) {
            published.append(b);
        }
        signature = published.toString();
        // The system's reading of the archive the app downloads.
        PackageInfo archive = new PackageInfo();
        archive.packageName = WIZARD;
        archive.signatures = new Signature[]{new Signature(cert.getEncoded())};
        // Keyed by the exact path of vrsetupwizard.apk in the app's files folder, the same file
        // that the download test measures and expects to be deleted after the install.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(app.getFileStreamPath("vrsetupwizard.apk").getPath(), archive);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Cleared and closed after each test, so no later test reaches a closed server through a
        // stale property.
        System.clearProperty("vrsvc.update.server");
        server.close();
    }

    /**
     * The setup state is stored before the activity is built because the stub acts on it while
     * starting: with a finished setup it hands over at once.
     */
    private void open(int state) {
        VrSetupSettings.setVrSetupState(app, state);
        Intent intent = HybridVrResolver.setupWizardIntent(app, 1);
        stub = Robolectric.buildActivity(VRSetupWizardStub.class, intent).setup().get();
    }

    /**
     * A negative type means no active network at all; otherwise this sets a connected network of
     * that type with the given roaming flag.
     */
    private void network(int type, boolean roaming) {
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        if (info != null) {
            info.setRoaming(roaming);
        }
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to ten seconds, sleeping 10 ms and idling the main looper on each pass so
        // results posted to the main thread get to run. It then asserts the condition, so a
        // timeout fails the test.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private boolean nextShown() {
        return stub.findViewById(R.id.next_btn_area).getVisibility() == View.VISIBLE;
    }

    /** Taps Next and returns the dialog that opens (waiting for it when the work is in the background). */
    private AlertDialog next() throws InterruptedException {
        // The dialog shown before the tap, compared by identity so only a newly created dialog
        // counts; null is returned when the stub finishes instead of asking.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        stub.findViewById(R.id.next_btn_area).performClick();
        ShadowLooper.idleMainLooper();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before || stub.isFinishing());
        return stub.isFinishing() ? null : ShadowAlertDialog.getLatestAlertDialog();
    }

    private String title(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    private Intent lastStarted() {
        // Idles first so queued activity starts are recorded; getNextStartedActivity takes the
        // intent off the queue and returns null when there is none.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void finishedSetupHandsOverToTheWizardLauncher() throws InterruptedException {
        // State 1 means setup is done: the stub starts the launcher action in the wizard package
        // and finishes without showing anything.
        open(1);
        Intent started = lastStarted();
        assertEquals("com.samsung.intent.action.RUN_VR_LAUNCHER", started.getAction());
        assertEquals(WIZARD, started.getPackage());
        assertTrue(stub.isFinishing());
    }

    @Test
    public void nextChecksTheNetworkFirst() throws InterruptedException {
        open(0);
        assertEquals(app.getString(R.string.welcome_title), ((android.widget.TextView) stub.findViewById(R.id.welcome_title)).getText());
        // With no network the no-connection dialog appears, and Next stays hidden until its
        // positive button is tapped.
        network(-1, false);
        AlertDialog dialog = next();
        assertEquals(app.getString(R.string.no_network_connection_title), title(dialog));
        assertFalse(nextShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(nextShown());

        // A roaming mobile network asks first; declining brings Next back, and nothing is sent to
        // the store.
        network(ConnectivityManager.TYPE_MOBILE, true);
        dialog = next();
        assertEquals(app.getString(R.string.connect_via_roaming_network), title(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(nextShown());
        assertTrue(server.requests().isEmpty());

        // Over mobile data, once confirmed: the store has no newer wizard than the installed one.
        PackageInfo installed = new PackageInfo();
        // The installed version 5 equals the offered version 5, so there is nothing to download
        // and the stub goes straight to the wizard.
        installed.packageName = WIZARD;
        installed.setLongVersionCode(5);
        shadowOf(app.getPackageManager()).installPackage(installed);
        server.offer(WIZARD, 5, new byte[]{1}, signature);
        network(ConnectivityManager.TYPE_MOBILE, false);
        // Plain mobile data still needs a confirmation. After it, the wizard is started with
        // is_using_data_network set, and the update check carries the installed version after the
        // package name and "@".
        dialog = next();
        assertEquals(app.getString(R.string.connect_via_mobile_networks), title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        await(stub::isFinishing);
        Intent wizard = lastStarted();
        assertEquals(WIZARD + ".ui.VRSetupWizard", wizard.getComponent().getClassName());
        assertTrue(wizard.getBooleanExtra("is_using_data_network", false));
        assertTrue(server.requests().get(0).startsWith("/stub/stubUpdateCheck.as?appId=" + WIZARD + "@5&"));
    }

    @Test
    public void wifiDownloadsInstallsAndStartsTheWizardOnceAdded() throws InterruptedException {
        // On Wi-Fi, Next goes straight to the download with no confirmation dialog. The wait ends
        // when the installer session is committed, and by then the whole archive is on disk and
        // the progress reads 1.
        byte[] apk = "wizard apk".getBytes();
        server.offer(WIZARD, 7, apk, signature);
        network(ConnectivityManager.TYPE_WIFI, false);
        open(0);
        stub.findViewById(R.id.next_btn_area).performClick();
        ShadowLooper.idleMainLooper();
        await(() -> !InstallerSessionHost.committed().isEmpty());
        File download = app.getFileStreamPath("vrsetupwizard.apk");
        assertEquals(apk.length, download.length());
        assertEquals(1f, InstallerSessionHost.progress(), 0f);

        // The installer reports success; then the system announces the new package.
        Intent status = new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, WIZARD);
        // Sends the success status through the session's status receiver, as the installer would;
        // a failed send fails the test.
        try {
            InstallerSessionHost.committed().get(0).sendIntent(app, 0, status, null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        // Success deletes the downloaded archive and raises no dialog, but the wizard is not
        // started yet.
        assertFalse(download.exists());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
        PackageInfo added = new PackageInfo();
        added.packageName = WIZARD;
        shadowOf(app.getPackageManager()).installPackage(added);
        // Only the package-added broadcast for the wizard starts it. Without a data network the
        // extra reads false even against a default of true, and the device type is 1.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + WIZARD)));

        Intent wizard = lastStarted();
        assertEquals(WIZARD + ".ui.VRSetupWizard", wizard.getComponent().getClassName());
        assertFalse(wizard.getBooleanExtra("is_using_data_network", true));
        assertEquals(1, wizard.getIntExtra("device_type", -1));
        assertTrue(stub.isFinishing());
    }

    @Test
    public void storeAndSignatureErrorsShowTheirDialogs() throws InterruptedException {
        // Wi-Fi with nothing offered: the store check fails, the network error message shows and
        // Next stays available for a retry.
        network(ConnectivityManager.TYPE_WIFI, false);
        open(0);
        AlertDialog dialog = next();
        assertEquals(app.getString(R.string.network_error), String.valueOf(shadowOf(dialog).getMessage()));
        assertTrue(nextShown());

        // A published signature one digit longer than the archive's certificate gives
        // install_failed, and no installer session is committed.
        server.offer(WIZARD, 7, new byte[]{1, 2}, signature + "0");
        dialog = next();
        assertEquals(app.getString(R.string.install_failed), String.valueOf(shadowOf(dialog).getMessage()));
        assertTrue(InstallerSessionHost.committed().isEmpty());
    }
}
