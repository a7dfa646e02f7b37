/*
 * Drives the two retail screens under Robolectric. The first test opens RetailActivity, types a
 * password into its alert dialog, and checks that the activity finishes with a refusal toast and
 * no fragment attached. The second test hosts RetailSettingsFragment in a bare Activity and clicks
 * its preferences by title. It then checks what lands in GlobalSettings, VrSettings, a marker file
 * on external storage and the service intents. find locates each preference in the tree, and sent
 * drains the started-service record, so each assertion sees only the intents sent since the
 * previous drain.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.widget.EditText;

import com.samsung.android.hmt.vrsvc.R;
import com.samsung.android.hmt.vrsvc.retail.RetailActivity;
import com.samsung.android.hmt.vrsvc.retail.RetailForegroundService;

import host.SystemHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** RetailActivity's password gate, and RetailSettingsFragment hosted on its own behind it. */
@RunWith(RobolectricTestRunner.class)
public class RetailScreenTest {
    /**
     * JUnit builds a new instance of this class for each test, so each test gets its own
     * SystemHost, application and content resolver.
     */
    final SystemHost host = new SystemHost();
    final Application app = host.app;
    final ContentResolver cr = app.getContentResolver();

    @Test
    public void retailActivityRefusesEveryPassword() {
        // As the retail notification opens it.
        Activity activity = Robolectric.buildActivity(RetailActivity.class, new Intent(app, RetailActivity.class)).setup().get();
        // Runs the work that the activity posted to the main looper during setup, so the password
        // dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(1)).setText("0000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again, so the finish and the toast that the click produced are processed before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.retail_password_refused), ShadowToast.getTextOfLatestToast());
        // No settings fragment sits in the content view, so a refused password never reaches the
        // settings.
        assertNull(activity.getFragmentManager().findFragmentById(android.R.id.content));
    }

    /**
     * Depth-first search by title: each child's title is checked in order, and nested groups are
     * searched before moving to the next sibling. It returns the first match, or null when no
     * preference in the tree has the title. String.valueOf turns a null title into "null", so a
     * missing title never matches a real one.
     */
    Preference find(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (title.contentEquals(String.valueOf(preference.getTitle()))) {
                return preference;
            }
            // A nested group is searched, and on a hit it is searched a second time to return the
            // match. A miss moves on to the next sibling.
            if (preference instanceof PreferenceGroup && find((PreferenceGroup) preference, title) != null) {
                return find((PreferenceGroup) preference, title);
            }
        }
        return null;
    }

    /** The service intents the screen sent, as "ACTION[ enabled]" without the prefix. */
    String sent() {
        StringBuilder out = new StringBuilder();
        // Each call removes one intent from Robolectric's record, so the loop empties it. A later
        // call then reports only intents sent after this one.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Every queued intent must target RetailForegroundService; any other started service
            // fails the test.
            assertEquals(RetailForegroundService.class.getName(), intent.getComponent().getClassName());
            // For example, the action prefix plus RETAIL_UPDATE_NIGHT_MODE_ENABLED, with extra
            // enabled=false, becomes "RETAIL_UPDATE_NIGHT_MODE_ENABLED false;". An intent without
            // the extra gives just the action and ";".
            out.append(intent.getAction().replace("com.samsung.intent.action.", ""))
                    .append(intent.hasExtra("enabled") ? " " + intent.getBooleanExtra("enabled", false) : "").append(';');
        }
        return out.toString();
    }

    @Test
    public void settingsScreenWritesTheSettingsAndTellsTheService() throws Exception {
        // Registers an installed package whose meta-data marks it vr_only, so the auto-launch list
        // checked below has exactly this entry at index 0.
        PackageInfo vrApp = new PackageInfo();
        vrApp.packageName = "com.example.vrdemo";
        vrApp.applicationInfo = new ApplicationInfo();
        vrApp.applicationInfo.packageName = vrApp.packageName;
        vrApp.applicationInfo.nonLocalizedLabel = "VR Demo";
        vrApp.applicationInfo.metaData = new Bundle();
        vrApp.applicationInfo.metaData.putString("com.samsung.android.vr.application.mode", "vr_only");
        shadowOf(app.getPackageManager()).installPackage(vrApp);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RetailSettingsFragment fragment = new RetailSettingsFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getFragmentManager().executePendingTransactions();
        // The fragment builds its app list on appCheckThread. Joining that thread and then idling
        // the looper runs whatever it posted back, before the screen is read.
        fragment.appCheckThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceScreen screen = fragment.getPreferenceScreen();

        // Mirroring: the marker file on external storage.
        File mirroring = new File(Environment.getExternalStorageDirectory(), "vr.wifi.display.power_saving");
        // Each click toggles the switch, so the first click creates the marker file and the second
        // deletes it.
        find(screen, "Screen Mirroring").performClick(screen);
        assertTrue(mirroring.exists());
        find(screen, "Screen Mirroring").performClick(screen);
        assertFalse(mirroring.exists());

        find(screen, "Enable battery limit").performClick(screen);
        assertTrue(GlobalSettings.getBoolean(cr, "retail_battery_limit", false));
        // sent() drains the record here as well, so the next assertion starts from an empty queue.
        assertEquals("RETAIL_UPDATE_BATTERY_CUT_ENABLED;", sent());

        // Night mode is on when unset, so the switch turns it off and the times are sent again.
        find(screen, "Gear VR Night Mode").performClick(screen);
        // The default of true mirrors the unset-means-on rule, so reading false proves the switch
        // stored false explicitly.
        assertFalse(GlobalSettings.getBoolean(cr, "retail_night_mode", true));
        assertFalse(find(screen, "Set store open time").isEnabled());
        assertEquals("RETAIL_UPDATE_NIGHT_MODE_ENABLED false;RETAIL_UPDATE_OPEN_TIME;RETAIL_UPDATE_CLOSE_TIME;", sent());

        find(screen, "Gear VR Night Mode").performClick(screen);
        // Turns night mode back on and discards the intents that sends, so only the close-time
        // update is checked below.
        sent();
        find(screen, "Set store close time").performClick(screen);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picker to 21:30 as a user would. The positive button then commits it to both
        // settings and to the summary.
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(21, GlobalSettings.getInt(cr, "retail_close_hour", 0));
        assertEquals(30, GlobalSettings.getInt(cr, "retail_close_minute", 0));
        assertEquals("21:30", String.valueOf(find(screen, "Set store close time").getSummary()));
        assertEquals("RETAIL_UPDATE_CLOSE_TIME;", sent());

        // The auto-launch list holds the VR app; choosing it and cleaning it.
        ListPreference launch = (ListPreference) find(screen, "Select auto-launch app");
        assertEquals("VR Demo", String.valueOf(launch.getEntries()[0]));
        // As the list's dialog hands over a choice.
        assertTrue(launch.getOnPreferenceChangeListener().onPreferenceChange(launch, "com.example.vrdemo"));
        assertEquals("com.example.vrdemo", VrSettings.getString(cr, "retail_change_launching_app", null));
        // Afterwards the stored value reads as null, the default passed to getString.
        find(screen, "Clean current auto-launching app").performClick(screen);
        assertNull(VrSettings.getString(cr, "retail_change_launching_app", null));
    }
}
