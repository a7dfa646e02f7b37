/*
 * Exercises the stereo popup overlay under Robolectric by building a PopupController the way the
 * service does and attaching a StereoInputListener that records each gesture it is handed. Tests
 * then show and close popups through the controller's public calls. Time moves only through run,
 * which idles the main looper in 16 ms frames while the choreographer is paused, so fades and
 * timeouts advance frame by frame. Results are read back in three ways: through the shadow window
 * manager (whether stereoBaseView is attached, and its layout params), through shown, which checks
 * that the left and right eye copies of a popup frame match, and through the recorded gestures.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.vr.IVrManager;
import android.service.vr.VrManagerStandIn;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.hmt.vrsvc.R;
import com.samsung.android.hmt.vrsvc.service.HmtService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.SystemHost;

/** The stereo popup overlay, driven through PopupController as HmtService creates it. */
@RunWith(RobolectricTestRunner.class)
public class PopupOverlayTest {
    private SystemHost host;
    private Context app;
    private Handler main;
    private PopupController pc;
    /**
     * Filled by the listener added in controller, one entry per gesture StereoView hands on: "key"
     * plus the key action, "tap", or "swipe" plus the pointer type; tests compare its toString
     * with expected sequences.
     */
    private final List<String> gestures = new ArrayList<>();

    @Before
    public void setUp() {
        // Frames come only as the clock moves, so a looping animation cannot run idle() forever.
        ShadowChoreographer.setPaused(true);
        host = new SystemHost();
        app = host.app;
        // Work the controller posts to this handler runs only when run idles the main looper.
        main = new Handler(Looper.getMainLooper());
        // mutedPopups builds a second controller after registering a VR binder service.
        pc = controller();
    }

    /** As HmtService.onCreate builds it; its onMount then shows the stereo view. */
    private PopupController controller() {
        PopupController controller = new PopupController(app, main);
        // The listener below is added to the stereoView that exists after this call, which the
        // helpers then dispatch input to.
        controller.showStereoView();
        controller.stereoView.addListener(new StereoInputListener() {
            @Override public void onKeyEvent(KeyEvent e) { gestures.add("key" + e.getAction()); }
            @Override public void onTouchEvent(MotionEvent e) { gestures.add("tap"); }
            // touchpadGestures expects type 1 for a rightward swipe of +300 and 0 for -300.
            @Override public void onPointerEvent(MotionEvent e, int type, float x, float y) { gestures.add("swipe" + type); }
        });
        return controller;
    }

    /**
     * Lets time pass on the main looper one 16 ms frame at a time (at least one frame: an added
     * window holds back posted tasks until its first frame), so animations step as on a phone.
     */
    private void run(long ms) {
        // The left == ms test makes run(0) still do one 16 ms step. run(50) does four steps (left
        // 50, 34, 18, 2), so it advances 64 ms, rounding up to whole frames.
        for (long left = ms; left > 0 || left == ms; left -= 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private List<View> windows() {
        // Windows currently added through the app's WindowManager, as the shadow records them;
        // tests use contains to see whether the overlay is still attached.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private WindowManager.LayoutParams window() {
        // Fails unless the overlay is attached, so the params returned belong to a live window.
        assertTrue(windows().contains(pc.stereoBaseView));
        return (WindowManager.LayoutParams) pc.stereoBaseView.getLayoutParams();
    }

    private static int flags(WindowManager.LayoutParams lp) {
        // Masking this bit keeps the asserted flag values independent of hardware acceleration.
        return lp.flags & ~WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
    }

    /** The top popup shown in a frame of popup.xml, checked to be the same in both eyes; null when none. */
    private View shown(int frame) {
        // Looks up the same frame in each eye's copy of popup.xml; a popup in one eye must appear
        // in the other with the same child count and message.
        ViewGroup left = pc.stereoView.getLeftView().findViewById(frame);
        ViewGroup right = pc.stereoView.getRightView().findViewById(frame);
        int count = left.getChildCount();
        assertEquals(count, right.getChildCount());
        // An empty frame means no popup of that kind is up, which is how the tests detect a closed
        // popup.
        if (count == 0) return null;
        // Only the last child, the top-most popup, is compared, and only by its message text.
        assertEquals(text(left.getChildAt(count - 1), R.id.message), text(right.getChildAt(count - 1), R.id.message));
        return left.getChildAt(count - 1);
    }

    private static String text(View popup, int id) {
        TextView view = popup.findViewById(id);
        // A missing or non-VISIBLE TextView reads as null, so a hidden field such as a toast's
        // title can be checked with assertNull.
        return view == null || view.getVisibility() != View.VISIBLE ? null : view.getText().toString();
    }

    private void touch(int action, float x, long downTime) {
        // y stays at 200 and metaState at 0; the caller passes one downTime for every event of a
        // gesture, so StereoView sees one continuous touch.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 200, 0);
        pc.stereoView.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap() {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 200, down);
        // About 50 ms between down and up keeps the press short, unlike the 700 ms hold in
        // touchpadGestures, which yields nothing.
        run(50);
        touch(MotionEvent.ACTION_UP, 200, down);
    }

    private void swipe(float dx) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 200, down);
        run(20);
        // Halfway at the midpoint, then dx from the start; with dx of 300 the pointer goes 200,
        // 350, 500.
        touch(MotionEvent.ACTION_MOVE, 200 + dx / 2, down);
        run(20);
        touch(MotionEvent.ACTION_UP, 200 + dx, down);
    }

