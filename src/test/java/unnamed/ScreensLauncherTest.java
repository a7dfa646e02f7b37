/*
 * Checks that MainActivity lists installed launcher apps grouped under headers by the VR mode in
 * their meta-data. A tap launches an app, a long press opens its app-details settings, and the
 * list reloads when a package is added. install registers a package with Robolectric's package
 * manager together with a launcher activity, so the package is both found by its meta-data and
 * launchable. rows lays the RecyclerView out and reads every row back as text, polling until the
 * loaded details appear.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.hmt.vrsvc.MainActivity;
import com.samsung.android.hmt.vrsvc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import host.SystemHost;

/** The launcher entry: the VR apps grouped by their VR mode meta-data. */
@RunWith(RobolectricTestRunner.class)
public class ScreensLauncherTest {
    private Application app;
    /**
     * Assigned by the test after the activity is set up; rows() reads from it.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        app = new SystemHost().app;
    }

    private void install(String pkg, String mode, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // These two values surface in each subtitle as "1.2 / 12 / package".
        info.versionName = "1.2";
        info.setLongVersionCode(12);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // A null mode leaves metaData unset, giving an app with no VR mode, which the list leaves
        // out.
        if (mode != null) {
            info.applicationInfo.metaData = new Bundle();
            info.applicationInfo.metaData.putString("com.samsung.android.vr.application.mode", mode);
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        // A MAIN/LAUNCHER filter on pkg.Main makes the package resolvable as a launcher entry;
        // this is the component a tap starts.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Row texts once the loaders are done: "title|subtitle" per row. */
    private String rows() throws InterruptedException {
        String rows = "";
        // Polls for up to 5 s of wall-clock time, laying the list out again on each round.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            // Lays out at 1080 by 4000 so every row is bound and findViewHolderForAdapterPosition
            // returns a holder for each position.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            rows = "";
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                TextView title = row.findViewById(R.id.text1);
                TextView subtitle = row.findViewById(R.id.text2);
                // A header row has no text1 and is written as its title alone. An app row is
                // written as title|visible subtitle|icon visibility, e.g. "Space Game|1.2 / 12 /
                // com.example.vronly|true".
                rows += title == null ? ((TextView) row.findViewById(android.R.id.title)).getText() + "\n"
                        : title.getText() + "|" + (subtitle.getVisibility() == View.VISIBLE ? subtitle.getText() : "")
                        + "|" + (row.findViewById(R.id.icon).getVisibility() == View.VISIBLE) + "\n";
            }
            // Stops once no row has a hidden icon or an empty field; otherwise it sleeps 10 ms and
            // retries. After 5 s it returns the last text as it stands.
            if (!rows.contains("|false") && !rows.contains("||")) {
                break;
            }
            Thread.sleep(10);
        }
        return rows;
    }

    @Test
    public void listsVrAppsByModeLaunchesOnTapOpensInfoOnLongPressAndReloads() throws InterruptedException {
        install("com.example.vronly", "vr_only", "Space Game");
        install("com.example.dual", "dual", "Dual Viewer");
        // A mode of "yes" is listed under the "unknown" header.
        install("com.example.other", "yes", "Other VR");
        install("com.example.flat", null, "Flat App");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, MainActivity.class));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        list = activity.findViewById(R.id.recyclerView);

        // Each group follows its header, in the order vr_only, dual, unknown; the flat app does
        // not appear.
        assertEquals("vr_only\nSpace Game|1.2 / 12 / com.example.vronly|true\n"
                + "dual\nDual Viewer|1.2 / 12 / com.example.dual|true\n"
                + "unknown\nOther VR|1.2 / 12 / com.example.other|true\n", rows());

        // Position 1 is the first app row, since position 0 is the vr_only header.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.vronly", "com.example.vronly.Main"), started.getComponent());

        // Position 3 is the dual app, after its header at 2. performLongClick returns true when
        // the long press was handled.
        assertTrue(list.findViewHolderForAdapterPosition(3).itemView.performLongClick());
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals(Uri.parse("package:com.example.dual"), started.getData());
        // The long press started nothing besides the details screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        install("com.example.newgame", "vr_only", "New Game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newgame")));
        // The broadcast triggers the reload, after which the new app comes first in the vr_only
        // group.
        assertTrue(rows().startsWith("vr_only\nNew Game|1.2 / 12 / com.example.newgame|true\nSpace Game|"));
    }
}
