/*
 * STAND-IN, not part of the app: the system package installer's side of a session commit. On a phone
 * the installer installs the session's apk and then fills the commit's status receiver with the
 * outcome (PackageInstaller.EXTRA_STATUS, EXTRA_PACKAGE_NAME) and sends it. Robolectric's session
 * sends it at once without a status, which reads as STATUS_FAILURE. This one keeps each status
 * receiver it is handed (committed()), so that a test playing the installer reports the outcome
 * itself. Staging progress, which Robolectric leaves unshadowed, is kept too. A test names it in
 * @Config(shadows = InstallerSessionHost.class).
 */
package host;

import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(PackageInstaller.Session.class)
public class InstallerSessionHost extends ShadowPackageInstaller.ShadowSession {
    private static final List<IntentSender> committed = new CopyOnWriteArrayList<>();
    private static volatile float progress;

    @Implementation
    protected void commit(IntentSender statusReceiver) {
        committed.add(statusReceiver);
    }

    @Implementation
    protected void setStagingProgress(float value) {
        progress = value;
    }

    /** The status receivers of the committed sessions, oldest first. */
    public static List<IntentSender> committed() {
        return committed;
    }

    public static float progress() {
        return progress;
    }

    /** Forgets the sessions of an earlier test. */
    public static void reset() {
        committed.clear();
        progress = 0;
    }
}
