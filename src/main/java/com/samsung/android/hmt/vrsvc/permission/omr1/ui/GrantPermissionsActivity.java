/*
 * Answers a runtime permission request from the calling app. It reads the requested names from the
 * intent, fills grantResults from the package's flags and the device permission policy, and then
 * sorts each permission's group into fixed, decided by policy, already granted, or pending in
 * groupStates. Pending groups are either sent in one batch to an external activity started for a
 * result, when VrHelper.isVrSystemSigned passes, or shown one at a time through windowController.
 * Each answer passes through onPermissionResult, which applies it, updates grantResults and moves
 * on to the next pending group. When nothing is left, setResultAndFinish calls sendResult, which
 * builds the result intent only once per instance.
 */
package com.samsung.android.hmt.vrsvc.permission.omr1.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.hmt.vrsvc.R;
import com.samsung.android.hmt.vrsvc.permission.m.ui.OverlayTouchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ActivityStarter;
import unnamed.ApplicationInfoAccess;
import unnamed.AppFeatureLogger;
import unnamed.DeviceFeatures;
import unnamed.GroupListener;
import unnamed.GroupState;
import unnamed.DisconnectReceiver;
import unnamed.Logger;
import unnamed.PermissionCallback;
import unnamed.PermissionEntry;
import unnamed.PermissionFlags;
import unnamed.PermissionGroup2;
import unnamed.PermissionGroupManager;
import unnamed.PackageParserCompat;
import unnamed.SplitPermissionInfoCompat;
import unnamed.StringArrayUtils;
import unnamed.UiControllerFactory;
import unnamed.UserContextCompat;
import unnamed.UserHandleCompat;
import unnamed.VrHelper;
import unnamed.WindowController;

