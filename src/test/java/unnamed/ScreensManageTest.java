/*
 * Tests the developer options screen that the developer-mode notification opens, inside a host app
 * built fresh for each test. Each test reaches the screen the way a user would: it takes the
 * notification's content intent, launches the activity that intent names and pulls the options
 * fragment out of the content container. It then finds preferences by title resource with a
 * depth-first search and taps them. One test shows that tapping the version entry starts a
 * background developer check that, with no developer package present, leaves the gate closed; the
 * other opens the gate through the setting and walks developer mode, the launcher icon and clear
 * data.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;
import android.provider.Settings;

import com.samsung.android.hmt.vrsvc.MainActivity;
import com.samsung.android.hmt.vrsvc.ManageActivity;
import com.samsung.android.hmt.vrsvc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import host.SystemHost;

/** The developer options, opened from the developer notification. */
@RunWith(RobolectricTestRunner.class)
public class ScreensManageTest {
    private SystemHost host;
    private Application app;

    @Before
    public void setUp() {
        // A new host for each test, so each test starts from the host's own settings and package
        // manager.
        host = new SystemHost();
        app = host.app;
    }

    /**
     * Fails at the class-name assertion if the notification stops pointing at ManageActivity.
     * setup() takes the activity through create, start and resume, so the fragment is attached
     * before it is looked up. The cast throws if anything else sits in the content container.
     */
    private DeveloperOptionsFragment open() {
        Intent intent = shadowOf(new NotificationHelper(app).buildDeveloperModeNotification().contentIntent).getSavedIntent();
        assertEquals(ManageActivity.class.getName(), intent.getComponent().getClassName());
        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class, intent).setup().get();
        return (DeveloperOptionsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Depth-first over nested groups, matching the displayed title text against the resource
     * string. The first match in screen order wins, and null means no preference at any depth
     * carries that title. A nested group that holds the match is searched a second time to return
     * the result.
     */
    private Preference find(PreferenceGroup group, int title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (app.getString(title).equals(String.valueOf(p.getTitle()))) {
                return p;
            }
            if (p instanceof PreferenceGroup && find((PreferenceGroup) p, title) != null) {
                return find((PreferenceGroup) p, title);
            }
        }
        return null;
    }

    /**
     * performClick with the screen goes through the same path as a tap, so a change listener can
     * veto a switch's new value, as the refused developer-mode click shows.
     */
    private void click(DeveloperOptionsFragment fragment, Preference p) {
        p.performClick(fragment.getPreferenceScreen());
    }

    @Test
    public void developerCheckKeepsGateClosedWithoutADeveloperPackage() throws InterruptedException {
        // Setup state 1 is the value the other test needs before developer mode is accepted.
        VrSetupSettings.setVrSetupState(app, 1);
        DeveloperOptionsFragment fragment = open();
        assertNotNull(find(fragment.getPreferenceScreen(), R.string.settings_title_clear_data));
        // Clear data is already listed, but the developer entry stays hidden until the developer
        // check passes.
        assertNull(find(fragment.getPreferenceScreen(), R.string.settings_title_developer));
        Preference version = find(fragment.getPreferenceScreen(), R.string.settings_title_vr_service_version);
        assertTrue(version.getSummary().toString().startsWith("LOCAL / stubKingQueen / "));

        // Six taps on the version entry start the check, which shows a progress dialog while it
        // runs.
        for (int i = 0; i < 6; i++) {
            click(fragment, version);
        }
        assertNotNull(fragment.progressDialog);
        // Polls for up to five seconds, sleeping 10 ms and draining the main looper on each pass
        // so the check's work posted to the main thread can run and drop the dialog; the assertion
        // below fails if the dialog is still there.
        for (long end = System.currentTimeMillis() + 5000; fragment.progressDialog != null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNull(fragment.progressDialog);
        // With a default of false this passes whether the flag is stored as false or never stored;
        // either way the developer entry must stay hidden.
        assertFalse(VrSettings.getBoolean(app.getContentResolver(), "developer_check", false));
        assertNull(find(fragment.getPreferenceScreen(), R.string.settings_title_developer));
    }

    @Test
    public void developerModeLauncherIconAndClearData() {
        // Behind the developer check.
        VrSettings.setBoolean(app.getContentResolver(), "developer_check", true);
        // The flag is set before opening, so the screen is built with the developer entries in
        // place.
        DeveloperOptionsFragment fragment = open();
        SwitchPreference mode = (SwitchPreference) find(fragment.getPreferenceScreen(), R.string.settings_title_developer_mode);
        assertFalse(mode.isChecked());

        // Setup not done: refused with a toast.
        click(fragment, mode);
        // Without a finished setup the switch stays off, a toast explains why and no event service
        // is started.
        assertFalse(mode.isChecked());
        assertEquals(app.getString(R.string.settings_setup_incomplete), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedService());

        VrSetupSettings.setVrSetupState(app, 1);
        // Once the setup state is 1, the click sends a developer-mode event with value true to a
        // service. The global setting and the switch state are checked only after host.settle()
        // has let that service run.
        click(fragment, mode);
        Intent event = shadowOf(app).peekNextStartedService();
        assertEquals("com.samsung.intent.action.HMT_DEVELOPER_MODE_EVENT", event.getAction());
        assertTrue(event.getBooleanExtra("value", false));
        host.settle();
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "vrmode_developer_mode", 0));
        assertTrue(mode.isChecked());

        // A home activity that the package manager can resolve for the main/home intent, set up
        // before the launcher icon entry is tapped.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "com.example.home.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // Showing the launcher icon enables MainActivity's component and confirms with a toast.
        click(fragment, find(fragment.getPreferenceScreen(), R.string.settings_title_show_launcher_icon));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, MainActivity.class)));
        assertEquals(app.getString(R.string.settings_toast_icon_added), ShadowToast.getTextOfLatestToast());

        click(fragment, find(fragment.getPreferenceScreen(), R.string.settings_title_clear_data));
        // Read with a default of true, so only a stored false passes: clear data really resets the
        // flag instead of leaving it unchanged, and the developer entry disappears.
        assertFalse(VrSettings.getBoolean(app.getContentResolver(), "developer_check", true));
        assertNull(find(fragment.getPreferenceScreen(), R.string.settings_title_developer));
    }
}
