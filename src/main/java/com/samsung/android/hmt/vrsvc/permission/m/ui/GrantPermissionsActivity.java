/*
 * Handles a runtime permission request that arrives with the platform's request-permissions
 * extras. It precomputes a result for every requested permission, settles the groups that their
 * current state or the device policy already decides, and queues the rest in pendingGroups for the
 * user. Queued groups are answered in one of two ways: an external VR system activity started for
 * result, whose answers come back through onPermissionResult, or stateManager's own dialog, one
 * group at a time. grantResults is the state shared by both paths. deliverResult copies it into
 * the reply once, and every finish passes through deliverResult.
 */
package com.samsung.android.hmt.vrsvc.permission.m.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.hmt.vrsvc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ActivityStarter;
import unnamed.AppFeatureLogger;
import unnamed.StringArrayUtils;
import unnamed.DeviceFeatures;
import unnamed.DisconnectReceiver;
import unnamed.Logger;
import unnamed.PendingGroup;
import unnamed.PermissionGroup;
import unnamed.PermissionItem;
import unnamed.PermissionResultCallback;
import unnamed.PermissionSession;
import unnamed.SessionListener;
import unnamed.StateManager;
import unnamed.StateManagerFactory;
import unnamed.UserContextCompat;
import unnamed.UserHandleCompat;
import unnamed.VrHelper;

