/*
 * Drives the two permission-request screens, m and omr1, through Robolectric and checks the names
 * and results they return, plus the grant state and flags left on a fake VR app. setUp defines
 * four dangerous permission groups and a normal permission in the shadow package manager. Each
 * test then installs a fresh app with vrApp, starts a screen with request, acts on it, and reads
 * the result back with answer. The device policy comes from PolicyShadow's static field, which
 * setUp resets to prompting so no test inherits another's policy.
 */
package com.samsung.android.hmt.vrsvc.permission;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.hmt.vrsvc.R;
import com.samsung.android.hmt.vrsvc.permission.m.ui.OverlayWarningDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.DockEventBroadcaster;

/** A VR app's runtime-permission request, answered by the m screen (API 23-26) and the omr1 screen (27+). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GrantPermissionsTest.PolicyShadow.class)
public class GrantPermissionsTest {
    /** STAND-IN for the platform, which tells any caller the user's permission policy (Robolectric's demands an admin). */
    @Implements(DevicePolicyManager.class)
    public static class PolicyShadow extends ShadowDevicePolicyManager {
        /**
         * Static and shared by every test, so it is reset in setUp before each one.
         */
        static int policy;

        @Implementation
        protected int getPermissionPolicy(ComponentName admin) {
            return policy;
        }
    }

    static final Class<? extends Activity> M = com.samsung.android.hmt.vrsvc.permission.m.ui.GrantPermissionsActivity.class;
    static final Class<? extends Activity> OMR1 = com.samsung.android.hmt.vrsvc.permission.omr1.ui.GrantPermissionsActivity.class;
    /**
     * The platform's own extra names for the requested permissions and their results. The screens
     * must echo both.
     */
    static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    static final String CAMERA = Manifest.permission.CAMERA, READ_CONTACTS = Manifest.permission.READ_CONTACTS,
            LOCATION = Manifest.permission.ACCESS_FINE_LOCATION, AUDIO = Manifest.permission.RECORD_AUDIO,
            NORMAL = "com.example.vr.permission.NORMAL";
    static final String CAMERA_GROUP = "android.permission-group.CAMERA", CONTACTS_GROUP = "android.permission-group.CONTACTS";
    static final String VR_SYSTEM = "com.samsung.android.hmt.vrsystem";
    /**
     * Short aliases used in the expected result arrays.
     */
    static final int G = PERMISSION_GRANTED, D = PERMISSION_DENIED;

    PackageManager pm;
    ShadowPackageManager spm;

    @Before
    public void setUp() {
        pm = RuntimeEnvironment.getApplication().getPackageManager();
        spm = shadowOf(pm);
        // Prompting is the default, so the user's choices decide unless a test sets another
        // policy.
        PolicyShadow.policy = DevicePolicyManager.PERMISSION_POLICY_PROMPT;
        group(CAMERA_GROUP, "take pictures and record video");
        group(CONTACTS_GROUP, "access your contacts");
        group("android.permission-group.LOCATION", "access this device's location");
        group("android.permission-group.MICROPHONE", "record audio");
        permission(CAMERA, CAMERA_GROUP, PermissionInfo.PROTECTION_DANGEROUS);
        permission(READ_CONTACTS, CONTACTS_GROUP, PermissionInfo.PROTECTION_DANGEROUS);
        permission(Manifest.permission.WRITE_CONTACTS, CONTACTS_GROUP, PermissionInfo.PROTECTION_DANGEROUS);
        permission(LOCATION, "android.permission-group.LOCATION", PermissionInfo.PROTECTION_DANGEROUS);
        permission(AUDIO, "android.permission-group.MICROPHONE", PermissionInfo.PROTECTION_DANGEROUS);
        // A permission with no group and normal protection. The screens never ask the user about
        // it.
        permission(NORMAL, null, PermissionInfo.PROTECTION_NORMAL);
    }

    private void group(String name, String description) {
        PermissionGroupInfo info = new PermissionGroupInfo();
        info.name = name;
        info.packageName = "android";
        // The label is the last dotted segment, for example "CAMERA" from
        // "android.permission-group.CAMERA".
        info.nonLocalizedLabel = name.substring(name.lastIndexOf('.') + 1);
        info.nonLocalizedDescription = description;
        spm.addPermissionGroupInfo(info);
    }

    private void permission(String name, String group, int protection) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.packageName = "android";
        info.group = group;
        info.protectionLevel = protection;
        spm.addPermissionInfo(info);
    }

    /** A VR app declaring camera, contacts, location (granted at install) and a normal permission, but not audio. */
    String vrApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.targetSdkVersion = 28;
        info.applicationInfo.nonLocalizedLabel = "Space Game";
        info.applicationInfo.metaData = new Bundle();
        // This metadata marks the package as a VR-only app.
        info.applicationInfo.metaData.putString("com.samsung.android.vr.application.mode", "vr_only");
        info.requestedPermissions = new String[] {CAMERA, READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, LOCATION, NORMAL};
        // Only the LOCATION entry carries REQUESTED_PERMISSION_GRANTED, so it starts out granted
        // and later requests never ask about it. The camera and contacts permissions start out not
        // granted.
        info.requestedPermissionsFlags = new int[] {1, 1, 1, 1 | PackageInfo.REQUESTED_PERMISSION_GRANTED, 1};
        spm.installPackage(info);
        return pkg;
    }

    /** Starts the screen for result as the VR app's requestPermissions does. */
    Activity request(Class<? extends Activity> screen, String caller, String... permissions) {
        Intent intent = new Intent("android.content.pm.action.REQUEST_PERMISSIONS")
                .setClass(RuntimeEnvironment.getApplication(), screen).putExtra(NAMES, permissions);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent);
        // The calling package is set before setup so it is already in place when the activity's
        // lifecycle runs.
        shadowOf(controller.get()).setCallingPackage(caller);
        // setup carries the screen through create, start and resume, so any prompt is already
        // showing when this returns.
        return controller.setup().get();
    }

    /** The answer sent back: the requested names and one result each. */
    private static int[] answer(Activity activity, int resultCode, String... permissions) {
        // A finished screen has answered. The returned names must match the request one for one,
        // in order.
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(resultCode, shadow.getResultCode());
        assertArrayEquals(permissions, shadow.getResultIntent().getStringArrayExtra(NAMES));
        return shadow.getResultIntent().getIntArrayExtra(RESULTS);
    }

    private boolean granted(String pkg, String permission) {
        return pm.checkPermission(permission, pkg) == G;
    }

    private int flags(String pkg, String permission) {
        return pm.getPermissionFlags(permission, pkg, Process.myUserHandle());
    }

    private static CharSequence question(Activity activity) {
        View prompt = activity.findViewById(R.id.permission_prompt);
        // Returns null whenever the prompt view is hidden, which tests use to check that no local
        // question was shown.
        return prompt.getVisibility() == View.VISIBLE ? ((TextView) activity.findViewById(R.id.permission_message)).getText() : null;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void decideAndAnswer() {
        for (Class<? extends Activity> screen : new Class[] {M, OMR1}) {
            String[] asked = {CAMERA, READ_CONTACTS, LOCATION, AUDIO, NORMAL};
            PolicyShadow.policy = DevicePolicyManager.PERMISSION_POLICY_AUTO_GRANT;
            // The screen name's hash keeps the package names of the m and omr1 passes apart, so
            // the second pass does not see the first pass's grants.
            String app = vrApp("com.example.granted." + screen.getName().hashCode());
            // Auto-grant gives camera and contacts. Location was granted at install. AUDIO is not
            // declared and NORMAL was never granted, so both stay denied.
            assertArrayEquals(new int[] {G, G, G, D, D}, answer(request(screen, app, asked), Activity.RESULT_OK, asked));
            assertTrue(granted(app, CAMERA) && granted(app, READ_CONTACTS));
            // A policy grant is marked fixed by policy, not by the user.
            assertTrue((flags(app, CAMERA) & PackageManager.FLAG_PERMISSION_POLICY_FIXED) != 0);

            PolicyShadow.policy = DevicePolicyManager.PERMISSION_POLICY_AUTO_DENY;
            app = vrApp("com.example.denied." + screen.getName().hashCode());
            // Auto-deny refuses only what still needed a decision, so the install-time LOCATION
            // grant still comes back granted.
            assertArrayEquals(new int[] {D, D, G, D, D}, answer(request(screen, app, asked), Activity.RESULT_OK, asked));
            assertFalse(granted(app, CAMERA) || granted(app, READ_CONTACTS));

            PolicyShadow.policy = DevicePolicyManager.PERMISSION_POLICY_PROMPT;
            app = vrApp("com.example.asked." + screen.getName().hashCode());
            Activity activity = request(screen, app, asked);
            // Exactly two questions follow, camera then contacts. Location is already granted,
            // audio is undeclared and NORMAL is not dangerous, so none of them is asked.
            assertEquals("Allow Space Game to take pictures and record video?", question(activity).toString());
            click(activity, R.id.permission_allow);
            assertEquals("Allow Space Game to access your contacts?", question(activity).toString());
            click(activity, R.id.permission_allow);
            assertArrayEquals(new int[] {G, G, G, D, D}, answer(activity, Activity.RESULT_OK, asked));
            assertTrue(granted(app, CAMERA) && granted(app, READ_CONTACTS));
        }
        // A VR app that declares no permission at all.
        PackageInfo bare = spm.getInternalMutablePackageInfo(vrApp("com.example.bare"));
        bare.requestedPermissions = null;
        bare.requestedPermissionsFlags = null;
        // With null permission arrays, even a dangerous permission is denied without a question.
        assertArrayEquals(new int[] {D}, answer(request(OMR1, "com.example.bare", CAMERA), Activity.RESULT_OK, CAMERA));
    }

    @Test
    public void localPromptAllowsDeniesAndStopsAsking() {
        for (Class<? extends Activity> screen : new Class[] {M, OMR1}) {
            String app = vrApp("com.example.local." + screen.getName().hashCode());
            Activity activity = request(screen, app, CAMERA, READ_CONTACTS);
            // The option to stop asking stays hidden on the first request for a group.
            assertEquals(View.GONE, activity.findViewById(R.id.permission_do_not_ask).getVisibility());
            click(activity, R.id.permission_allow);
            // The first click answers the camera question and the second answers the contacts one,
            // giving granted then denied.
            click(activity, R.id.permission_deny);
            assertArrayEquals(new int[] {G, D}, answer(activity, Activity.RESULT_OK, CAMERA, READ_CONTACTS));
            assertTrue(granted(app, CAMERA));
            assertFalse(granted(app, READ_CONTACTS));

            // Asked again after a denial, the user may stop the questions.
            activity = request(screen, app, READ_CONTACTS);
            assertNotNull(question(activity));
            // After an earlier denial, the same group is asked again, now with the option shown.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_do_not_ask).getVisibility());
            click(activity, R.id.permission_do_not_ask);
            click(activity, R.id.permission_deny);
            assertArrayEquals(new int[] {D}, answer(activity, Activity.RESULT_OK, READ_CONTACTS));
            // Choosing that option before denying sets the user-fixed flag.
            assertTrue((flags(app, READ_CONTACTS) & PackageManager.FLAG_PERMISSION_USER_FIXED) != 0);

            activity = request(screen, app, READ_CONTACTS);
            // With the user-fixed flag set, the screen answers with a denial at once and shows no
            // question.
            assertArrayEquals(new int[] {D}, answer(activity, Activity.RESULT_OK, READ_CONTACTS));
        }
    }

    @Test
    public void vrSystemAsksAndItsReplyDecides() {
        Signature key = new Signature("0102030405");
        // The test app and the VR system package share one signing key. Under that condition the
        // screens hand the questions to the VR system instead of asking locally.
        spm.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {key};
        PackageInfo vrSystem = new PackageInfo();
        vrSystem.packageName = VR_SYSTEM;
        vrSystem.signatures = new Signature[] {key};
        spm.installPackage(vrSystem);
        ComponentName ui = new ComponentName(VR_SYSTEM, VR_SYSTEM + ".PermissionActivity");
        spm.addActivityIfNotPresent(ui);
        // The handoff finds its target through this action, so without the filter no activity
        // would match.
        spm.addIntentFilterForActivity(ui, new IntentFilter("com.samsung.intent.action.PERMISSION_UPDATE_UI_MULTI_PROCESS"));

        for (Class<? extends Activity> screen : new Class[] {M, OMR1}) {
            String app = vrApp("com.example.handoff." + screen.getName().hashCode());
            Activity activity = request(screen, app, CAMERA, READ_CONTACTS, LOCATION);
            // No local question appears; the screen starts the VR system activity for a result
            // instead.
            assertNull(question(activity));
            ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(ui, sent.intent.getComponent());
            assertEquals(1, sent.requestCode);
            // Only groups that still need a question are sent, so LOCATION, already granted, is
            // left out. Each message lines up by index with its group, so index 1 is the contacts
            // question.
            assertArrayEquals(new String[] {CAMERA_GROUP, CONTACTS_GROUP}, sent.intent.getStringArrayExtra("group_name"));
            assertEquals("Space Game", sent.intent.getCharSequenceExtra("label").toString());
            assertEquals("Allow Space Game to access your contacts?",
                    sent.intent.getCharSequenceArrayExtra("message")[1].toString());

            // The reply uses arrays parallel to group_name: camera is granted, and contacts is
            // denied with do-not-ask set.
            Intent reply = new Intent().putExtra("group_name", new String[] {CAMERA_GROUP, CONTACTS_GROUP})
                    .putExtra("group_granted", new boolean[] {true, false})
                    .putExtra("do_not_ask_again", new boolean[] {false, true});
            shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, reply);
            // Results map back to each requested permission through its group, and LOCATION keeps
            // its install-time grant.
            assertArrayEquals(new int[] {G, D, G}, answer(activity, Activity.RESULT_OK, CAMERA, READ_CONTACTS, LOCATION));
            assertTrue(granted(app, CAMERA));
            assertTrue((flags(app, READ_CONTACTS) & PackageManager.FLAG_PERMISSION_USER_FIXED) != 0);
        }
    }

    @Test
    public void undockEndsTheRequestWithWhatWasDecided() {
        Activity m = request(M, vrApp("com.example.undock.m"), CAMERA, READ_CONTACTS);
        Activity omr1 = request(OMR1, vrApp("com.example.undock.omr1"), CAMERA, READ_CONTACTS);
        click(m, R.id.permission_allow);
        click(omr1, R.id.permission_allow);
        // Both screens are mid-request, with camera answered and contacts still open.
        assertFalse(m.isFinishing() || omr1.isFinishing());

        // The dock-event handler that HmtService runs on an undock.
        new DockEventBroadcaster(RuntimeEnvironment.getApplication()).onPostUnDock(2);
        // Running the main looper delivers the undock's effects to both screens before the checks.
        ShadowLooper.idleMainLooper();
        // The request ends as cancelled, but camera's decision is kept and the unanswered contacts
        // comes back denied.
        assertArrayEquals(new int[] {G, D}, answer(m, Activity.RESULT_CANCELED, CAMERA, READ_CONTACTS));
        assertArrayEquals(new int[] {G, D}, answer(omr1, Activity.RESULT_CANCELED, CAMERA, READ_CONTACTS));
    }

    @Test
    public void obscuredTouchShowsTheWarningAndCancels() {
        String app = vrApp("com.example.overlay");
        Activity activity = request(M, app, CAMERA);
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pointer = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        // The touch carries the obscured-window flag, which marks input arriving while another
        // window covers the screen.
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, pointer, coords, 0, 0, 1, 1, 0, 0, 0,
                MotionEvent.FLAG_WINDOW_IS_OBSCURED);
        activity.dispatchTouchEvent(touch);
        // This click follows the obscured touch, and the expected result below shows it does not
        // grant.
        click(activity, R.id.permission_allow);
        ShadowLooper.idleMainLooper();

        // The request is cancelled and camera comes back denied and stays ungranted.
        assertArrayEquals(new int[] {D}, answer(activity, Activity.RESULT_CANCELED, CAMERA));
        assertFalse(granted(app, CAMERA));
        Intent warning = shadowOf(activity).getNextStartedActivity();
        assertEquals(OverlayWarningDialog.class.getName(), warning.getComponent().getClassName());
        // Building the dialog from the started intent checks that it can run with what the screen
        // sent.
        Robolectric.buildActivity(OverlayWarningDialog.class, warning).setup();
    }
}