    private void back() {
        // Both DOWN and UP are sent, which the listener logs as key0 and key1.
        pc.stereoView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pc.stereoView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A posted notification, relayed by NotificationRelay, shows title, text and icon, then goes away. */
    @Test
    public void notificationPopupShowsAndGoesAway() {
        // The relay is built on this test's controller, and the receiver wrapping it gets the
        // broadcast below.
        NotificationReceiver relay = new NotificationReceiver(new NotificationRelay(app, pc));
        Notification notification = new Notification();
        // The relay reads these fields: the time, a small icon resource that must end up as a
        // bitmap in the popup, and the title and text extras.
        notification.when = System.currentTimeMillis();
        notification.icon = R.drawable.sms_icon;
        notification.defaults = Notification.DEFAULT_VIBRATE;
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, "Alice");
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, "See you at 8");
        // The relay's local receiver, handed the broadcast directly: LocalBroadcastManager is process-wide
        // and would also hand it to relays that earlier tests left registered.
        relay.onReceive(app, new Intent("com.samsung.intent.action.SHOW_VR_NOTIFICATION")
                .putExtra("notification_package", app.getPackageName()).putExtra("notification", notification));
        // run(0) still advances one frame, which lets the newly added window draw and its posted
        // tasks run.
        run(0);

        WindowManager.LayoutParams lp = window();
        assertEquals(2008, lp.type);
        // A toast shows the same 1304, while a dialog lowers the flags to 1280.
        assertEquals(1304, flags(lp));
        assertEquals(View.VISIBLE, pc.stereoBaseView.getVisibility());
        View popup = shown(R.id.popup_notification);
        assertEquals("Alice", text(popup, R.id.title));
        assertEquals("See you at 8", text(popup, R.id.message));
        ImageView icon = popup.findViewById(R.id.icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());

