/*
 * Builds the Intents this VR service starts: guide screens, the VR home launcher, the setup
 * wizard, wait screens carrying a pending launch, and settings screens. Guide intents flow through
 * guideIntentForResource into buildGuideIntent, which targets either a local GuideActivity or the
 * VR system package's guide activity. resolveHomeComponent derives the home component from the
 * default scenario and platform mode and persists it to global settings when it changes.
 * wizardIntentForReason dispatches on a source string and hands completed setups to
 * buildWaitIntent, which unwraps the PendingIntent and picks an indication or wait screen. Several
 * methods can return null, so callers must check.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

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
import com.samsung.android.hmt.vrsvc.receiver.FakeContext;
import com.samsung.android.hmt.vrsvc.setup.VRSetupWizardStub;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class HybridVrResolver {

  /** get launcher intent */
  public static Intent launcherIntent(Context context) {
    // directly create intent to home package.
    final ComponentName componentName = HybridVrResolver.resolveHomeComponent(context);
    boolean isComponentExist = false;
    // getActivityInfo throws NameNotFoundException when the component is not installed, which
    // leaves isComponentExist false and sends control to the guide branch; resolveHomeComponent
    // above may already have written the component to global settings before this check.
    try {
      context.getPackageManager()
          .getActivityInfo(componentName, PackageManager.GET_META_DATA);
      isComponentExist = true;
    } catch (PackageManager.NameNotFoundException e) {
      // fallthrough
    }

    if (isComponentExist) {
      Intent intent = new Intent();

      intent.setComponent(componentName);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK; any
      // existing task of the home activity is cleared so it starts as the root of a fresh task.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

      return intent;
    } else {
      // Instead of null, the caller receives a TTS-enabled guide intent, so it still has an intent
      // to start when the home component is missing.
      Logger.error("launcher component not found! component=" + componentName);

      // launcher not found, show guide
      return guideIntentForResource(context, R.string.launcher_not_found_guide,
          R.drawable.icon_warning, true);
    }
  }

  public static Intent unlockGuideIntent(Context context) {
    return guideIntentForResource(context, R.string.unlockguide_msg,
        R.drawable.loading_img_device_remove, true);
  }

  public static Intent powerSavingIntent(Context context) {
    return guideIntentForResource(context, R.string.power_saving_message_vr,
        R.drawable.loading_img_device_remove, false);
  }

  public static Intent easyModeIntent(Context context) {
    return guideIntentForResource(context, R.string.easy_mode_message_vr,
        R.drawable.loading_img_device_remove, false);
  }

  public static Intent screenResolutionIntent(Context context) {
    // Here the message is patched with replaceAll, so "... WQHD ..." becomes "... WQHD+ ...", and
    // the same patched text is passed as the English copy, so no English lookup is made; with TTS
    // off that copy is not sent anyway.
    if (DeviceFeatures.isBeyondSupported()) {
      String message = context.getString(R.string.screen_resolution_message_vr)
          .replaceAll("WQHD", "WQHD+");
      return buildGuideIntent(context, message, message,
          R.drawable.loading_img_device_remove, false);
    } else {
      return guideIntentForResource(context, R.string.screen_resolution_message_vr,
          R.drawable.loading_img_device_remove, false);
    }
  }

  public static Intent dynamicResolutionIntent(Context context) {
    // Unlike the guide intents, this addresses an action inside the VR system package directly and
    // adds only FLAG_ACTIVITY_NO_ANIMATION, not FLAG_ACTIVITY_NEW_TASK.
    Intent intent = new Intent();
    intent.setAction("com.samsung.intent.action.DYNAMIC_RESOLUTION_ACTIVITY");
    intent.setPackage("com.samsung.android.hmt.vrsystem");
    intent.putExtra("package_name", context.getPackageName());
    intent.putExtra("icon_id", R.drawable.device_wqhd);

    final String resolutionName = ResolutionFormatter.getResolutionName(context);
    // resolution_change_message is a format string whose argument is filled with the current
    // resolution name from ResolutionFormatter.
    intent.putExtra("message_text",
        context.getString(R.string.resolution_change_message, resolutionName));

    intent.putExtra("button1_text", context.getString(R.string.tap_anywhere_to_continue));
    intent.putExtra("dialog_input_type", 2);

    // using FLAG_ACTIVITY_NO_ANIMATION
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

    return intent;
  }

  public static Intent componentExtraIntent(Context context, ComponentName from,
      ComponentName actual) {
    Intent intent = new Intent();
    // The original component travels as the Parcelable extra "from" while the intent itself is
    // addressed to actual.
    intent.putExtra("from", from);
    intent.setComponent(actual);

    // using FLAG_ACTIVITY_NO_ANIMATION
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    // using FLAG_ACTIVITY_NEW_TASK
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  public static Intent hybridTaskAffinityIntent(Context context) {
    return guideIntentForResource(context, R.string.hybrid_app_taskaffinity_guide,
        R.drawable.icon_warning, false);
  }

  public static Intent hybridVrNotFoundIntent(Context context) {
    return guideIntentForResource(context, R.string.hybrid_app_vr_activity_not_found_guide,
        R.drawable.icon_warning, false);
  }

  public static Intent callBluetoothNotSupportedIntent(Context context) {
    return guideIntentForResource(context, R.string.call_and_bluetooth_not_support_guide_message,
        R.drawable.icon_warning, false);

  }

  public static Intent callNotSupportedIntent(Context context) {
    return guideIntentForResource(context, R.string.call_not_support_guide_message,
        R.drawable.icon_warning, false);
  }

  public static Intent powerDownNote7Intent(Context context) {
    return guideIntentForResource(context, R.string.power_down_note7, R.drawable.icon_warning,
        false);
  }

  public static Intent deviceNeedUpdateIntent(Context context) {
    return guideIntentForResource(context, R.string.device_need_to_update, R.drawable.icon_warning,
        false);
  }

  public static Intent insufficientStorageIntent(Context context) {
    return guideIntentForResource(context, R.string.insufficient_storage,
        R.drawable.icon_warning, false);
  }

  public static Intent deviceNotSupportedIntent(Context context) {
    return guideIntentForResource(context, R.string.device_not_supported,
        R.drawable.icon_warning, false);
  }

  public static Intent updateUndockIntent(Context context) {
    return guideIntentForResource(context, R.string.update_undock_message,
        R.drawable.device_undock_setupwizard, true);
  }

  public static Intent welcomeUndockIntent(Context context) {
    // The message id depends on the device checks in welcomeUndockMessageId; the undock image and
    // TTS stay fixed.
    return guideIntentForResource(context, welcomeUndockMessageId(),
        R.drawable.device_undock_setupwizard, true);
  }

  public static Intent welcomeUndockAndUnlockIntent(Context context) {
    return guideIntentForResource(context, welcomeUndockAndUnlockMessageId(),
        R.drawable.device_undock_setupwizard, true);
  }

  public static Intent appErrorReopenIntent(Context context) {
    return guideIntentForResource(context, R.string.app_error_reopen_message,
        R.drawable.loading_img_device_remove, false);
  }

  private static Intent guideIntentForResource(Context context, @StringRes int resId,
      @DrawableRes int imageRes, boolean useTts) {
    // Each guide message is resolved twice from the same resource id: in the current locale for
    // display, and in English, which buildGuideIntent sends as tts_text_eng when useTts is true.
    final String text = context.getString(resId);
    final String textEn = localizedResources(context, Locale.ENGLISH).getString(resId);

    return buildGuideIntent(context, text, textEn, imageRes, useTts);
  }

  private static Resources localizedResources(Context context, Locale locale) {
    // Under Robolectric the default resources are returned unchanged, so the English text equals
    // the current-locale text in tests.
    if (VrModeChecker.isRobolectricBuild()) {
      return context.getResources();
    }

    // The configuration is copied before setLocale, so the caller's own Context keeps its locale;
    // only the derived configuration context reads English strings.
    Configuration configuration = new Configuration(context.getResources().getConfiguration());

    configuration.setLocale(locale);
    Context localizedContext = context.createConfigurationContext(configuration);
    return localizedContext.getResources();
  }

  private static Intent buildGuideIntent(Context context, String text, String textEn,
      @DrawableRes int imageRes, boolean useTts) {
    Intent intent = new Intent();

    long driverVersion = VrHelper.getPackageVersionCode(context, "com.oculus.systemdriver");
    long versionCode = VrHelper.getPackageVersionCode(context, "com.samsung.android.hmt.vrsystem");
    boolean supportAndroidNBinary = DeviceFeatures.isOldNougatBuild();
    boolean isNote7 = DeviceModels.isModelOf(DeviceModel.Note7);
    boolean isVRSystemInstalled = VrHelper.isVrSystemSigned(context, UserHandleCompat.myUserId());
    boolean isVrDriverInstalled =
        VrHelper.isPackageInstalled(context, "com.oculus.systemdriver");
    boolean isOculusPlatform = VrSetupSettings.isVrPlatformMode1(context);
    // The driver's version code is compared against MemoryLimits.lowMemoryLimit and the VR system
    // package's against MemoryLimits.highMemoryLimit.
    boolean isSystemDriverCompatable = driverVersion >= MemoryLimits.lowMemoryLimit;
    boolean isVrSystemCompatable = versionCode >= MemoryLimits.highMemoryLimit;

    Logger.verbose("buildGuideIntent supportAndroidNBinary=" + supportAndroidNBinary
        + " isNote7=" + isNote7
        + " isVRSystemInstalled=" + isVRSystemInstalled
        + " isVrDriverInstalled=" + isVrDriverInstalled
        + " isOculusPlatform=" + isOculusPlatform
        + " isSystemDriverCompatable=" + isSystemDriverCompatable
        + " isVrSystemCompatable=" + isVrSystemCompatable
    );
    // Any single failing check selects the local GuideActivity; the VR system guide is used only
    // when the build is not an old Nougat one, the device is not DeviceModel.Note7, the VR system
    // is signed, the driver is installed, platform mode 1 is set and both version checks pass.
    if (supportAndroidNBinary || isNote7 || !isVRSystemInstalled || !isVrDriverInstalled ||
        !isOculusPlatform || !isSystemDriverCompatable || !isVrSystemCompatable) {
      // use the local guide activity
      intent.setClass(context, GuideActivity.class);
    } else {
      // use the guide activity of the VR system package
      intent.setAction("com.samsung.intent.action.GUIDE_ACTIVITY");
      intent.setPackage("com.samsung.android.hmt.vrsystem");
    }

    // using FLAG_ACTIVITY_NO_ANIMATION
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    // using FLAG_ACTIVITY_NEW_TASK
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    // The same values are written under two key sets, message_text/icon_id and
    // guide_message/guide_image, so both are present whichever activity the intent resolves to.
    intent.putExtra("package_name", context.getPackageName());
    intent.putExtra("icon_id", imageRes);
    intent.putExtra("message_text", text);

    // TTS extras are left out entirely when useTts is false, while guide_use_tts still records the
    // flag.
    if (useTts) {
      intent.putExtra("tts_text", text);
      intent.putExtra("tts_text_eng", textEn);
    }

    intent.putExtra("guide_message", text);
    intent.putExtra("guide_image", imageRes);
    intent.putExtra("guide_use_tts", useTts);
    return intent;
  }

  private static int welcomeUndockMessageId() {
    // The isVerizonN910V check runs first, so a device that also passes isSecBrandAsGalaxy still
    // gets the vzw message.
    return DeviceFeatures.isVerizonN910V() ? R.string.welcome_undock_message_vzw
        : DeviceFeatures.isSecBrandAsGalaxy() ? R.string.welcome_undock_message_japan
            : R.string.welcome_undock_message;
  }

  private static int welcomeUndockAndUnlockMessageId() {
    return DeviceFeatures.isVerizonN910V() ? R.string.welcome_undock_and_unlock_message_vzw
        : DeviceFeatures.isSecBrandAsGalaxy() ? R.string.welcome_undock_and_unlock_message_japan
            : R.string.welcome_undock_and_unlock_message;
  }

  public static ComponentName resolveHomeComponent(Context context) {
    final int defaultScenario = VrHelper.getDefaultScenario(context);
    final int platformMode = VrSetupSettings.getVrPlatformMode(context);

    // store the home component when it differs from the stored preference
    final String oldComponent = GlobalSettings.getString(context.getContentResolver(),
        "home_preferred_activity", "com.oculus.home/com.oculus.home.HomeActivity");
    final String newComponent = homeActivityFor(context, defaultScenario, platformMode);
    // Settings are written only when the computed string differs from the stored one, whose unset
    // default equals the scenario-1 HomeActivity string; with scenario 1 and platform mode 2 the
    // Launcher string differs, so both vr_launcher_package and home_preferred_activity are
    // updated, and a second call with the same inputs writes nothing.
    if (!oldComponent.equals(newComponent)) {
      Logger.verbose("set vr preferred activity componentName=" + newComponent);

      Settings.Global.putString(context.getContentResolver(),
          "vr_launcher_package", newComponent);
      GlobalSettings.putString(context.getContentResolver(), "home_preferred_activity",
          newComponent);
    }
    // unflattenFromString splits at the first slash, e.g. "p/p.Home" gives package p and class
    // p.Home; a string without a slash yields null.
    return ComponentName.unflattenFromString(newComponent);
  }

  @Nullable
  private static String homeActivityFor(Context context, int defaultScenario, int platformMode) {
    String result;
    // Scenario 1 maps platform modes 0, 1, 3 and 4 to the HomeActivity string and mode 2 to the
    // Launcher string; any other mode throws IllegalStateException, which propagates out of
    // resolveHomeComponent and launcherIntent.
    if (defaultScenario == 1) {
      if (platformMode == 0) {
        result = "com.oculus.home/com.oculus.home.HomeActivity";
      } else if (platformMode == 1) {
        result = "com.oculus.home/com.oculus.home.HomeActivity";
      } else if (platformMode == 2) {
        result = "com.google.android.vr.home/com.google.vr.app.Launcher.Launcher";
      } else if (platformMode == 3) {
        result = "com.oculus.home/com.oculus.home.HomeActivity";
      } else if (platformMode == 4) {
        result = "com.oculus.home/com.oculus.home.HomeActivity";
      } else {
        throw new IllegalStateException(
            "unknown home! platformMode=" + platformMode + " scenario=" + defaultScenario);
      }
    } else if (defaultScenario == 2) {
      // Scenario 2 takes the home from the vr_home_uri global setting, with a fixed default when
      // unset; the value is used as is, so it must be in package/class form for
      // unflattenFromString.
      result = GlobalSettings.getString(context.getContentResolver(), "vr_home_uri",
          "com.oculus.gearchina/com.oculus.gearchina.HomeActivity");
    } else {
      // Unknown scenarios are logged and fall back to the HomeActivity string rather than
      // throwing.
      Logger.error(context, "unknown scenario! scenario=" + defaultScenario);
      result = "com.oculus.home/com.oculus.home.HomeActivity";
    }
    return result;
  }

  public static Intent resolveLaunchIntent(Context context, String packageName) {
    Logger.infoCaller("resolveActivity packageName=" + packageName);
    // Returns an intent holding only the component, with no action, category or flags, or null
    // when the package has no ACTION_MAIN activity.
    final Intent result = new Intent();

    // search the main activity of the package.
    PackageManager pm = context.getPackageManager();
    // Only ACTION_MAIN and the package are set, with no launcher category, so any main activity of
    // the package matches, not only the launcher entry.
    Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
    resolveIntent.setPackage(packageName);
    List<ResolveInfo> resolveInfos = pm.queryIntentActivities(resolveIntent, 0);
    if (resolveInfos != null && resolveInfos.size() > 0) {
      Logger.verbose("resolveInfos.size=" + resolveInfos.size());
      if (resolveInfos.size() > 1) {
        Logger.warn("duplicate activity detected!");
        for (ResolveInfo resolveInfo : resolveInfos) {
          Logger.warn("package=" + resolveInfo.activityInfo.applicationInfo.packageName
              + " activity=" + resolveInfo.activityInfo.name);
        }
      }
      // When several activities match, the first one in the list is used; the others are only
      // logged.
      String resultPackageName = resolveInfos.get(0).activityInfo.applicationInfo.packageName;
      String resultActivityName = resolveInfos.get(0).activityInfo.name;
      result.setComponent(new ComponentName(resultPackageName, resultActivityName));
    } else {
      Logger.warnCaller("resolveInfos not found! resolveInfo=" + resolveInfos);
      return null;
    }

    return result;
  }

  public static Intent setupWizardIntent(Context context, int reason) {
    final Intent result;
    // From Android O the wizard target is this app's own VRSetupWizardStub; earlier it is looked
    // up in a separate package and is null when that package has no main activity.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      result = new Intent();
      result.setComponent(new ComponentName(context, VRSetupWizardStub.class));
      result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      result.putExtra("device_type", reason);
    } else {
      result = resolveLaunchIntent(context, "com.samsung.android.app.vrsetupwizardstub");

      if (result != null) {
        result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        result.putExtra("device_type", reason);
      }
    }

    return result;
  }

  /**
   * return Intent according to the launch reason.
   */
  public static Intent wizardIntentForReason(Context context, String vrSvcSrc,
      PendingIntent pending) {
    Logger.debug("reason=" + vrSvcSrc
        + " setupWizardComplete=" + VrSetupSettings.getVrSetupState(context));
    Intent result = null;
    // "setup_wizard" and "hmt" take the same path: an incomplete or skipped setup reopens the
    // setup wizard with reason 0, and only a completed setup reaches the wait screen. Matching
    // ignores case, so "HMT" also qualifies.
    if ("setup_wizard".equalsIgnoreCase(vrSvcSrc)) {
      if (!VrSetupSettings.isVrSetupCompleted(context)) {
        Logger.warn("setupWizardComplete=0! not completed!");
        result = setupWizardIntent(context, 0);
      } else if (VrSetupSettings.isVrSetupSkipped(context)) {
        Logger.warn("setupWizardComplete=2! not completed!");
        result = setupWizardIntent(context, 0);
      } else {
        result = buildWaitIntent(context, WaitActivity.class, pending);
      }
    } else if ("hmt".equalsIgnoreCase(vrSvcSrc)) {
      if (!VrSetupSettings.isVrSetupCompleted(context)) {
        Logger.warn("setupWizardComplete=0! not completed!");
        result = setupWizardIntent(context, 0);
      } else if (VrSetupSettings.isVrSetupSkipped(context)) {
        Logger.warn("setupWizardComplete=2! not completed!");
        result = setupWizardIntent(context, 0);
      } else {
        result = buildWaitIntent(context, WaitActivity.class, pending);
      }
    } else if ("splash".equalsIgnoreCase(vrSvcSrc)) {
      // Splash and daydream sources skip the setup checks and go straight to buildWaitIntent with
      // their own target activity.
      result = buildWaitIntent(context, SplashActivity.class, pending);
    } else if ("daydream".equalsIgnoreCase(vrSvcSrc)) {
      result = buildWaitIntent(context, SwitchDaydreamActivity.class, pending);
    } else {
      // An unknown source, including null, since equalsIgnoreCase(null) is false, leaves result
      // null.
      Logger.warn("unknown reason! reason=" + vrSvcSrc);
    }
    return result;
  }

  /**
   * @param context android context
   * @param destComponent destination component name.
   * @param pending pending intent to deliver.
   * @return Intent to launch specific wait activity.
   */
  private static Intent buildWaitIntent(Context context,
      Class<?> destComponent, PendingIntent pending) {
    // retrieve destination
    final Intent destination = PendingIntentCompat.extractIntent(pending);

    // The destination has already been extracted, so its data survives this cancel; because the
    // original PendingIntent is then invalid below API 24 (Android N), the branches below build
    // new PendingIntents instead of passing pending on.
    if (Build.VERSION.SDK_INT < 24 && pending != null) {
      // cancel pending intent before Android N.
      pending.cancel();
    }

    Logger.verbose("showInsertHMTPopup intent=" + destination
        + " pendingIntent=" + pending);

    final Intent wait;
    // A null destination, which includes a null pending, makes the method return null.
    if (destination != null) {
      wait = new Intent();

      // The destination must carry an explicit component, because getComponent() is used without a
      // null check here and below. If it names MonoActivity of this package,
      // null is returned and nothing is started. Otherwise the indication checks run in this
      // order, and only the first that applies is shown.
      if (destination.getComponent().getPackageName().equals(context.getPackageName())
          && destination.getComponent().getClassName()
          .equals(MonoActivity.class.getName())) {
        // prevent relaunch when monoActivity is send to wait activity.
        Logger.warn("MonoActivity detected! ignore cancel launching!");
        return null;
      } else if (DeviceModels.isModelOf(DeviceModel.Note7)) {
        // Note7 need to show battery safety indication
        Logger.info("start BatterySafetyActivity");
        wait.setClass(context, BatterySafetyActivity.class);
        wait.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      } else if (VrHelper.isLowPowerMode(context)) {
        // Power saving indication
        Logger.info("start PowerSavingActivity");
        wait.setClass(context, PowerSavingActivity.class);
        wait.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      } else if (VrHelper.isEasyModeOff(context)) {
        // EasyMode indication
        Logger.info("start EasyModeActivity");
        wait.setClass(context, EasyModeActivity.class);
        wait.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      } else if (DeviceFeatures.getFeatureResolutionType(context) == 0
          && VrHelper.isNonDefaultResolution(context)) {
        // screen resolution indication
        Logger.info("start ScreenResolutionActivity");
        wait.setClass(context, ScreenResolutionActivity.class);
        wait.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      } else {
        // The top activity is read before any PendingIntent is built and later handed to the wait
        // screen as top_activity.
        final ComponentName topActivity = VrHelper.getTopActivity(context);

        // List order is the order of the pending_intent extra; the resolution guide is inserted at
        // index 0 below, so default resolution gives [destination] and feature type 1 with a
        // non-default resolution gives [ResolutionManageActivity, destination].
        final List<PendingIntent> pendingIntents = new LinkedList<>();
        Logger.info("start WaitActivity topActivity=" + topActivity);
        // In scenario 2 with tutorial_completed unset or false, below N the launcher is queued in
        // place of the destination, carrying its package in extra_launch_package_on_start, while
        // from N the original pending is queued as is; launcherIntent is called on every version,
        // so it can update the stored home settings or return a guide intent.
        if (isVrHomeScenario(context) && !isTutorialCompleted(context)) {
          // launch the destination package after the tutorial in the VR-HOME scenario.
          final Intent destinationIntent = HybridVrResolver.launcherIntent(context);
          destinationIntent
              .putExtra("extra_launch_package_on_start",
                  destination.getComponent().getPackageName());

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pendingIntents.add(pending);
          } else {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching earlier PendingIntent
            // and replaces its extras; FLAG_ONE_SHOT lets it fire only once.
            pendingIntents
                .add(PendingIntent.getActivity(context, 0, destinationIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));
          }
        } else {
          // add pending intent as is.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pendingIntents.add(pending);
          } else {
            // re-create the pending intent on behalf of the system package.
            final Intent launchIntent = destination;

            final PendingIntent newPendingIntent =
                PendingIntent.getActivity(new FakeContext("android", context.getContentResolver()),
                    0, launchIntent, PendingIntent.FLAG_ONE_SHOT
                        | PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntents.add(newPendingIntent);

            Logger.verbose("newPendingIntent=" + newPendingIntent);
          }
        }

        // Resolution type 0 replaced the wait screen with ScreenResolutionActivity in the branch
        // above; type 1 keeps the wait screen and only queues the resolution guide ahead of the
        // launch.
        if (DeviceFeatures.getFeatureResolutionType(context) == 1
            && VrHelper.isNonDefaultResolution(context)) {
          // need reset resolution because it's not default resolution.
          Logger.verbose(context, "launch screen resolution change guide.");

          Intent resolutionIntent = new Intent(context, ResolutionManageActivity.class);
          resolutionIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
          resolutionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          // resolutionIntent and the destination intents share request code 0 but name different
          // components, so they stay separate PendingIntents and FLAG_UPDATE_CURRENT does not
          // merge them.
          pendingIntents
              .add(0, PendingIntent.getActivity(context, 0, resolutionIntent,
                  PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));
        }

        // destComponent decides the screen class only on this path; the indication branches above
        // do not use it.
        wait.setClass(context, destComponent);

        // using FLAG_ACTIVITY_NEW_TASK
        wait.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The LinkedList is copied into an ArrayList because putParcelableArrayListExtra takes an
        // ArrayList.
        wait.putParcelableArrayListExtra("pending_intent", new ArrayList<>(pendingIntents));
        wait.putExtra("top_activity", topActivity);

        // wait_title, wait_message and wait_image are copied from the destination only when
        // non-empty, while app_package_name is always set.
        final String title = destination.getStringExtra("wait_title");
        if (!TextUtils.isEmpty(title)) {
          wait.putExtra("wait_title", title);
        }

        wait.putExtra("app_package_name", destination.getComponent().getPackageName());

        final String message = destination.getStringExtra("wait_message");
        if (!TextUtils.isEmpty(message)) {
          wait.putExtra("wait_message", message);
        }

        final String animation = destination.getStringExtra("wait_image");
        if (!TextUtils.isEmpty(animation)) {
          wait.putExtra("wait_image", animation);
        }
      }

      return wait;
    } else {
      Logger.warn("pending is null. ignored!");
      return null;
    }
  }

  private static boolean isTutorialCompleted(Context context) {
    // A missing setting reads as false, so the tutorial counts as not completed until the flag is
    // written.
    return PublicSettings.getBoolean(context.getContentResolver(),
        "tutorial_completed", false);
  }

  private static boolean isVrHomeScenario(Context context) {
    // Scenario 2 is the same value for which homeActivityFor reads vr_home_uri.
    return VrHelper.getDefaultScenario(context) == 2;
  }

  public static Intent screenResolutionSettingsIntent() {
    // The intent is only built here, not started; from N it carries a vendor settings action and
    // below N an explicit screen-resolution class in com.android.settings, with no
    // FLAG_ACTIVITY_NEW_TASK in either case.
    final Intent intent = new Intent();
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        try {
          intent.setAction("com.samsung.settings.SCREEN_RESOLUTION_ACTIVITY");
        } catch (ActivityNotFoundException e) {
          Logger.error(e);
          // if action is not exist, redirect to display settings.
          intent.setAction(null);
          intent.setClassName("com.android.settings",
              "com.android.settings.Settings$DisplaySettingsActivity");
        }
      } else {
        intent.setClassName("com.android.settings",
            "com.android.settings.display.ScreenResolutionSettingsActivity");
      }
    } catch (ActivityNotFoundException e) {
      Logger.error(e.getMessage(), e);

      intent.setAction(null);
      // fall back to the main settings screen
      intent.setClassName("com.android.settings", "com.android.settings.Settings");
    }

    return intent;
  }

  /**
   * launch point of easy mode indication.
   */
  public static Intent easyModeSettingsIntent(Context context) {
    // From N the intent names EasyModeAppActivity in com.android.settings; below N it is returned
    // empty, with neither action nor component.
    final Intent intent = new Intent();
    try {
      // compatable with NOUGAT or later
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        intent.setClassName("com.android.settings",
            "com.android.settings.Settings$EasyModeAppActivity");
      }
    } catch (ActivityNotFoundException e) {
      Logger.error(e.getMessage(), e);

      try {
        intent.setAction(null);
        // fall back to the main settings screen
        intent.setClassName("com.android.settings", "com.android.settings.Settings");
      } catch (ActivityNotFoundException e2) {
        Logger.error("Setting not found", e2);
      }
    }

    return intent;
  }

  public static Intent powerSavingSettingsIntent(Context context) {
    final Intent intent = new Intent();
    try {
      // compatable with NOUGAT or later
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        PackageManager packageManager = context.getPackageManager();
        Intent checkIntent = new Intent();
        checkIntent.setAction("com.samsung.android.sm.ACTION_BATTERY");
        // resolveActivity returns null when no activity handles ACTION_BATTERY, which selects the
        // settings-class fallback below.
        boolean isSupportedSmartManager = checkIntent.resolveActivity(packageManager) != null;
        Logger.debug("isSmartManagerSupported()" + isSupportedSmartManager);
        if (isSupportedSmartManager) {
          // The target package comes from a floating feature value, with com.samsung.android.sm
          // passed as the default.
          String smartManagerPackageName = FloatingFeatureHelper.getStringWithDefault(
              "SEC_FLOATING_FEATURE_SMARTMANAGER_CONFIG_PACKAGE_NAME",
              "com.samsung.android.sm");
          Logger.verbose("smartManagerPackageName=" + smartManagerPackageName);
          intent.setAction("com.samsung.android.sm.ACTION_BATTERY");
          intent.setPackage(smartManagerPackageName);
        } else {
          try {
            // The vendor settings class is checked with resolveActivity, and an unresolved class
            // is turned into an ActivityNotFoundException so the catch below switches to the same
            // class name in com.android.settings.
            intent.setClassName("com.samsung.android.settings",
                "com.samsung.android.settings.Settings$GenericPowerSavingModeActivity");
            if (intent.resolveActivity(packageManager) == null) {
              throw new ActivityNotFoundException();
            }
          } catch (ActivityNotFoundException e3) {
            intent.setClassName("com.android.settings",
                "com.android.settings.Settings$GenericPowerSavingModeActivity");
          }
        }
      } else {
        // Below N the com.android.settings class is used directly, without a resolve check.
        intent.setClassName("com.android.settings",
            "com.android.settings.Settings$GenericPowerSavingModeActivity");
      }
    } catch (ActivityNotFoundException e) {
      Logger.error(e.getMessage(), e);

      try {
        intent.setAction(null);
        // fall back to the main settings screen
        intent.setClassName("com.android.settings", "com.android.settings.Settings");
      } catch (ActivityNotFoundException e2) {
        Logger.error("Setting not found", e2);
      }
    }

    return intent;
  }
}