@TargetApi(Build.VERSION_CODES.M)
public class GrantPermissionsActivity extends OverlayTouchActivity
        implements PermissionResultCallback {

    /**
     * Shared by every instance in the process. It picks which of several resolved VR system
     * activities gets the next request, and it is reduced modulo the number of candidates after
     * each use.
     */
    public static AtomicInteger processCounter = new AtomicInteger(0);
    private PermissionSession session;
    private String[] requestedPermissions;
    private int[] grantResults;
    /**
     * Groups the user must still answer, keyed by group name, in the order session.getGroups()
     * produced them; both the dialog and the VR request follow this order. PendingGroup.state 0
     * means unanswered, 1 granted and 2 denied, as onPermissionResult sets them.
     */
    private LinkedHashMap<String, PendingGroup> pendingGroups = new LinkedHashMap<>();
    /**
     * Set by the first deliverResult call. Later calls, including the one every finish() makes,
     * then neither rebuild nor overwrite the reply.
     */
    boolean resultSent;
    private Handler handler = new Handler();
    private StateManager stateManager;
    /**
     * Listens for the local disconnect broadcast; registered at the end of onCreate and
     * unregistered in onDestroy.
     */
    BroadcastReceiver disconnectReceiver;

    /**
     * Static entry that lets code holding a reference end the activity through the private
     * setResultAndFinish path, replying RESULT_OK.
     */
    public static void finishWithResult(GrantPermissionsActivity activity) {
        activity.setResultAndFinish();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Logger.verbose("onCreate() hash=" + hashCode());
        // Outside touches leave the dialog open; with the back key also swallowed, the request
        // ends only through an answer or an explicit finish.
        setFinishOnTouchOutside(false);

        setTitle(R.string.permission_request_title);

        stateManager = (new StateManagerFactory(this)).createStateManager(this);

        // Extract the requested permissions
        requestedPermissions =
                getIntent().getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // A missing extra is treated as an empty request, which is answered at once with empty
        // name and result arrays.
        if (requestedPermissions == null) {
            requestedPermissions = new String[0];
        }

        int numberOfRequestedPermissions = requestedPermissions.length;
        grantResults = new int[numberOfRequestedPermissions];

        if (numberOfRequestedPermissions == 0) {
            setResultAndFinish();
            return;
        }

        PackageInfo callingPackageInfo = getCallingPackageInfo();
        int permissionPolicy = getSystemService(DevicePolicyManager.class)
                .getPermissionPolicy(null);
        // Results are computed before the null check, so a caller package that can't be found
        // still gets a reply where every entry is PERMISSION_DENIED.
        computeGrantResults(callingPackageInfo, permissionPolicy);

        if (callingPackageInfo == null) {
            setResultAndFinish();
            return;
        }

        session = new PermissionSession(this,
                callingPackageInfo, null, false, new SessionListener(this));

        // Process groups
        for (PermissionGroup group : session.getGroups()) {
            // Filter unrequested groups
            boolean isNonTrivialWithRequestedPerms = false;
            // Groups holding none of the requested permissions are skipped, so their state never
            // reaches grantResults or pendingGroups.
            for (String requestedPerm : requestedPermissions) {
                if (group.containsPermission(requestedPerm)) {
                    isNonTrivialWithRequestedPerms = true;
                    break;
                }
            }
            if (!isNonTrivialWithRequestedPerms) {
                continue;
            }

            // Handle different policies
            if (!group.isGranted() && !group.isPolicyFixed()) {
                // Only groups that are neither granted nor fixed by policy reach this switch.
                // Under the two auto policies, the group's result is applied without asking, and
                // grantResults keep the values computeGrantResults already chose from the same
                // policy. Otherwise, groups whose isRequested() is false are queued for the user,
                // and the others are set granted and copied into grantResults at once.
                switch (permissionPolicy) {
                    case DevicePolicyManager.PERMISSION_POLICY_AUTO_GRANT: {
                        if (!group.isRequested()) {
                            group.setGranted(false);
                        }
                        group.applyResult();
                    }
                    break;

                    case DevicePolicyManager.PERMISSION_POLICY_AUTO_DENY: {
                        if (group.isRequested()) {
                            group.setDenied(false);
                        }
                        group.applyResult();
                    }
                    break;

                    default: {
                        if (!group.isRequested()) {
                            pendingGroups.put(group.getName(), new PendingGroup(group));
                        } else {
                            group.setGranted(false);
                            updateGrantResults(group);
                        }
                    }
                    break;
                }
            } else {
                // Granted or policy-fixed groups are not asked again; their current per-permission
                // state overwrites the precomputed entries.
                updateGrantResults(group);
            }
        }

        stateManager.prepare();

        Window dlgWindow = getWindow();
        // The attributes are read, adjusted by stateManager and then written back, because the
        // change only takes effect through setAttributes.
        WindowManager.LayoutParams winAttrs = dlgWindow.getAttributes();
        stateManager.applyLayout(winAttrs);
        dlgWindow.setAttributes(winAttrs);

        // Chooses between sending all unanswered groups to the VR system activity in one request
        // and showing them one by one in this activity's dialog.
        boolean vrPackageInstalled = VrHelper.isVrSystemSigned(this, UserHandleCompat.myUserId());

        if (vrPackageInstalled) {
            // Parallel lists: entry i of each list describes the same unanswered group. The
            // receiving activity returns its answers keyed by these names.
            ArrayList<String> groupName2 = new ArrayList<>();
            ArrayList<CharSequence> groupMessages = new ArrayList<>();
            ArrayList<Boolean> showDoNotAsks2 = new ArrayList<>();
            ArrayList<Integer> icons2 = new ArrayList<>();
            ArrayList<String> iconPackages2 = new ArrayList<>();
            boolean isSowNextPermissionGroupGrantRequest = false;

            for (PendingGroup pendingGroup : pendingGroups.values()) {
                    // State 0: the user has not answered for this group yet
                    if (pendingGroup.state == 0) {
                        groupName2.add(pendingGroup.group.getName());
                        // A group without a description gets the generic warning, which names only
                        // the app label.
                        if (TextUtils.isEmpty(pendingGroup.group.getDescription())) {
                            groupMessages.add(
                                    new SpannableString(
                                            getString(R.string.permission_warning_unknown,
                                                    session.getAppLabel())));
                        } else {
                            groupMessages.add(
                                    new SpannableString(getString(R.string.permission_warning_template,
                                            session.getAppLabel(), pendingGroup.group.getDescription())));
                        }
                        showDoNotAsks2.add(pendingGroup.group.isDoNotAskAvailable());
                        icons2.add(pendingGroup.group.getIcon());
                        iconPackages2.add(pendingGroup.group.getIconPackage());
                        isSowNextPermissionGroupGrantRequest = true;
                        Logger.warn("collect permissions name=" + pendingGroup.group.getName() + " mState=" +
                                pendingGroup.state +
                                " isSowNextPermissionGroupGrantRequest=" + true);
                    } else {
                        Logger.warn("already have state! name=" +
                                pendingGroup.group.getName() + " mState=" + pendingGroup.state);
                    }
                }



            Intent intent;
            // The multi-process action is tried first. When no activity in the package handles it,
            // the request falls back to the single-process action with no explicit class.
            intent = new Intent("com.samsung.intent.action.PERMISSION_UPDATE_UI_MULTI_PROCESS");
            intent.setPackage("com.samsung.android.hmt.vrsystem");
            List<ResolveInfo> resolveInfos = this.getPackageManager().
                    queryIntentActivities(intent,0);
            if (resolveInfos == null || resolveInfos.size() == 0) {
                intent = new Intent("com.samsung.intent.action.PERMISSION_UPDATE_UI");
                intent.setPackage("com.samsung.android.hmt.vrsystem");
            } else {
                // Rotate over the available VR system processes
                ResolveInfo resolveInfo = resolveInfos.get(processCounter.getAndIncrement() % resolveInfos.size());
                Logger.verbose("processNumber=" + processCounter + " resolveInfos.size=" +
                        resolveInfos.size() + " name=" + resolveInfo.activityInfo.name);
                intent.setClassName(
                        resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name);
                processCounter.set(processCounter.get() % resolveInfos.size());
            }

            intent.setPackage("com.samsung.android.hmt.vrsystem");
            intent.putExtra("group_name", groupName2.toArray(new String[groupName2.size()]));
            intent.putExtra("label", session.getAppLabel());
            intent.putExtra("message", groupMessages.toArray(new CharSequence[groupMessages.size()]));
            intent.putExtra("show_do_not_ask", toBooleanArray(showDoNotAsks2));
            intent.putExtra("icon", toIntArray(icons2));
            intent.putExtra("icon_package", iconPackages2.toArray(new String[iconPackages2.size()]));

            // When no unanswered group was collected, nothing is sent and the activity replies
            // with the current results.
            if (isSowNextPermissionGroupGrantRequest) {
                try {
                    AppFeatureLogger.logFeature(this, "PERM", "request runtime permission", null);
                    // Request code 1 is what onActivityResult matches to read the answers back. If
                    // the target activity is missing, the request ends with the current results.
                    ActivityStarter.startActivityForResultAsUser(this, intent, 1, UserHandleCompat.currentUser);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } catch (ActivityNotFoundException e) {
                    Logger.error(e);
                    setResultAndFinish();
                }
            } else {
                setResultAndFinish();
            }
        } else {
            // Without the VR system, the first unanswered group is shown here and later groups
            // follow from onPermissionResult. If nothing is pending, the reply is sent at once.
            Logger.verbose("vr system not installed.");
            if (!showNextPermissionGroupGrantRequest()) {
                setResultAndFinish();
            }
        }

        // Reached only when onCreate did not return early, so the early exits never register a
        // receiver.
        if (disconnectReceiver == null) {
            IntentFilter ifl = new IntentFilter();
            ifl.addAction("com.samsung.intent.action.HMT_DISCONNECTED");
            disconnectReceiver = new DisconnectReceiver(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(disconnectReceiver, ifl);
        }
    }

    @Override
    protected void onResume() {
        Logger.verbose("onResume hash=" + hashCode());
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.verbose("onConfigurationChanged config=" + newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        Logger.verbose("onPause hash=" + hashCode());
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.verbose("onNewIntent hash=" + hashCode() + " intent=" + intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.verbose("onDestroy() hash=" + hashCode());

        // The field is null when onCreate exited before registering, so there is nothing to
        // unregister in that case.
        if (disconnectReceiver != null) {
            LocalBroadcastManager.
                    getInstance(this).unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    /**
     * Intent extras take primitive arrays, so the boxed lists built for the VR request and the
     * guide are copied element by element in list order.
     */
    int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        int i = 0;
        for (Integer e : list) {
            ret[i++] = e;
        }
        return ret;
    }

    boolean[] toBooleanArray(List<Boolean> list) {
        boolean[] ret = new boolean[list.size()];
        int i = 0;
        for (Boolean e : list) {
            ret[i++] = e;
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Shifts the touch by the decor view's top offset so coordinates are relative to it. For
        // example, with top 100, a touch at y 350 is passed on at y 250. The superclass then
        // records the obscured flags for this event.
        View view = getWindow().getDecorView();
        int top = view.getTop();
        if (top != 0) {
            event.setLocation(event.getX(), event.getY() - top);
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // stateManager saves only its dialog state; onCreate rebuilds the session and
        // pendingGroups from the intent rather than from the bundle.
        stateManager.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        stateManager.restoreState(savedInstanceState);
    }


    /**
     * Shows the first pending group whose state is 0, in insertion order, and returns true. It
     * returns false when every queued group is answered or none were queued, and callers take
     * false as the signal to send the reply. currentIndex serves only the log.
     */
    private boolean showNextPermissionGroupGrantRequest() {
        Logger.verbose("showNextPermissionGroupGrantRequest() groupCount=" + pendingGroups.size());
        int currentIndex = 0;

        for (PendingGroup pendingGroup : pendingGroups.values()) {
            if (pendingGroup.state == 0) {
                CharSequence appLabel = session.getAppLabel();

                SpannableString message;
                SpannableString title;
                if (TextUtils.isEmpty(pendingGroup.group.getDescription())) {
                    message = new SpannableString(getString(R.string.permission_warning_unknown,
                            appLabel));
                    title = new SpannableString(getString(R.string.permission_warning_unknown,
                            appLabel));
                } else {
                    message = new SpannableString(getString(R.string.permission_warning_template,
                            appLabel, pendingGroup.group.getDescription()));
                    title = new SpannableString(getString(R.string.permission_warning_template,
                            appLabel, pendingGroup.group.getDescription()));

                }

                // The window title gets the plain text before any span is attached.
                setTitle(message);

                // Locates the app label inside the message to style it. For label "Maps" in a
                // message beginning "Allow Maps", start is 6 and endOfLabel is 10.
                int start = message.toString().indexOf(appLabel.toString(), 0);
                int endOfLabel = start + appLabel.length();

                ForegroundColorSpan fcs = new ForegroundColorSpan(
                        getColor(R.color.grant_permissions_app_color));
                message.setSpan(fcs, start, endOfLabel, 0);

                // The bold span goes on title, which is a separate copy of the text; only the
                // colored message is passed to stateManager.
                StyleSpan normal = new StyleSpan(Typeface.BOLD);
                title.setSpan(normal, start, endOfLabel, 0);

                stateManager.showGroup(pendingGroup.group, message);

                Logger.verbose("showNextPermissionGroupGrantRequest() true currentIndex=" +
                        currentIndex);

                return true;
            }
            currentIndex++;
        }
        Logger.verbose("showNextPermissionGroupGrantRequest() false");
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request started from onCreate with code 1 is handled here.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                AppFeatureLogger.logFeature(this, "PERM", "result runtime permission ok", null);
                String[] name = data.getStringArrayExtra("group_name");
                boolean[] granted = data.getBooleanArrayExtra("group_granted");
                boolean[] doNotAskAgain = data.getBooleanArrayExtra("do_not_ask_again");

                Logger.verbose("onActivityResult name=" + Arrays.toString(name) +
                        " granted=" + Arrays.toString(granted) +
                        " doNotAskAgain=" + Arrays.toString(doNotAskAgain));
                // The three arrays are parallel; mismatched lengths throw instead of pairing an
                // answer with the wrong group.
                if (name.length != granted.length || name.length != doNotAskAgain.length) {
                    throw new IllegalStateException("name.length=" + name.length + " granted.length=" +
                            granted.length + " doNotAskAgain.length=" + doNotAskAgain.length);
                }

                // Each answer goes through onPermissionResult. After recording it, that method may
                // show the next still-unanswered group here, and once no group is left unanswered
                // it sends the reply.
                for (int i = 0; i < name.length; i++) {
                    onPermissionResult(name[i], granted[i], doNotAskAgain[i]);
                }
            }  else if (resultCode == RESULT_CANCELED) {
                AppFeatureLogger.logFeature(this, "PERM", "result runtime permission canceled", null);
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onPermissionResult(String name, boolean granted, boolean doNotAskAgain) {
        Logger.verbose("name=" + name + " granted=" + granted + " doNotAskAgain=" + doNotAskAgain);
        // An answer given while another window covered this one is not applied. The overlay
        // warning opens, and finish replies RESULT_CANCELED with the results gathered so far.
        if (isTouchObscured()) {
            startOverlayWarning();
            finish();
            return;
        }

        PendingGroup pendingGroup = pendingGroups.get(name);
        if (pendingGroup.group != null) {
            // doNotAskAgain is passed as the group's flag argument. State 1 marks the group
            // granted and state 2 denied; either state stops showNextPermissionGroupGrantRequest
            // from picking it again.
            if (granted) {
                pendingGroup.group.setGranted(doNotAskAgain);
                pendingGroup.state = 1;
            } else {
                pendingGroup.group.setDenied(doNotAskAgain);
                pendingGroup.state = 2;
            }
            updateGrantResults(pendingGroup.group);
        }

        // Show next group
        if (!showNextPermissionGroupGrantRequest()) {
            setResultAndFinish();
        }

    }

    /**
     * Copies the group's current per-permission grant state into grantResults, at each
     * permission's position in requestedPermissions. Permissions of the group that the caller did
     * not request are ignored.
     */
    private void updateGrantResults(PermissionGroup group) {
        for (PermissionItem permission : group.getPermissions()) {
            // Look for permission state change
            int index = StringArrayUtils.indexOf(
                    requestedPermissions, permission.getName());
            if (index >= 0) {
                // Update the result
                grantResults[index] = permission.isGranted()
                        ? PackageManager.PERMISSION_GRANTED
                        : PackageManager.PERMISSION_DENIED;
            }
        }
    }

    @Override
    public void finish() {
        // Every finish first tries to deliver a reply. Once setResultAndFinish has sent RESULT_OK,
        // this cancel has no effect because resultSent is already set.
        deliverResult(Activity.RESULT_CANCELED);
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Precomputes one permission's result. It is GRANTED when the caller's request for it is
     * already flagged granted. It is DENIED when the caller never requested it, the permission is
     * unknown, or it is not dangerous. Otherwise it is GRANTED only under the auto-grant policy;
     * for example, a requested, not yet granted dangerous permission under
     * PERMISSION_POLICY_AUTO_DENY ends DENIED.
     */
    private int getPermissionGrantResult(PackageInfo callingPackageInfo,
                                         String permission, int permissionPolicy) {
        // Check if the permission was requested by the caller
        boolean isRequestedPermission = false;
        for (int i = 0; i < callingPackageInfo.requestedPermissions.length; i++) {
            if (permission.equals(callingPackageInfo.requestedPermissions[i])) {
                boolean granted = (callingPackageInfo.requestedPermissionsFlags[i]
                        & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
                if (granted) {
                    return PackageManager.PERMISSION_GRANTED;
                }
                isRequestedPermission = true;
                break;
            }
        }

        // The caller did not request that permission, so it's denied.
        if (!isRequestedPermission) {
            return PackageManager.PERMISSION_DENIED;
        }

        PermissionInfo permissionInfo;
        try {
            permissionInfo = getPackageManager().getPermissionInfo(permission, 0);
        } catch (NameNotFoundException e) {
            return PackageManager.PERMISSION_DENIED;
        }

        // Only dangerous permissions can be granted by the policy.
        if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                != PermissionInfo.PROTECTION_DANGEROUS) {
            return PackageManager.PERMISSION_DENIED;
        }

        switch (permissionPolicy) {
            case DevicePolicyManager.PERMISSION_POLICY_AUTO_GRANT: {
                return PackageManager.PERMISSION_GRANTED;
            }

            default: {
                return PackageManager.PERMISSION_DENIED;
            }
        }
    }

    /**
     * Looks up the package that started this activity, including its requested permissions.
     * Returns null when the package can't be found, and onCreate answers that case by finishing
     * with every entry denied.
     */
    private PackageInfo getCallingPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getCallingPackage(),
                    PackageManager.GET_PERMISSIONS);
        } catch (NameNotFoundException e) {
            Logger.info("No package: " + getCallingPackage(), e);
            return null;
        }
    }

    /**
     * Fills grantResults index by index, in the same order as requestedPermissions. With no
     * package info, every entry is PERMISSION_DENIED.
     */
    private void computeGrantResults(PackageInfo callingPackageInfo, int permissionPolicy) {
        int requestedPermissionCount = requestedPermissions.length;
        for (int i = 0; i < requestedPermissionCount; i++) {
            final String permission = requestedPermissions[i];
            final int grantResult = (callingPackageInfo != null)
                    ? getPermissionGrantResult(callingPackageInfo, permission, permissionPolicy)
                    : PackageManager.PERMISSION_DENIED;
            grantResults[i] = grantResult;
        }
    }

    /**
     * Packs requestedPermissions and grantResults into the extras the requesting app reads and
     * stores them with setResult. The reply is only returned when the activity finishes.
     */
    private void deliverResult(int result) {
        if (!resultSent) {
            resultSent = true;
            checkPendingGroups();
            Intent intent = new Intent("android.content.pm.action.REQUEST_PERMISSIONS");
            intent.putExtra(
                    "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", requestedPermissions);
            intent.putExtra(
                    "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grantResults);

            // The guide is considered only when no group was queued for the user, meaning every
            // requested group was settled by its state or by policy.
            if (VrHelper.showUndockGuide(this, getCallingPackage()) && pendingGroups.size() == 0) {
                Logger.verbose("show permission user guide! for gear vr permission concept!");

                for (String requestedPermission : requestedPermissions) {
                    Logger.verbose("requestedPermission=" + requestedPermission);
                }

                for (int grantResult : grantResults) {
                    Logger.verbose("grantResult=" + grantResult);
                }

                ArrayList<String> groupName = new ArrayList<>();
                ArrayList<CharSequence> groupLabels = new ArrayList<>();
                ArrayList<CharSequence> groupDescriptions = new ArrayList<>();
                ArrayList<Integer> icons = new ArrayList<>();
                ArrayList<String> iconPackages = new ArrayList<>();
                boolean isSowNextPermissionGroupGrantRequest = false;
                // A group joins the guide list only if it is granted or policy-fixed and at least
                // one of its requested permissions still has a DENIED result. Groups outside that
                // condition never set isDenied.
                for (PermissionGroup group : session.getGroups()) {
                    boolean isDenied = false;
                    if (group.isGranted() || group.isPolicyFixed()) {
                        for (PermissionItem permission : group.getPermissions()) {
                            int index = StringArrayUtils.indexOf(
                                    requestedPermissions, permission.getName());
                            if (index >= 0) {
                                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                                    Logger.verbose("index=" + index + " mGrantResults[index]=" + grantResults[index] + " denied!");
                                    isDenied = true;
                                } else {
                                    Logger.verbose("index=" + index + " mGrantResults[index]=" + grantResults[index]);
                                }
                            }
                        }
                    }

                    if (isDenied) {
                        groupName.add(group.getName());
                        groupLabels.add(group.getLabel());
                        // Groups without a description show the generic unknown-warning text in
                        // the guide.
                        if (TextUtils.isEmpty(group.getDescription())) {
                            groupDescriptions.add(getString(R.string.permission_warning_unknown));
                        } else {
                            groupDescriptions.add(group.getDescription());
                        }
                        icons.add(group.getIcon());
                        iconPackages.add(group.getIconPackage());
                        isSowNextPermissionGroupGrantRequest = true;
                        Logger.debug("collect permissions name=" + group.getName() +
                                " isSowNextPermissionGroupGrantRequest=" + true);
                    } else {
                        Logger.debug("already have state! name=" + group.getName());
                    }
                }

                if (isSowNextPermissionGroupGrantRequest) {
                    Intent guideIntent = new Intent();
                    guideIntent.setAction("com.samsung.intent.action.PERMISSION_GUIDE_ACTIVITY");
                    guideIntent.setPackage("com.samsung.android.hmt.vrsystem");
                    guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    guideIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    guideIntent.putExtra("guide_image", R.drawable.loading_img_device_remove);
                    guideIntent.putExtra("guide_message", R.string.permission_denied_description);
                    // A device check in DeviceFeatures swaps in an alternative denial message
                    // under the same extra key.
                    if (DeviceFeatures.isVerizonN910V()) {
                        guideIntent.putExtra("guide_message", R.string.permission_denied_description_vzw);
                    }
                    guideIntent.putExtra("guide_app_label", session.getAppLabel());
                    guideIntent.putExtra("guide_list_item_size", groupLabels.size());
                    guideIntent.putExtra("guide_list_item_icons", toIntArray(icons));
                    guideIntent.putExtra("guide_list_item_icon_packages",
                            iconPackages.toArray(new String[iconPackages.size()]));
                    guideIntent.putExtra("guide_list_item_titles",
                            groupLabels.toArray(new CharSequence[groupLabels.size()]));


                    try {
                        // A missing guide activity is only logged; the reply below is still set.
                        UserContextCompat.startActivityAsUser(this, guideIntent, UserHandleCompat.currentUser);

                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } catch (ActivityNotFoundException e) {
                        Logger.error(e);
                    }
                } else {
                    Logger.warn("permission guide activity ignored.");
                }
            }
            // The reply is stored whether or not a guide was shown.
            setResult(result, intent);
        }
    }

    /**
     * Sends RESULT_OK first, then finishes; the cancel that finish attempts afterwards is ignored.
     */
    private void setResultAndFinish() {
        Logger.verboseCaller("setResultAndFinish");
        deliverResult(Activity.RESULT_OK);
        finish();
    }

    private void checkPendingGroups() {
        if (pendingGroups.isEmpty()) {
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it can't dismiss the request. Other keys return false without
        // reaching the Activity's default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirrors onKeyDown so the back key's up event is consumed as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return false;
    }
}