        // run(2900) is 182 frames, about 2.9 s, and the popup is still up.
        run(2900);
        assertNotNull(shown(R.id.popup_notification));
        // By about 3.6 s in total it is gone and, as the last popup, has taken the window with it.
        run(700);
        assertNull(shown(R.id.popup_notification));
        assertFalse(windows().contains(pc.stereoBaseView));
    }

    /** A toast (here the app-crashed one, 5 s) fades out after its time. */
    @Test
    public void toastFadesAfterItsTime() {
        pc.showAppCrashedPopup("Gallery has stopped.");
        run(0);
        View popup = shown(R.id.popup_toast);
        assertNull(text(popup, R.id.title));
        assertEquals("Gallery has stopped.", text(popup, R.id.message));
        assertEquals(1304, flags(window()));

        // After run(0) plus run(4960), about 4.98 s, alpha is still exactly 1. Another 272 ms puts
        // the fade midway, and 304 ms more has removed the popup and the window.
        run(4960);
        assertEquals(1f, popup.getAlpha(), 0f);
        run(260);
        assertTrue(popup.getAlpha() > 0f && popup.getAlpha() < 1f);
        run(300);
        assertNull(shown(R.id.popup_toast));
        assertFalse(windows().contains(pc.stereoBaseView));
    }

    /** The charger dialog takes focus and dims the background; a tap closes it and hands the event on. */
    @Test
    public void dialogTakesFocusDimsAndClosesOnTap() {
        pc.showInvalidTaPopup("Charger", "Use the charger that came with the phone.");
        run(600);
        assertEquals("Use the charger that came with the phone.", text(shown(R.id.popup_dialog), R.id.message));
        WindowManager.LayoutParams lp = window();
        // While the dialog is up the flags are 24 lower than a toast's 1304, and the window's
        // background is the dimming color.
        assertEquals(1280, flags(lp));
        assertEquals(app.getColor(R.color.popup_dimming_background), ((ColorDrawable) pc.stereoBaseView.getBackground()).getColor());

        tap();
        run(600);
        assertNull(shown(R.id.popup_dialog));
        // lp was read while the dialog was up; it now reads 1304 again, so the controller restored
        // the flags on that same params object.
        assertEquals(1304, flags(lp));
        assertFalse(windows().contains(pc.stereoBaseView));
        // Closing the dialog reports to HmtService through startService; the shadow records the
        // intent, so its action and a state extra of "3" can be checked.
        Intent event = shadowOf(host.app).getNextStartedService();
        assertEquals(HmtService.class.getName(), event.getComponent().getClassName());
        assertEquals("com.samsung.intent.action.HMT_TA_EVENT", event.getAction());
        assertEquals("3", event.getStringExtra("state"));
    }

    /** The shutdown count-down updates in place and ignores taps; the retail demo dialog takes taps. */
    @Test
    public void shutdownCountDownAndRetailDemoDialogs() {
        pc.showShutdownMessage(30);
        run(0);
        // The second call leaves a single dialog whose message ends with 29, not a second dialog
        // stacked on the first.
        pc.showShutdownMessage(29);
        run(0);

        View shutdown = shown(R.id.popup_dialog);
        assertEquals("Warning", text(shutdown, R.id.title));
        assertTrue(text(shutdown, R.id.message).endsWith("turn off in 29 seconds."));
        tap();
        run(600);
        // The tap did not dismiss it: the same view is still top of the dialog frame.
        assertSame(shutdown, shown(R.id.popup_dialog));

        List<BasePopup> touched = new ArrayList<>();
        // The listener collects each popup it is handed; one tap below must give exactly one
        // entry.
        pc.showAppDemoDialog(popup -> touched.add(popup), "Take a break every 30 minutes.");
        run(0);
        assertEquals("Take a break every 30 minutes.", text(shown(R.id.popup_app_demo), R.id.retailguide_msg));
        tap();
        assertEquals(1, touched.size());

        // Each dialog needs its own close call; only once both are gone is the window removed.
        pc.closeShutdownMessage();
        pc.closeAppDemoDialog();
        run(600);
        assertNull(shown(R.id.popup_dialog));
        assertNull(shown(R.id.popup_app_demo));
        assertFalse(windows().contains(pc.stereoBaseView));
    }

    /** A ringing call shows the number and photo; a swipe rejects it, BACK silences the ringer; idle, off-hook and undock close it. */
    @Test
    public void callPopup() {
        // The monitor is created, started and docked, as the service would do, before any call
        // state is fed in.
        CallStateMonitor monitor = new CallStateMonitor(app, pc, main);
        monitor.onCreate();
        monitor.onPreDock(1);
        run(0);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        // The call registered here is the one whose isRinging field the BACK check reads later.
        telecom.addNewIncomingCall(new PhoneAccountHandle(new ComponentName(app, HmtService.class), "sim"), new Bundle());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        run(0);
        View popup = shown(R.id.popup_call);
        // The title is the number as VrHelper formats it for the device, and no message line
        // shows.
        assertEquals(VrHelper.getLocalizedPhoneNumber(app, "5551234"), text(popup, R.id.title));
        assertNull(text(popup, R.id.message));
        assertNotNull(((ImageView) popup.findViewById(R.id.icon)).getDrawable());
        // A 300 px rightward swipe rejects the call and closes its popup.
        swipe(300);
        run(600);
        assertNull(shown(R.id.popup_call));

        // Each round passes through IDLE before RINGING, so every ring starts from a fresh call
        // state.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        run(0);
        assertTrue((Boolean) ReflectionHelpers.getField(shadowOf(telecom).getLastIncomingCall(), "isRinging"));
        back();
        run(600);
        assertNull(shown(R.id.popup_call));
        // BACK closed the popup and also set the recorded call's isRinging to false.
        assertFalse((Boolean) ReflectionHelpers.getField(shadowOf(telecom).getLastIncomingCall(), "isRinging"));

        // -1 is not a call state; it marks the round that closes the popup by undocking instead.
        int undock = -1;
        for (int closer : new int[] {TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_OFFHOOK, undock}) {
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
            run(0);
            assertNotNull(shown(R.id.popup_call));
            if (closer == undock) {
                monitor.onPreUnDock(0);
                // Docked again right away, leaving the monitor docked as it was at the start.
                monitor.onPreDock(1);
            } else {
                shadowOf(telephony).setCallState(closer, null);
            }
            run(600);
            assertNull(shown(R.id.popup_call));
        }
        assertFalse(windows().contains(pc.stereoBaseView));
    }

    /** No popup in VR mode, with do-not-disturb after setup, or on a demo device; forced ones still show. */
    @Test
    public void mutedPopups() throws Exception {
        VrManagerStandIn vr = new VrManagerStandIn();
        // Registered before controller() runs again, so the rebuilt pc is created with this binder
        // in place.
        ShadowServiceManager.addBinderService(Context.VR_SERVICE, IVrManager.class, vr);
        pc = controller();
        // With VR mode on, the notification, call and plain toast add no window at all, but the
        // app-crashed toast still shows.
        vr.setVrMode(true);
        pc.showNotificationPopup((Bitmap) null, "Alice", "Hi");
        pc.showCallPopup("5551234");
        pc.showToastPopup(null, "Wi-Fi disconnected.", false);
        run(0);
        assertFalse(windows().contains(pc.stereoBaseView));
        pc.showAppCrashedPopup("Gallery has stopped.");
        run(0);
        assertNotNull(shown(R.id.popup_toast));
        vr.setVrMode(false);

        // Do-not-disturb mutes the notification only while setup is marked complete; with setup
        // back at 0 it shows.
        Settings.Secure.putInt(app.getContentResolver(), "vr_not_disturb_mode", 1);
        Settings.Global.putInt(app.getContentResolver(), "vr_setupwizard_completed", 1);
        pc.showNotificationPopup((Bitmap) null, "Alice", "Hi");
        run(0);
        assertNull(shown(R.id.popup_notification));
        Settings.Global.putInt(app.getContentResolver(), "vr_setupwizard_completed", 0);
        pc.showNotificationPopup((Bitmap) null, "Alice", "Hi");
        run(0);
        assertNotNull(shown(R.id.popup_notification));
        Settings.Secure.putInt(app.getContentResolver(), "vr_not_disturb_mode", 0);
        // Six seconds lets that notification expire, so the demo-device round starts with no
        // window.
        run(6000);

        // On a demo device only the toast shown with its last argument true appears.
        ReflectionHelpers.setField(pc, "isDemoDevice", true);
        pc.showNotificationPopup((Bitmap) null, "Alice", "Hi");
        pc.showToastPopup(null, "Wi-Fi disconnected.", false);
        pc.showCallPopup("5551234");
        run(0);
        assertFalse(windows().contains(pc.stereoBaseView));
        pc.showToastPopup("Error", "VR app not installed.", true);
        run(0);
        assertNotNull(shown(R.id.popup_toast));
    }

    /** The window stays while any popup is up; undock closes them all, and the next ones work again. */
    @Test
    public void lastPopupRemovesWindowAndUndockClosesAll() {
        CallStateMonitor monitor = new CallStateMonitor(app, pc, main);
        // The monitor is docked so that its onPreUnDock below has popups to close.
        monitor.onPreDock(1);
        pc.showNotificationPopup((Bitmap) null, "Alice", "Hi");
        pc.showInvalidTaPopup(null, "Use the original charger.");
        run(3600);
        assertNull(shown(R.id.popup_notification));
        // The notification is gone after about 3.6 s, yet window() passes because the charger
        // dialog still holds the window.
        window();

        pc.showCallPopup("5551234");
        pc.showToastPopup(null, "USB device connected.", false);
        List<BasePopup> touched = new ArrayList<>();
        pc.showAppDemoDialog(touched::add, "Take a break.");
        pc.showShutdownMessage(30);
        run(0);
        // As HmtService.onUnDock: the listeners' pre-undock, then closeWindow.
        monitor.onPreUnDock(0);
        pc.closeWindow();
        run(600);
        int[] frames = {R.id.popup_call, R.id.popup_toast, R.id.popup_dialog, R.id.popup_app_demo, R.id.popup_notification};
        for (int frame : frames) {
            assertNull(shown(frame));
        }
        assertFalse(windows().contains(pc.stereoBaseView));

        // After the undock the same popups show again, and the demo dialog is visible behind the
        // charger dialog.
        pc.showAppDemoDialog(touched::add, "Take a break.");
        pc.showInvalidTaPopup(null, "Use the original charger.");
        run(0);
        assertNotNull(shown(R.id.popup_app_demo));
        tap();
        run(600);
        assertNull(shown(R.id.popup_dialog));
        // Two taps give a single demo-listener call, and the first of them closed the charger
        // dialog.
        tap();
        assertEquals(1, touched.size());
    }

    /** Swipe, tap and key go to the general popup, then the call popup, then the last active popup. */
    @Test
    public void inputOrder() {
        // Four popups at once: a notification, the shutdown dialog, the charger dialog and a call.
        pc.showNotificationPopup((Bitmap) null, "Alice", "Hi");
        pc.showShutdownMessage(30);
        pc.showInvalidTaPopup(null, "Use the original charger.");
        pc.showCallPopup("5551234");
        run(0);
        // The swipe closes the call popup but leaves the notification, and it is also handed on as
        // swipe0.
        swipe(-300);
        run(600);
        assertNull(shown(R.id.popup_call));
        assertNotNull(shown(R.id.popup_notification));

        pc.showCallPopup("5551234");
        run(0);
        back();
        run(600);
        assertNull(shown(R.id.popup_call));
        // With the second call popup closed by BACK, the charger dialog, shown last, is top of the
        // dialog frame.
        assertEquals("Use the original charger.", text(shown(R.id.popup_dialog), R.id.message));

        // The tap closes the charger dialog, uncovering the shutdown count-down, which ignores
        // taps; the log then shows each input once, in order.
        tap();
        run(600);
        assertTrue(text(shown(R.id.popup_dialog), R.id.message).contains("30 seconds"));
        assertEquals("[swipe0, key0, key1, tap]", gestures.toString());
    }

    /** StereoView hands on a tap, a swipe either way, and nothing for a long press; a double tap is one tap. */
    @Test
    public void touchpadGestures() {
        tap();
        // The 400 ms gaps keep separate gestures apart; the 700 ms hold below adds nothing to the
        // log.
        run(400);
        swipe(300);
        swipe(-300);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 200, down);
        run(700);
        touch(MotionEvent.ACTION_UP, 200, down);
        run(400);
        assertEquals("[tap, swipe1, swipe0]", gestures.toString());

        // Two taps about 100 ms apart are logged as a single tap.
        tap();
        run(50);
        tap();
        run(400);
        assertEquals("[tap, swipe1, swipe0, tap]", gestures.toString());
    }

    /** On a headset phone's screen (2560 x 1440, xxxhdpi) each eye shows the popups side by side, whole and apart. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxxhdpi")
    public void popupsFitEachEye() {
        pc.showCallPopup("5551234");
        pc.showNotificationPopup((Bitmap) null, "Alice", "See you at 8");
        run(100);
        // Each eye gets half the 2560 px width; the notification sits wholly above the call popup,
        // and neither is wider than an eye.
        assertEquals(2560, pc.stereoBaseView.getWidth());
        View notification = shown(R.id.popup_notification);
        View call = shown(R.id.popup_call);
        int[] top = new int[2];
        int[] below = new int[2];
        notification.getLocationInWindow(top);
        call.getLocationInWindow(below);
        assertTrue(top[1] + notification.getHeight() <= below[1]);
        int eye = pc.stereoView.getLeftView().getWidth();
        assertEquals(1280, eye);
        assertTrue(notification.getWidth() <= eye && call.getWidth() <= eye);
    }
}