public class GrantPermissionsActivity extends OverlayTouchActivity
    implements PermissionCallback {
  /**
   * Shared by all instances, this counter picks which of several matching activities receives the
   * next batched request.
   */
  public static AtomicInteger processNumber = new AtomicInteger(0);

  /**
   * Keyed by group name, it holds only groups that still need the user's answer. LinkedHashMap
   * keeps first-request order, so groups are shown in the order their permissions were requested.
   */
  private LinkedHashMap<String, GroupState> groupStates
      = new LinkedHashMap<>();

  private PermissionGroupManager groupManager;
  private String[] requestedPermissions;
  /**
   * Parallel to requestedPermissions: slot i holds the result for requestedPermissions[i].
   */
  private int[] grantResults;
  private WindowController windowController;

  public static void finishWithResult(GrantPermissionsActivity activity) {
    activity.setResultAndFinish();
  }

  private Handler handler = new Handler();

  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.verbose("onCreate()" + " hash="+hashCode());

    // Touches outside the window must not dismiss the request without an answer.
    setFinishOnTouchOutside(false);
    configureWindowFlags();

    setTitle(R.string.permission_request_title);

    // The controller is created before any early finish below, and onSaveInstanceState relies on
    // it existing.
    windowController = new UiControllerFactory(this, getCallingPackage()).create(this);

    // Set up to requested permissions.
    requestedPermissions
        = getIntent().getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
    // A missing extra is treated as an empty request, which finishes right away with empty arrays.
    if (requestedPermissions == null) {
      requestedPermissions = new String[0];
    }
    final int numRequestedPermissions = requestedPermissions.length;
    grantResults = new int[numRequestedPermissions];
    // Every slot starts as denied, so an early finish below reports denials for all requested
    // names.
    Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
    if (numRequestedPermissions == 0) {
      setResultAndFinish();
      return;
    }

    // Look up the calling package and the permissions it declares.
    final PackageInfo callingPackageInfo = getCallingPackageInfo();
    // A package that cannot be found, or that declares no permissions, gets the all-denied
    // results.
    if (callingPackageInfo == null
        || callingPackageInfo.requestedPermissions == null
        || callingPackageInfo.requestedPermissions.length <= 0) {
      setResultAndFinish();
      return;
    }

    // Apps targeting below M get an empty result.
    if (callingPackageInfo.applicationInfo.targetSdkVersion < Build.VERSION_CODES.M) {
      requestedPermissions = new String[0];
      grantResults = new int[0];
      setResultAndFinish();
      return;
    }

    DevicePolicyManager dpm = this.getSystemService(DevicePolicyManager.class);
    // This policy value drives both initGrantResults and the per-group switch below.
    int permissionPolicy = dpm.getPermissionPolicy(null);
    initGrantResults(callingPackageInfo, permissionPolicy);

    groupManager = new PermissionGroupManager(this, callingPackageInfo, null, false, new GroupListener(this));

    PermissionGroup2 group;
    // Each requested permission goes to the first group whose matches returns true. A permission
    // with no matching group, or whose group is not requested, keeps the value initGrantResults
    // gave it.
    for (String permission : requestedPermissions) {
      group = null;
      for (PermissionGroup2 g : groupManager.getPermissionGroups()) {
        if (g.matches(permission)) {
          group = g;
          break;
        }
      }
      if (group == null) continue;
      if (!group.isRequested()) continue;

      // A fixed group cannot be changed here, so its current entry states are only copied into
      // grantResults.
      if (group.isPolicyFixed() || group.isSystemFixed()) {
        updateGrantResults(group);
      } else {
        switch (permissionPolicy) {
          // Under the auto policies the group is changed without a prompt, and applyPolicy is
          // called after any grant or deny. The result slots keep the values that
          // computeGrantResult derived from the same policy.
          case DevicePolicyManager.PERMISSION_POLICY_AUTO_GRANT:
            if (!group.isGranted()) {
              group.grant(false, getSplitPermissions(callingPackageInfo, permission));
            }
            group.applyPolicy();
            break;
          case DevicePolicyManager.PERMISSION_POLICY_AUTO_DENY:
            if (group.isGranted()) {
              group.deny(false, getSplitPermissions(callingPackageInfo, permission));
            }
            group.applyPolicy();
            break;
          default: {
            if (!group.isGranted()) {
              // Several requested permissions in one group share a single GroupState. Their
              // split-permission lists are appended to its permissions array, so a later grant or
              // deny covers all of them. getSplitPermissions returns null for apps targeting N_MR1
              // or lower, and then nothing is appended.
              GroupState groupState = groupStates.get(group.getName());
              if (groupState == null) {
                groupState = new GroupState(group);
                groupStates.put(group.getName(), groupState);
              }
              String[] splitPermissions = getSplitPermissions(callingPackageInfo, permission);
              if (splitPermissions != null) {
                for (String p : splitPermissions) {
                  groupState.permissions = StringArrayUtils.append(groupState.permissions, p);
                }
              }
            } else {
              // A group that is already granted is granted again so that its split permissions are
              // covered too, and its slots are refreshed.
              group.grant(false, getSplitPermissions(callingPackageInfo, permission));
              updateGrantResults(group);
            }
          }
        }
      }
    }

    windowController.setup();

    Window window = this.getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    // The controller adjusts the window attributes, which take effect only when they are written
    // back with setAttributes.
    windowController.applyLayoutParams(layoutParams);
    window.setAttributes(layoutParams);

    if (VrHelper.isVrSystemSigned(this, UserHandleCompat.myUserId())) {
      ArrayList<String> name = new ArrayList<String>();
      ArrayList<CharSequence> message = new ArrayList<CharSequence>();
      ArrayList<Boolean> showDoNotAsk = new ArrayList<Boolean>();
      ArrayList<Integer> iconIds = new ArrayList<>();
      ArrayList<String> iconPkgs = new ArrayList<>();
      boolean isSowNextPermissionGroupGrantRequest = false;
      for (GroupState state : groupStates.values()) {
        // Groups still in GROUP_STATE_UNKNOWN are collected into parallel lists: index i of name,
        // message, showDoNotAsk, iconIds and iconPkgs all describe the same group.
        if (state.state == GROUP_STATE_UNKNOWN) {
          name.add(state.group.getName());
          if (TextUtils.isEmpty(state.group.getDescription())) {
            message.add(new SpannableString(getString(R.string.permission_warning_unknown, groupManager.getAppLabel())));
          } else {
            message.add(new SpannableString(getString(R.string.permission_warning_template,
                    groupManager.getAppLabel(), state.group.getDescription())));
          }
          showDoNotAsk.add(state.group.canShowDoNotAsk());
          iconIds.add(state.group.getIconResId());
          iconPkgs.add(state.group.getIconPackage());
          Logger.warn("collect permissions name=" + state.group.getName() + " mState=" + state.state + " isSowNextPermissionGroupGrantRequest=true");
          isSowNextPermissionGroupGrantRequest = true;
        } else {
          Logger.warn("already have state! name=" + state.group.getName() + " mState=" + state.state);
        }
      }

      Intent intent = new Intent("com.samsung.intent.action.PERMISSION_UPDATE_UI_MULTI_PROCESS");
      intent.setPackage("com.samsung.android.hmt.vrsystem");
      List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
      if (resolveInfos != null && resolveInfos.size() != 0) {
        // Round-robin among the matching activities. For example, with 3 matches and a counter of
        // 4, index 4 % 3 = 1 is chosen, the counter becomes 5, and the next line stores 5 % 3 = 2
        // to keep it small.
        ResolveInfo resolveInfo = resolveInfos.get(processNumber.getAndIncrement() % resolveInfos.size());
        Logger.verbose("processNumber=" + processNumber + " resolveInfos.size=" + resolveInfos.size() + " name=" + resolveInfo.activityInfo.name);
        intent.setClassName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
        processNumber.set(processNumber.get() % resolveInfos.size());
      } else {
        // When no activity matches, the intent falls back to the single-process action without an
        // explicit class.
        intent = new Intent("com.samsung.intent.action.PERMISSION_UPDATE_UI");
        intent.setPackage("com.samsung.android.hmt.vrsystem");
      }
      intent.putExtra("group_name", name.toArray(new String[name.size()]));
      intent.putExtra("label", groupManager.getAppLabel());
      intent.putExtra("message", message.toArray(new CharSequence[message.size()]));
      intent.putExtra("show_do_not_ask", toBooleanArray(showDoNotAsk));
      intent.putExtra("icon", toIntArray(iconIds));
      intent.putExtra("icon_package", iconPkgs.toArray(new String[iconPkgs.size()]));

      // The external activity is started only when at least one group is pending; request code 1
      // is the one onActivityResult handles.
      if (isSowNextPermissionGroupGrantRequest) {
        try {
          AppFeatureLogger.logFeature(this, "PERM", "request runtime permission", null);
          ActivityStarter.startActivityForResultAsUser(this, intent, 1, UserHandleCompat.currentUser);
          overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (ActivityNotFoundException e) {
          Logger.error(e);
          setResultAndFinish();
        }
      } else {
        setResultAndFinish();
      }
    } else  {
      Logger.verbose("vr system not installed.");

      // If nothing left, then finish.
      if (!showNextPermissionGroup()) {
        setResultAndFinish();
      } else {
        // Don't log permission requests again when the activity is recreated.
        if (savedInstanceState == null) {
          for (int i = 0; i < requestedPermissions.length; i++) {
            Logger.info("logPermissionRequested"
                            + " permission="
                            + requestedPermissions[i]
                            + " package="
                            + groupManager.getPackageInfo().packageName);
          }
        }
      }
    }

    // The receiver is registered once per instance and released in onDestroy.
    if (disconnectReceiver == null) {
      final IntentFilter disconnectFilter = new IntentFilter();
      disconnectFilter.addAction("com.samsung.intent.action.HMT_DISCONNECTED");
      LocalBroadcastManager.getInstance(this).registerReceiver(disconnectReceiver = new DisconnectReceiver(this), disconnectFilter);
    }
  }

  BroadcastReceiver disconnectReceiver;

  /**
   * From API 27 the activity methods replace the window flags; older releases add keep-screen-on
   * and show-when-locked flags instead.
   */
  private void configureWindowFlags() {
    if (Build.VERSION.SDK_INT >= 27) {
      setShowWhenLocked(true);
      setTurnScreenOn(true);
    } else {
      final int kFlags
              = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
              | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
              ;
      getWindow().addFlags(kFlags);
    }
  }

  @Override
  protected void onResume() {
    Logger.verbose("onResume" + " hash="+hashCode());
    super.onResume();
  }

  @Override
  protected void onPause() {
    Logger.verbose("onPause" + " hash="+hashCode());
    super.onPause();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    Logger.verbose("onNewIntent" + " hash="+hashCode() + " intent="+intent);
    super.onNewIntent(intent);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Logger.verbose("onDestroy()" + " hash="+hashCode());
    if (disconnectReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(disconnectReceiver);
      disconnectReceiver = null;
    }
  }

  /**
   * Unboxes the list in order, so index i of the array matches index i of the list.
   */
  int[] toIntArray(List<Integer> integers) {
    int[] array = new int[integers.size()];
    int index = 0;
    for (Integer v : integers) {
      array[index++] = v.intValue();
    }
    return array;
  }

  boolean[] toBooleanArray(List<Boolean> integers) {
    boolean[] array = new boolean[integers.size()];
    int index = 0;
    for (Boolean v : integers) {
      array[index++] = v.booleanValue();
    }
    return array;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    Logger.verbose("onConfigurationChanged config=" + newConfig);
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Back is reported as handled and never reaches super, so it cannot dismiss the request. Other
   * keys return false, also without calling super.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return keyCode == KeyEvent.KEYCODE_BACK;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return keyCode == KeyEvent.KEYCODE_BACK;
  }

  /**
   * Shifts touch coordinates by the decor view's top offset. For example, with top 100 a touch at
   * y 250 is delivered at y 150.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    View v = getWindow().getDecorView();
    if (v.getTop() != 0) {
      ev.setLocation(ev.getX(), ev.getY() - v.getTop());
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // The controller's state is saved with the activity, so a recreated dialog can restore its
    // view through onRestoreInstanceState.
    windowController.saveState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    windowController.restoreState(savedInstanceState);
  }

  @TargetApi(Build.VERSION_CODES.N)
  private boolean showNextPermissionGroup() {
    final int groupCount = groupStates.size();
    Logger.verbose("showNextPermissionGroupGrantRequest()" + " groupCount=" + groupCount);
    int currentIndex = 0;
    for (GroupState state : groupStates.values()) {
      if (state.state == GROUP_STATE_UNKNOWN) {
        setTitle(Html.fromHtml(getString(R.string.permission_warning_template,
                groupManager.getAppLabel(), state.group.getDescription()),
            Html.FROM_HTML_MODE_LEGACY));
        windowController.showGroup(state.group, getTitle());
        Logger.verbose("showNextPermissionGroupGrantRequest() true" + " currentIndex="+currentIndex);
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
    switch (requestCode) {
      // Code 1 is the batched request started in onCreate. The three returned arrays must be
      // parallel, or the method throws. Each entry is applied through onPermissionResult, which
      // finishes the activity once no group is pending.
      case 1:
        if (resultCode == Activity.RESULT_OK) {
          AppFeatureLogger.logFeature(this, "PERM", "result runtime permission ok", null);
          final String[] name = data.getStringArrayExtra("group_name");
          final boolean[] granted = data.getBooleanArrayExtra("group_granted");
          final boolean[] doNotAskAgain = data.getBooleanArrayExtra("do_not_ask_again");
          Logger.verbose("onActivityResult name=" + java.util.Arrays.toString(name)
              + " granted=" + Arrays.toString(granted) + " doNotAskAgain=" + Arrays.toString(doNotAskAgain));

          if (name.length != granted.length || name.length != doNotAskAgain.length) {
            throw new IllegalStateException("name.length=" + name.length + " granted.length=" + granted.length + " doNotAskAgain.length="+doNotAskAgain.length);
          }

          for (int i = 0; i < name.length; i++) {
            onPermissionResult(name[i], granted[i], doNotAskAgain[i]);
          }
        } else if (resultCode == Activity.RESULT_CANCELED) {
          AppFeatureLogger.logFeature(this, "PERM", "result runtime permission canceled", null);
          setResult(Activity.RESULT_CANCELED);
          finish();
        }
        break;
    }
  }

  @Override
  public void onPermissionResult(String name, boolean granted, boolean doNotAskAgain) {
    // The answer is looked up by group name. The grant or deny covers the split permissions
    // collected in onCreate, and doNotAskAgain is passed through unchanged.
    final GroupState state = groupStates.get(name);
    if (state.group != null) {
      if (granted) {
        state.group.grant(doNotAskAgain, state.permissions);
        state.state = GROUP_STATE_ALLOWED;
      } else {
        state.group.deny(doNotAskAgain, state.permissions);
        state.state = GROUP_STATE_DENIED;

        // Each requested permission that belongs to the denied group is logged separately.
        for (int i = 0, n = requestedPermissions.length; i < n; i++) {
          if (state.group.matches(requestedPermissions[i])) {
            Logger.info("logPermissionDenied"
                + " permission="
                + requestedPermissions[i]
                + " package="
                + groupManager.getPackageInfo().packageName);
          }
        }
      }
      // The slots are refreshed from the group's entries after either answer.
      updateGrantResults(state.group);
    }

    // If there are more permission groups to request, request them.
    if (!showNextPermissionGroup()) {
      setResultAndFinish();
    }
  }

  private void updateGrantResults(PermissionGroup2 group) {
    // Only entries whose names were requested are written; other entries of the group are ignored.
    for (PermissionEntry entry : group.getEntries()) {
      final int index = StringArrayUtils.indexOf(requestedPermissions, entry.getName());
      if (index >= 0) {
        grantResults[index] = entry.isGranted()
            ? PackageManager.PERMISSION_GRANTED
            : PackageManager.PERMISSION_DENIED;
      }
    }
  }

  @Override
  public void finish() {
    // sendResult does nothing after its first call, so RESULT_CANCELED is set only when the
    // activity finishes without setResultAndFinish having already sent a result.
    sendResult(RESULT_CANCELED);
    super.finish();
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  /**
   * Derives the initial result for one permission. A permission the package holds gives GRANTED.
   * One that is not requested gives DENIED. One that is requested but not held gives GRANTED only
   * if it is dangerous, passes the instant-app and target checks, and the policy is auto-grant;
   * otherwise it gives DENIED.
   */
  private int computeGrantResult(PackageInfo callingPackageInfo,
      String permission, int permissionPolicy) {
    boolean isGranted = false;

    // Find the permissions request for the package.
    for (int j = 0; j < callingPackageInfo.requestedPermissions.length; j++) {
      if (permission.equals(callingPackageInfo.requestedPermissions[j])) {
        // Already granted.
        if ((callingPackageInfo.requestedPermissionsFlags[j]
            & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
          return PackageManager.PERMISSION_GRANTED;
        }
        // Requested but not yet granted.
        isGranted = true;
        break;
      }
    }

    // Not requested by the package.
    if (!isGranted) {
      return PackageManager.PERMISSION_DENIED;
    }

    // Only dangerous permissions the app may hold can be granted by policy.
    try {
      PermissionInfo permInfo = this.getPackageManager().getPermissionInfo(permission, 0);
      if ((permInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
          != PermissionInfo.PROTECTION_DANGEROUS) {
        return PackageManager.PERMISSION_DENIED;
      }
      // An instant app can receive only permissions whose protection level carries the instantFlag
      // bit.
      if ((permInfo.protectionLevel & PermissionFlags.instantFlag) == 0
              && ApplicationInfoAccess.isInstantApp(callingPackageInfo.applicationInfo)) {
        return PackageManager.PERMISSION_DENIED;
      }
      // Runtime-only permissions are not available to apps targeting below M.
      if ((permInfo.protectionLevel & 0x2000) != 0
              && callingPackageInfo.applicationInfo.targetSdkVersion < Build.VERSION_CODES.M) {
        return PackageManager.PERMISSION_DENIED;
      }
    } catch (PackageManager.NameNotFoundException e) {
      return PackageManager.PERMISSION_DENIED;
    }

    // If auto granting permissions, we are done.
    if (permissionPolicy == DevicePolicyManager.PERMISSION_POLICY_AUTO_GRANT) {
      return PackageManager.PERMISSION_GRANTED;
    }

    return PackageManager.PERMISSION_DENIED;
  }

  /**
   * Returns null when the caller's package cannot be found, which makes onCreate finish with the
   * denied results.
   */
  private PackageInfo getCallingPackageInfo() {
    try {
      return this.getPackageManager().getPackageInfo(getCallingPackage(),
          PackageManager.GET_PERMISSIONS);
    } catch (PackageManager.NameNotFoundException e) {
      Logger.info("No package: "  + getCallingPackage(), e);
      return null;
    }
  }

  /**
   * Overwrites every slot, so this must run after grantResults has been sized to
   * requestedPermissions.
   */
  private void initGrantResults(PackageInfo callingPackageInfo, int permissionPolicy) {
    final int requestedPermissionCount = requestedPermissions.length;
    for (int i = 0; i < requestedPermissionCount; i++) {
      String permission = requestedPermissions[i];
      grantResults[i] = (callingPackageInfo != null) ? computeGrantResult(
          callingPackageInfo, permission, permissionPolicy) :
          PackageManager.PERMISSION_DENIED;
    }
  }

  /**
   * Set on the first sendResult call, so later calls, including the one from finish, cannot
   * replace the result.
   */
  boolean resultSent;

  private void sendResult(int resultCode) {
    if (!resultSent) {
      resultSent = true;
      // Called before the result intent is built.
      checkGroupStates();

      Intent result = new Intent("android.content.pm.action.REQUEST_PERMISSIONS");
      // The names and results go out in the same order, so the caller can pair them by index.
      result.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", requestedPermissions);
      result.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grantResults);
      // The guide is shown only when no group was queued for a prompt (none exist before onCreate
      // reads the groups).
      if (groupManager != null && VrHelper.showUndockGuide(this, getCallingPackage()) && groupStates.size() == 0) {
        Logger.verbose("show permission user guide! for gear vr permission concept!");

        for (String requestedPermission : requestedPermissions) {
          Logger.verbose("requestedPermission=" + requestedPermission);
        }
        for (int grantResult : grantResults) {
          Logger.verbose("grantResult=" + grantResult);
        }

        ArrayList<String> name = new ArrayList<String>();
        ArrayList<CharSequence> title = new ArrayList<CharSequence>();
        ArrayList<CharSequence> description = new ArrayList<CharSequence>();
        ArrayList<Integer> iconIds = new ArrayList<>();
        ArrayList<String> iconPkgs = new ArrayList<>();
        boolean isSowNextPermissionGroupGrantRequest = false;
        // The guide lists policy- or system-fixed groups in which at least one requested
        // permission ended up denied. Other groups are never listed.
        for (PermissionGroup2 group : groupManager.getPermissionGroups()) {
          boolean denied = false;
          if (group.isPolicyFixed() || group.isSystemFixed()) {
            for (PermissionEntry entry : group.getEntries()) {
              final int index = StringArrayUtils.indexOf(requestedPermissions, entry.getName());
              if (index >= 0)
              {
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                  Logger.verbose("index=" + index + " mGrantResults[index]=" + grantResults[index] + " denied!");
                  denied = true;
                } else {
                  Logger.verbose("index=" + index + " mGrantResults[index]=" + grantResults[index]);
                }
              }
            }
          }
          if (denied) {
            name.add(group.getName());
            title.add(group.getTitle());
            if (TextUtils.isEmpty(group.getDescription())) {
              description.add(getString(R.string.permission_warning_unknown));
            } else {
              description.add(group.getDescription());
            }
            iconIds.add(group.getIconResId());
            iconPkgs.add(group.getIconPackage());
            Logger.debug("collect permissions name=" + group.getName() + " isSowNextPermissionGroupGrantRequest=true");
            isSowNextPermissionGroupGrantRequest = true;
          } else {
            Logger.debug("already have state! name=" + group.getName());
          }
        }

        if (isSowNextPermissionGroupGrantRequest) {
          Intent intent = new Intent();
          intent.setAction("com.samsung.intent.action.PERMISSION_GUIDE_ACTIVITY");
          intent.setPackage("com.samsung.android.hmt.vrsystem");
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
          intent.putExtra("guide_image", R.drawable.loading_img_device_remove);
          intent.putExtra("guide_message", R.string.permission_denied_description);
          // The carrier-variant message replaces the default one set just above.
          if (DeviceFeatures.isCarrierVariant()) {
            intent.putExtra("guide_message", R.string.permission_denied_description_vzw);
          }
          intent.putExtra("guide_app_label", groupManager.getAppLabel());
          intent.putExtra("guide_list_item_size", title.size());
          intent.putExtra("guide_list_item_icons", toIntArray(iconIds));
          intent.putExtra("guide_list_item_icon_packages", iconPkgs.toArray(new String[iconPkgs.size()]));
          intent.putExtra("guide_list_item_titles", title.toArray(new CharSequence[title.size()]));
          try {
            // A failure to start the guide is only logged; the result is still set below.
            UserContextCompat.startActivityAsUser(this, intent, UserHandleCompat.currentUser);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
          } catch (ActivityNotFoundException e) {
            Logger.error(e);
          }
        } else {
          Logger.warn("permission guide activity ignored.");
        }
      }
      // The result intent is set whether or not the guide was shown.
      setResult(resultCode, result);
    }
  }

  /**
   * Sends RESULT_OK first, so the RESULT_CANCELED call inside finish no longer has any effect.
   */
  private void setResultAndFinish() {
    Logger.verboseCaller("setResultAndFinish");

    sendResult(RESULT_OK);
    finish();
  }

  /**
   * Values of GroupState.state: pending, answered with allow, answered with deny.
   */
  private static final int GROUP_STATE_UNKNOWN = 0;
  private static final int GROUP_STATE_ALLOWED = 1;
  private static final int GROUP_STATE_DENIED = 2;

  private void checkGroupStates() {
    if (groupStates.isEmpty()) {
      return;
    }
  }

  /**
   * Returns null for apps targeting N_MR1 or lower. Otherwise it returns the permission followed
   * by the new permissions of every split entry whose root equals the permission and whose target
   * is above N_MR1 and above the app's target. For example, an app targeting 26 and an entry
   * targeting 28 gives [permission, new permissions…], while an entry targeting 26 is skipped.
   */
  private static String[] getSplitPermissions(PackageInfo callingPackageInfo, String permission) {
    if (callingPackageInfo.applicationInfo.targetSdkVersion > Build.VERSION_CODES.N_MR1) {
      String[] result = new String[] {permission};
      for(Object spi : PackageParserCompat.splitPermissions) {
        int targetSdk = SplitPermissionInfoCompat.getTargetSdk(spi);
        String rootPerm = SplitPermissionInfoCompat.getRootPerm(spi);
        if (targetSdk > Build.VERSION_CODES.N_MR1
                && callingPackageInfo.applicationInfo.targetSdkVersion < targetSdk
                && permission.equals(rootPerm)) {
          String[] newPerms = SplitPermissionInfoCompat.getNewPerms(spi);
          if (newPerms != null) {
            for (String newPerm : newPerms) {
              result = StringArrayUtils.append(result, newPerm);
            }
          }
        }
      }
      return result;
    }
    return null;
  }
}
