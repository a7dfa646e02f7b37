/*
 * Tests the guide, wait and indication screens by letting the real callers build their intents:
 * VrDockLauncher on dock and IntentDispatcher.onCancelLaunching on a cancelled launch. Each intent
 * is read back from Robolectric's started-activity record, and the screen it names is started from
 * it. setUp fixes the device model and the VR platform and setup state before each test.
 * Individual tests then change the model, power-save mode, settings and installed packages to
 * steer which screen the dispatcher chooses. Each screen is judged by its visible text and by
 * whether it finishes on a tap, a button, undock or connect.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.hmt.vrsvc.BatterySafetyActivity;
import com.samsung.android.hmt.vrsvc.EasyModeActivity;
import com.samsung.android.hmt.vrsvc.GuideActivity;
import com.samsung.android.hmt.vrsvc.MonoActivity;
import com.samsung.android.hmt.vrsvc.PowerSavingActivity;
import com.samsung.android.hmt.vrsvc.R;
import com.samsung.android.hmt.vrsvc.ResolutionManageActivity;
import com.samsung.android.hmt.vrsvc.ScreenResolutionActivity;
import com.samsung.android.hmt.vrsvc.SplashActivity;
import com.samsung.android.hmt.vrsvc.SwitchDaydreamActivity;
import com.samsung.android.hmt.vrsvc.WaitActivity;
import com.samsung.android.hmt.vrsvc.recents.RecentsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import host.PendingIntentHost;
import host.SystemHost;

/** The guide, wait and indication screens, each opened with the intent its caller builds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PendingIntentHost.class)
public class ScreensGuideTest {
    private Application app;

    @Before
    public void setUp() {
        app = new SystemHost().app;
        // The model is one of the inputs that decide the screen: the indication test switches it
        // and gets a different screen each time.
        ShadowBuild.setModel("SM-G950F");
        VrSetupSettings.setVrPlatformMode(app, 1);
        VrSetupSettings.setVrSetupState(app, 1);
    }

    /** The activities started since the last call, oldest first. */
    private List<Intent> started() {
        // Idles first, so activity starts posted to the main looper are recorded before draining.
        ShadowLooper.idleMainLooper();
        LinkedList<Intent> list = new LinkedList<>();
        // getNextStartedActivity removes and returns the most recent start, so prepending each one
        // rebuilds the oldest-first order.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            list.addFirst(i);
        }
        return list;
    }

    /** A phone with the VR packages installed, as the setup check wants them. */
    static void installVrPackages(Application app) {
        // The required names are SetupChecker's system packages plus its scenario-one packages.
        List<String> names = new ArrayList<>(Arrays.asList(SetupChecker.systemPackages));
        names.addAll(Arrays.asList(SetupChecker.scenarioOnePackages));
        // Signed with the app's own key, as the VR system must be.
        Signature[] key = {new Signature("0102")};
        // The app's own package info gets the same signature array as every package installed
        // below, so a signature comparison between them matches.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = key;
        for (String name : names) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.signatures = key;
            info.setLongVersionCode(MemoryLimits.highMemoryLimit);
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Returns null for a view that is not VISIBLE, which tells a hidden message apart from an
        // empty one. The view must exist and be a TextView, or this throws.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    private void undock() {
        // Sends the post-undock event, then idles so the screens listening for it can finish.
        new DockEventBroadcaster(app).onPostUnDock(1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dockFiresMonoListInOrderThenResolutionAndGuideScreens() {
        Settings.Global.putString(app.getContentResolver(), "display_size_forced", "1080,2220");
        VrDockLauncher launcher = new VrDockLauncher(app, new Handler(Looper.getMainLooper()));
        // Pre-dock, then dock, with the same code in that order, as a dock event delivers them.
        launcher.onPreDock(0x21);
        launcher.onDock(0x21);

        // The first drain starts with the mono screen, which is started before the rest of the
        // list.
        Intent mono = started().get(0);
        assertEquals(MonoActivity.class.getName(), mono.getComponent().getClassName());
        // MonoActivity finishes straight after setup.
        assertTrue(Robolectric.buildActivity(MonoActivity.class, mono).setup().get().isFinishing());

        // The list fires in order: the resolution guide, then the guide standing for the missing home.
        List<Intent> fired = started();
        assertEquals(2, fired.size());
        Intent resolution = fired.get(0);
        assertEquals(ResolutionManageActivity.class.getName(), resolution.getComponent().getClassName());
        Activity guide1 = Robolectric.buildActivity(ResolutionManageActivity.class, resolution).setup().get();
        // The message ends with the tap-to-continue text, and a tap on the root view then finishes
        // the guide.
        assertTrue(text(guide1, R.id.screen_message).endsWith(app.getString(R.string.tap_anywhere_to_continue)));
        guide1.findViewById(R.id.screen_root).performClick();
        assertTrue(guide1.isFinishing());

        Intent guide = fired.get(1);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity screen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        String message = app.getString(R.string.launcher_not_found_guide);
        assertEquals(message, text(screen, R.id.screen_message));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.screen_icon).getVisibility());
        // The speech engine comes up; the device language has a voice, so the message is spoken.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init listener is called with SUCCESS, as the engine would call it once ready; the
        // screen then speaks the same message it shows.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(message, shadowOf(tts).getLastSpokenText());

        undock();
        assertTrue(screen.isFinishing());

        // The retail demo's resolution step has no guide: the screen finishes at once.
        resolution.putExtra("show_guide", false);
        // Everything else in the intent is unchanged, so this extra alone makes the screen finish.
        assertTrue(Robolectric.buildActivity(ResolutionManageActivity.class, resolution).setup().get().isFinishing());
    }

    /**
     * Builds a pending launch for an example game, passes it to onCancelLaunching with the reason,
     * and returns the single activity started. Any count other than one fails, with the list in
     * the message. Only the reason "hmt" gets a wait_message extra.
     */
    private Intent cancelLaunching(String reason) {
        Intent target = new Intent().setClassName("com.example.vrgame", "com.example.vrgame.Game")
                .putExtra("wait_message", reason.equals("hmt") ? "Insert to play" : null);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls update one PendingIntent,
        // so the latest call's extras win.
        PendingIntent pending = PendingIntent.getActivity(app, 0, target, PendingIntent.FLAG_UPDATE_CURRENT);
        new IntentDispatcher().onCancelLaunching(app, reason, pending);
        List<Intent> started = started();
        assertEquals("started once: " + started, 1, started.size());
        return started.get(0);
    }

    @Test
    public void waitScreensFirePendingLaunchOnConnect() {
        installVrPackages(app);
        // Parallel arrays: reason i must open screen i showing message i. Index 0 has no resource
        // id because the hmt wait screen shows the wait_message carried by the target intent.
        Class<?>[] screens = {WaitActivity.class, SplashActivity.class, SwitchDaydreamActivity.class};
        String[] reasons = {"hmt", "splash", "daydream"};
        int[] messages = {0, R.string.splash_message, R.string.switch_daydream_message};
        for (int i = 0; i < screens.length; i++) {
            Intent wait = cancelLaunching(reasons[i]);
            assertEquals(screens[i].getName(), wait.getComponent().getClassName());
            assertEquals("com.example.vrgame", wait.getStringExtra("app_package_name"));
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], wait).setup().get();
            assertEquals(app.getString(R.string.wait_title), text(screen, R.id.screen_title));
            assertEquals(i == 0 ? "Insert to play" : app.getString(messages[i]), text(screen, R.id.screen_message));
            // Nothing is started until the connect broadcast arrives.
            assertTrue(started().isEmpty());

            Intent connected = new Intent("com.samsung.intent.action.HMT_CONNECTED");
            // Sent through LocalBroadcastManager. On receiving it, the screen launches the pending
            // target and finishes.
            LocalBroadcastManager.getInstance(app).sendBroadcast(connected);
            // started() drains again here, so index 0 is the game launch and the next loop round
            // begins with an empty record.
            assertEquals(new ComponentName("com.example.vrgame", "com.example.vrgame.Game"), started().get(0).getComponent());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void indicationScreensOpenOnceWithTheirButtons() {
        installVrPackages(app);
        // With power-save mode on, the hmt reason opens PowerSavingActivity, whose button finishes
        // it.
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        Intent intent = cancelLaunching("hmt");
        assertEquals(PowerSavingActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PowerSavingActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.power_saving_message_vr), text(screen, R.id.screen_message));
        screen.findViewById(R.id.screen_button).performClick();
        assertTrue(screen.isFinishing());

        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(false);
        // With power-save off and easy_mode_switch 0, EasyModeActivity opens instead, and its
        // button starts the easy-mode page in system settings.
        Settings.System.putInt(app.getContentResolver(), "easy_mode_switch", 0);
        intent = cancelLaunching("hmt");
        assertEquals(EasyModeActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(EasyModeActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.easy_mode_message_vr), text(screen, R.id.screen_message));
        screen.findViewById(R.id.screen_button).performClick();
        assertEquals("com.android.settings.Settings$EasyModeAppActivity", started().get(0).getComponent().getClassName());

        Settings.System.putInt(app.getContentResolver(), "easy_mode_switch", 1);
        Settings.Global.putString(app.getContentResolver(), "display_size_forced", "1080,1920");
        ShadowBuild.setModel("SM-G930F");
        // Easy mode 1, a forced size of 1080,1920 and model SM-G930F together lead to
        // ScreenResolutionActivity. Its button sends the resolution settings action and finishes.
        intent = cancelLaunching("hmt");
        assertEquals(ScreenResolutionActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(ScreenResolutionActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.screen_resolution_message_vr), text(screen, R.id.screen_message));
        screen.findViewById(R.id.screen_button).performClick();
        assertEquals("com.samsung.settings.SCREEN_RESOLUTION_ACTIVITY", started().get(0).getAction());
        assertTrue(screen.isFinishing());

        ShadowBuild.setModel("SM-N930F");
        // Only the model differs from the previous step, yet BatterySafetyActivity is chosen.
        intent = cancelLaunching("hmt");
        assertEquals(BatterySafetyActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(BatterySafetyActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.battery_safety_message), text(screen, R.id.screen_message));
    }

    @Test
    public void monoLaunchIsNotSentBackToTheWaitScreen() {
        installVrPackages(app);
        // The pending intent targets this app's own MonoActivity rather than a game.
        PendingIntent pending = PendingIntent.getActivity(app, 0, new Intent(app, MonoActivity.class), 0);
        new IntentDispatcher().onCancelLaunching(app, "hmt", pending);
        // Nothing is started: neither a wait screen nor the mono launch itself.
        assertTrue(started().isEmpty());
    }

    @Test
    public void recentsFinishesOnUndockOrTap() {
        // Started with no intent; it shows the recents title and the empty-list message.
        RecentsActivity screen = Robolectric.buildActivity(RecentsActivity.class).setup().get();
        assertEquals(app.getString(R.string.recents_title), text(screen, R.id.screen_title));
        assertEquals(app.getString(R.string.recents_empty), text(screen, R.id.screen_message));
        undock();
        assertTrue(screen.isFinishing());

        // A fresh instance is needed because the first one is already finishing; this one checks
        // the tap path alone.
        screen = Robolectric.buildActivity(RecentsActivity.class).setup().get();
        screen.findViewById(R.id.screen_root).performClick();
        assertTrue(screen.isFinishing());
    }
}
