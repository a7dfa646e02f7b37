/*
 * Static helpers with no state beyond constants, grouped into system-property, settings and sysfs
 * access, VR-mode meta-data lookups, package and signature queries, process killing, headset
 * detection on USB, contact and network lookups, boot-time arithmetic and marker files found by a
 * hashed name. Most lookups catch their own exceptions and return null, false, an empty value or a
 * caller-given default, so callers test the result instead of handling errors. The VR mode read by
 * getVrMode feeds getVrModeFlags, isVrActivity and isHybridVrActivityLaunchable. isVrPackage
 * decides both who gets the undock guide and which processes killVrProcessesInternal stops.
 * killVrProcesses only broadcasts a request, while killVrProcessesInternal does the killing for
 * one user id.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.Process;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Surface;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the service, the controllers and the screens.
 */
public class VrHelper {
    /**
     * Meta-data key read at activity level and at application level; its value, "vr_only" or
     * "dual", is the VR mode.
     */
    private static final String VR_MODE_META = "com.samsung.android.vr.application.mode";
    private static final String VR_SYSTEM_PACKAGE = "com.samsung.android.hmt.vrsystem";
    /**
     * isOobeRunning compares the top activity's package with this one.
     */
    private static final String SETUP_WIZARD_PACKAGE = "com.samsung.android.app.vrsetupwizard";
    /**
     * Vendor id shared by both headset versions; a device matches only when its vendor id and
     * product id both equal one of these pairs.
     */
    private static final int SAMSUNG_VENDOR_ID = 0x04e8;
    private static final int GEAR_VR_V1_PRODUCT_ID = 0xa500;
    private static final int GEAR_VR_V2_PRODUCT_ID = 0xa502;
    /**
     * Exact package names, matched with equals by isListedPackage, not as prefixes.
     */
    private static final String[] LISTED_PACKAGES = {"com.android.systemui", "android", "com.android.phone",
            "com.samsung.android.hmt.vrsvc", VR_SYSTEM_PACKAGE};
    private static final String[] VR_PACKAGES = {"com.oculus.", "com.samsung.android.hmt.", "com.google.vr."};

    // ---- performance ----

    /** Pins a thread to the given cores through the vendor VR manager. */
    public static void setThreadAffinity(Context context, int tid, int[] cpus) {
        // Stays -1 when the call throws, so the log line can tell a missing manager from a real
        // result.
        int result = -1;
        try {
            result = GearVrManagerLocal.setThreadAffinity(context.getSystemService(VrManagerHelper.vrManagerServiceName), tid, cpus);
        } catch (NullPointerException e) {
            // the vendor VR manager is absent: no result to unbox
        }
        // The outcome is only logged; the caller gets nothing back either way.
        Logger.verbose("setThreadAffinity tid=" + tid + " cpus=" + java.util.Arrays.toString(cpus) + " result=" + result);
    }

    /** Turns the Adreno GPU's VR configuration on or off (Nougat builds write it to the kgsl node). */
    public static void setAdrenoConfigForNougat(Context context, boolean enabled) {
        SysfsWriter.write(context, "/sys/class/kgsl/kgsl-3d0/vr_mode", enabled ? "1" : "0");
    }

    /**
     * Takes the first non-empty value of ro.chipname, then ro.hardware, then Build.HARDWARE.
     */
    public static String getChipName() {
        String chip = SystemPropertiesCompat.get("ro.chipname");
        if (TextUtils.isEmpty(chip)) {
            chip = SystemPropertiesCompat.get("ro.hardware");
        }
        if (TextUtils.isEmpty(chip)) {
            chip = android.os.Build.HARDWARE;
        }
        // Returns "" rather than null when every source is empty.
        return chip == null ? "" : chip;
    }

    /**
     * An unset sys.hmt.connected property reads as false.
     */
    public static boolean isSysHmtConnected() {
        return SystemPropertiesCompat.getBoolean("sys.hmt.connected", false);
    }

    /** The relay mode is present when its sysfs node exists. */
    public static boolean isRmodeEnabled() {
        // Only the node's existence is checked; its contents are not read.
        return SysfsWriter.resolve("/sys/devices/virtual/relay_on").exists();
    }

    // ---- state ----

    /** Sends a SurfaceFlinger transaction with the given code and one int value. */
    public static void updateSurfaceComposer(int code, int value) {
        IBinder flinger = ServiceManager.getService("SurfaceFlinger");
        // Without the SurfaceFlinger binder the transaction is skipped with a warning, not an
        // error.
        if (flinger == null) {
            Logger.warn("updateSurfaceComposer no SurfaceFlinger code=" + code);
            return;
        }
        // A pooled Parcel must go back with recycle; the finally block does that even when
        // transact throws.
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.ui.ISurfaceComposer");
            data.writeInt(value);
            // Flags 0 make a two-way call, but with a null reply parcel nothing of the answer is
            // read.
            flinger.transact(code, data, null, 0);
        } catch (Exception e) {
            // Any failure, including a RemoteException from the binder, is logged and swallowed.
            Logger.error(e);
        } finally {
            data.recycle();
        }
    }

    public static boolean isLowPowerMode(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not in power-save mode.
        return pm != null && pm.isPowerSaveMode();
    }

    /** True when the easy (simplified home) mode is on, which VR cannot run with. */
    public static boolean isEasyModeOff(Context context) {
        // Returns true only when easy_mode_switch is 0; an unset value defaults to 1 and so gives
        // false.
        return Settings.System.getInt(context.getContentResolver(), "easy_mode_switch", 1) == 0;
    }

    public static boolean isOobeRunning(Context context, ComponentName topActivity) {
        // Only the top activity's package is compared; a null component gives false.
        return topActivity != null && SETUP_WIZARD_PACKAGE.equals(topActivity.getPackageName());
    }

    /** 1 global, 2 China: the forced scenario bits of default_scenario, else the SIM's country. */
    public static int getDefaultScenario(Context context) {
        // Bit 0x100 is cleared before the check, so 0x102 reads as 2 (China) and 0x100 reads as 0,
        // which falls through to the SIM.
        int scenario = GlobalSettings.getInt(context.getContentResolver(), "default_scenario", 0) & ~0x100;
        if (scenario == 1 || scenario == 2) {
            return scenario;
        }
        // Any other masked value, including the default 0, uses the SIM: MCC "460" gives 2, any
        // other MCC, or "000" with no SIM, gives 1.
        return "460".equals(getMccFromSim(context)) ? 2 : 1;
    }

    /** A headset is attached on USB. */
    public static boolean isGearVrAttached(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // No USB service or no device list means no headset.
        if (usbManager == null || usbManager.getDeviceList() == null) {
            return false;
        }
        // Returns at the first attached device that is either headset version.
        for (Map.Entry<String, UsbDevice> entry : usbManager.getDeviceList().entrySet()) {
            if (isGearVrDevice(entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    public static void setTaCharging(Context context, boolean enabled) {
        // Writes "1" to enable and "0" to disable.
        SysfsWriter.write(context, "/sys/class/power_supply/battery/hmt_ta_charge", enabled ? "1" : "0");
    }

    public static void setTaConnected(Context context, String value) {
        // The value is written as given, with no check.
        SysfsWriter.write(context, "/sys/class/power_supply/battery/hmt_ta_connected", value);
    }

    public static void setInhibitBackButtonLongpress(Context context, boolean inhibit) {
        // Stored in system settings as 1 or 0.
        Settings.System.putInt(context.getContentResolver(), "inhibit_back_longpress", inhibit ? 1 : 0);
    }

    // ---- launching ----

    /** The running task's top activity; an empty component when none is known. */
    public static ComponentName getTopActivity(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the front task is requested.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity;
            }
        } catch (Exception e) {
            // A failure, such as a missing ActivityManager, is logged and falls through to the
            // empty component.
            Logger.error(e);
        }
        // An empty component rather than null lets callers read its package without a null check;
        // getVrMode treats the empty package as no VR mode.
        return new ComponentName("", "");
    }

    /** The VR mode of an activity: its own meta-data value, else its application's ("vr_only", "dual"). */
    private static String getVrMode(Context context, ComponentName component) {
        // A null component or an empty package has no VR mode.
        if (component == null || TextUtils.isEmpty(component.getPackageName())) {
            return null;
        }
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA);
            // The activity's own value wins; the application's is read only when the activity has
            // none, so an app marked "vr_only" can hold one "dual" activity.
            String mode = info.metaData == null ? null : info.metaData.getString(VR_MODE_META);
            return mode != null ? mode : getApplicationMetaData(context, component.getPackageName(), VR_MODE_META);
        } catch (Exception e) {
            // A missing activity or any lookup failure means no mode.
            return null;
        }
    }

    /** The VR mode flags of an activity: bit 1 launch its VR twin (a "dual" activity), bit 2 leave it alone (a VR activity). */
    public static int getVrModeFlags(Context context, ComponentName component) {
        String mode = getVrMode(context, component);
        // "dual" gives 1, "vr_only" gives 2, null or any other text gives 0; the two bits are
        // never set together here.
        return "dual".equals(mode) ? 1 : "vr_only".equals(mode) ? 2 : 0;
    }

    public static String formatVrFlags(int flags) {
        // For example 3 gives "0x3 LAUNCH_VR IGNORE" and 0 gives "0x0".
        return "0x" + Integer.toHexString(flags) + ((flags & 1) != 0 ? " LAUNCH_VR" : "") + ((flags & 2) != 0 ? " IGNORE" : "");
    }

    public static boolean isVrActivity(Context context, ComponentName component) {
        return "vr_only".equals(getVrMode(context, component));
    }

    /** The VR twin of a 2D activity: the first VR activity of its package. */
    public static ComponentName getHybridVrActivity(Context context, ComponentName component) {
        try {
            // Activities are checked in the order the package info lists them; the first whose
            // mode is "vr_only" wins.
            PackageInfo info = context.getPackageManager().getPackageInfo(component.getPackageName(), PackageManager.GET_ACTIVITIES);
            for (ActivityInfo activity : info.activities) {
                ComponentName candidate = new ComponentName(activity.packageName, activity.name);
                if (isVrActivity(context, candidate)) {
                    return candidate;
                }
            }
        } catch (Exception e) {
            // A null component, an unknown package or a package info with no activities throws
            // inside the try, is logged, and gives null.
            Logger.error(e);
        }
        return null;
    }

    public static boolean isHybridVrActivityLaunchable(Context context, ComponentName component) {
        // True only for "dual", the same case as bit 1 of getVrModeFlags.
        return "dual".equals(getVrMode(context, component));
    }

    public static String getTaskAffinity(Context context, ComponentName component) {
        if (component == null) {
            return null;
        }
        try {
            // Flags 0 are enough, since taskAffinity needs no meta-data; any failure gives null.
            return context.getPackageManager().getActivityInfo(component, 0).taskAffinity;
        } catch (Exception e) {
            return null;
        }
    }

    /** The VR display needs another resolution than the one set (tethered headsets take any). */
    public static boolean needsDisplayTweak(Context context, boolean tethered) {
        // True only for an untethered headset with a forced display size.
        return !tethered && isNonDefaultResolution(context);
    }

    public static boolean needsDisplayTweakAlt(Context context, boolean tethered) {
        // The tethered counterpart of needsDisplayTweak: true only for a tethered headset with a
        // forced display size.
        return tethered && isNonDefaultResolution(context);
    }

    /** The user chose a display size other than the panel's own. */
    public static boolean isNonDefaultResolution(Context context) {
        String size = Settings.Global.getString(context.getContentResolver(), "display_size_forced");
        // Any non-empty display_size_forced value counts; unset or empty means no forced size.
        return !TextUtils.isEmpty(size);
    }

    public static boolean startActivityWithFlags(Context context, ComponentName component, int flags) {
        try {
            // Started as the current user, not as the user this process runs as.
            Intent intent = new Intent().setComponent(component).addFlags(flags);
            UserContextCompat.startActivityAsUser(context, intent, UserHandleCompat.currentUser);
            return true;
        } catch (Exception e) {
            Logger.error(e);
            // False tells the caller the start failed; the cause, such as an unknown component, is
            // only logged.
            return false;
        }
    }

    /** Sends a broadcast of this app as the current user; callers hand it an intent for one of its receivers. */
    public static void startActivityAsCurrentUser(Intent intent) {
        // No context is passed, so the running application is used; null when called before it
        // exists.
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            Logger.error("startActivityAsCurrentUser no application");
            return;
        }
        if (intent.getComponent() == null && intent.getPackage() == null) {
            // An intent with neither component nor package is limited to this app's own package,
            // so it reaches no other app.
            intent.setPackage(context.getPackageName());
        }
        context.sendBroadcastAsUser(intent, UserHandleCompat.currentUser);
    }

    /** VR apps other than the VR system get the guide to undock before granting permissions. */
    public static boolean showUndockGuide(Context context, String packageName) {
        // A null package gives false, and the VR system package is excluded even though it may
        // carry the VR meta-data.
        return packageName != null && !VR_SYSTEM_PACKAGE.equals(packageName) && isVrPackage(context, packageName);
    }

    public static String getOrientationName(int orientation) {
        switch (orientation) {
            case Surface.ROTATION_0: return "ROTATION_0";
            case Surface.ROTATION_90: return "ROTATION_90";
            case Surface.ROTATION_180: return "ROTATION_180";
            case Surface.ROTATION_270: return "ROTATION_270";
            // For example 7 gives "UNKNOWN(7)".
            default: return "UNKNOWN(" + orientation + ")";
        }
    }

    // ---- packages ----

    public static long getPackageVersionCode(Context context, String packageName) {
        // -1 means not installed or a version code that is not a number.
        return getPackageVersionCodeOrDefault(context, packageName, -1L);
    }

    public static long getPackageVersionCodeOrDefault(Context context, String packageName, long def) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // The version code comes from PackageVersion as text and is parsed as a long; a
            // missing package or a non-numeric code gives def.
            return Long.parseLong(new PackageVersion(0, 0, info).versionCode);
        } catch (Exception e) {
            return def;
        }
    }

    public static String getPackageVersionName(Context context, String packageName) {
        try {
            // Null when the package is not installed.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            // Falls back to the package name itself, so callers always have something to show.
            return packageName;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters; flags 0 fetch the minimum.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A VR package declares the VR mode meta-data in its application. */
    public static boolean isVrPackage(Context context, String packageName) {
        // Only the application-level key counts, so a package marked only on single activities is
        // not a VR package here.
        return !TextUtils.isEmpty(getApplicationMetaData(context, packageName, VR_MODE_META));
    }

    public static String getApplicationMetaData(Context context, String packageName, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Any meta-data type becomes text through toString, so an integer 1 gives "1".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The VR system package is installed with this app's signature, and the uid (or user id) is its own or a user's. */
    public static boolean isVrSystemSigned(Context context, int uid) {
        PackageManager pm = context.getPackageManager();
        // Both gates must pass first: the VR system package is installed and its signature matches
        // this app's; otherwise the uid is never looked at.
        if (!isPackageInstalled(context, VR_SYSTEM_PACKAGE)
                || pm.checkSignatures(VR_SYSTEM_PACKAGE, context.getPackageName()) != PackageManager.SIGNATURE_MATCH) {
            return false;
        }
        // Uids below FIRST_APPLICATION_UID are system uids and pass with no package check; for
        // example uid 1000 passes once the signature gate holds.
        if (uid < Process.FIRST_APPLICATION_UID) {
            return true;
        }
        // An app uid passes only when one of its packages is the VR system package; a uid shared
        // by several packages passes if any of them is.
        String[] packages = pm.getPackagesForUid(uid);
        if (packages != null) {
            for (String p : packages) {
                if (VR_SYSTEM_PACKAGE.equals(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** This app is signed with the platform key. */
    public static boolean isAndroidSigned(Context context) {
        // Compares the signature of the "android" package with this app's.
        return context.getPackageManager().checkSignatures("android", context.getPackageName()) == PackageManager.SIGNATURE_MATCH;
    }

    public static boolean isVrServiceSystemApp(Context context) {
        // Reads FLAG_SYSTEM from this app's own ApplicationInfo.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** Packages whose notifications are never relayed into the headset. */
    public static boolean isListedPackage(String packageName) {
        // A null package gives false, since no listed name equals null.
        for (String p : LISTED_PACKAGES) {
            if (p.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static String getBuildTime(Context context) {
        // Build.TIME is formatted in the default locale's date and time style.
        return java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(android.os.Build.TIME));
    }

    // ---- processes ----

    /** Asks this app's KillReceiver to kill the VR processes as the current user. */
    public static void killVrProcesses(Context context, boolean killHome, ComponentName topActivity) {
        // Limited to this package and sent as the current user, so only this app's receiver for
        // that user gets the request.
        Intent intent = new Intent("com.samsung.intent.action.KILL_PROCESSES");
        intent.setPackage(context.getPackageName());
        intent.putExtra("killHome", killHome);
        intent.putExtra("topActivity", topActivity);
        context.sendBroadcastAsUser(intent, UserHandleCompat.currentUser);
    }

    /** Kills the running VR packages of the user, the top activity's and the home's only when asked. */
    public static void killVrProcessesInternal(Context context, int userId, boolean killHome, ComponentName topActivity) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String home = null;
        // The home package is resolved once before the loop; when no home resolves, no package
        // counts as home.
        ComponentName homeComponent = HybridVrResolver.resolveHomeComponent(context);
        if (homeComponent != null) {
            home = homeComponent.getPackageName();
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // No process list means nothing to kill.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Processes of other users are skipped, by the user id derived from each uid.
            if (process.pkgList == null || UserHandleCompat.getUserId(process.uid) != userId) {
                continue;
            }
            for (String packageName : process.pkgList) {
                boolean isHome = packageName.equals(home);
                boolean isTop = topActivity != null && packageName.equals(topActivity.getPackageName());
                // This app and the top activity's package are always spared; home is spared unless
                // killHome, so with killHome true a VR home package is stopped like the rest.
                if (context.getPackageName().equals(packageName) || (isHome && !killHome) || isTop) {
                    continue;
                }
                // Only packages that pass isVrPackage are force-stopped; other running packages
                // stay.
                if (isVrPackage(context, packageName)) {
                    Logger.verbose(context, "kill vr process " + packageName);
                    ActivityManagerCompat.forceStopPackage(am, packageName);
                }
            }
        }
    }

    public static void killPackageProcesses(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only background processes are killed; a package in the foreground keeps running.
        am.killBackgroundProcesses(packageName);
    }

    /** Kills the background processes of every running package but the given one. */
    public static void killBackgroundProcesses2(Context context, String keepPackage) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null) {
                continue;
            }
            for (String packageName : process.pkgList) {
                // Every package but keepPackage and this app is asked; a null keepPackage spares
                // only this app, and a package in several processes is asked once per process.
                if (!packageName.equals(keepPackage) && !packageName.equals(context.getPackageName())) {
                    am.killBackgroundProcesses(packageName);
                }
            }
        }
    }

    // ---- USB ----

    public static boolean isGearVrDevice(UsbDevice device) {
        // True for either headset version.
        return isGearVrV1Device(device) || isGearVrV2Device(device);
    }

    public static boolean isGearVrV1Device(UsbDevice device) {
        // A null device gives false.
        return device != null && device.getVendorId() == SAMSUNG_VENDOR_ID && device.getProductId() == GEAR_VR_V1_PRODUCT_ID;
    }

    public static boolean isGearVrV2Device(UsbDevice device) {
        return device != null && device.getVendorId() == SAMSUNG_VENDOR_ID && device.getProductId() == GEAR_VR_V2_PRODUCT_ID;
    }

    // ---- contacts and network ----

    public static String getContactNameByPhone(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // The number is URI-encoded and matched through the PhoneLookup filter, which the contacts
        // provider does.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // When several contacts match, the first row's name is used.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // Null also when the query fails or no contact matches.
        return null;
    }

    /** The contact's photo, or the given default. */
    public static Bitmap getContactPhoto(Context context, String number, Bitmap def) {
        if (TextUtils.isEmpty(number)) {
            return def;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Builds the contact's URI from the _ID of the first match, then opens that
                // contact's photo stream.
                Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Long.toString(cursor.getLong(0)));
                InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contact);
                if (in != null) {
                    try {
                        Bitmap photo = BitmapFactory.decodeStream(in);
                        // An image that does not decode gives the default.
                        return photo != null ? photo : def;
                    } finally {
                        // The stream is closed even when decoding throws.
                        StreamUtils.closeQuietly(in);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // The default covers no match, no photo and any failure.
        return def;
    }

    /** Crops a bitmap to a circle of the given size with a border of the given colour and width. */
    public static Bitmap createCircleBitmap(Bitmap source, int size, int borderColor, int borderWidth) {
        if (source == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = size / 2f;
        // The filled circle is a mask whose radius leaves room for the border.
        canvas.drawCircle(radius, radius, radius - borderWidth, paint);
        // SRC_IN keeps source pixels only where the mask is opaque, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The whole source is stretched to size by size, ignoring its aspect ratio.
        canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), new Rect(0, 0, size, size), paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            border.setStrokeWidth(borderWidth);
            // The stroke is centred half a border width inside the edge, so it spans from the mask
            // edge to the bitmap edge: size 100 with border 4 gives radius 50, mask radius 46 and
            // a stroke from 46 to 50.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);
        }
        return output;
    }

    public static String getLocalizedPhoneNumber(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        // The country comes from the default locale, not the SIM; when formatNumber gives null the
        // number is returned unchanged.
        String formatted = PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
        return formatted != null ? formatted : number;
    }

    /** The SIM's mobile country code, "000" when there is none. */
    public static String getMccFromSim(Context context) {
        String operator = getSimOperator(context);
        // An operator "12345" gives MCC "123"; anything shorter than 3 characters, including "",
        // gives "000".
        return operator.length() >= 3 ? operator.substring(0, 3) : "000";
    }

    /** The SIM's mobile network code, "00" when there is none. */
    public static String getMncFromSim(Context context) {
        String operator = getSimOperator(context);
        // An operator "12345" gives MNC "45"; exactly 3 characters or fewer gives "00".
        return operator.length() > 3 ? operator.substring(3) : "00";
    }

    private static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // No telephony service or no SIM operator gives "", so both callers fall back to their
        // defaults.
        return operator == null ? "" : operator;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no ConnectivityManager or no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Connected is required as well as the Wi-Fi type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isRoaming(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Roaming is reported even when the network is not connected.
        return info != null && info.isRoaming();
    }

    public static String getDeviceName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        // Falls back to Build.MODEL when no device name is set.
        return TextUtils.isEmpty(name) ? android.os.Build.MODEL : name;
    }

    /** Hands the headset's model and serial to the update client of the phone, which reports them to its server. */
    public static void sendSerialToFotaServer(Context context, String model, String serial) {
        Intent intent = new Intent("com.samsung.intent.action.HMT_SERIAL_REPORT");
        intent.putExtra("model", model);
        intent.putExtra("serial", serial);
        // No package is set, so any receiver of the action that holds the permission gets the
        // broadcast, and only such receivers.
        context.sendBroadcastAsUser(intent, UserHandleCompat.currentUser, "com.samsung.android.hmt.permission.READ_SECURE_SETTINGS");
    }

    // ---- boot times ----

    /** When boot completed, as the wall clock time the service stored; the given time when unknown. */
    public static long getLastBootCompletedTime(Context context, long def) {
        // The caller's default is returned when the setting is unset.
        return VrSettings.getLong(context.getContentResolver(), "last_boot_completed_time", def);
    }

    /** When the system server started, as a wall clock time. */
    public static long getSystemServerStartTime(Context context, long now) {
        // A missing property reads as -1 and is clamped to 0, which treats the server as started
        // at boot.
        long startElapsed = SystemPropertiesCompat.getInt("sys.system_server.start_elapsed", -1);
        if (startElapsed < 0) {
            startElapsed = 0;
        }
        // now 1,000,000 with 50,000 ms since boot and a start at 2,000 ms gives 1,000,000 - 48,000
        // = 952,000.
        return now - (SystemClock.elapsedRealtime() - startElapsed);
    }

    /** When the phone booted, as a wall clock time in milliseconds. */
    public static long getBootTimeSeconds() {
        // Wall clock minus time since boot: 10,000,000 now and 4,000,000 elapsed gives 6,000,000.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    // ---- sdcard markers ----

    /**
     * The marker file in the storage root whose name has the given SHA-256 digest. The label
     * names the marker in the log only.
     */
    public static File findSdcardFile(String label, String sha256) {
        // Only the storage root is searched, not its subdirectories.
        return findSdcardFileIn(label, sha256, Environment.getExternalStorageDirectory());
    }

    private static File findSdcardFileIn(String label, String sha256, File dir) {
        // A null directory, or one that cannot be listed, gives no match.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Each entry's name is hashed and compared as hex ignoring case; the first match
                // in listFiles order, which is not defined, is returned.
                if (sha256.equalsIgnoreCase(CryptoUtils.sha256(file.getName()))) {
                    Logger.verbose("marker found " + label);
                    return file;
                }
            }
        }
        return null;
    }

    public static boolean hasSdcardFile(String label, String sha256) {
        return findSdcardFile(label, sha256) != null;
    }

    public static boolean hasSdcardFileIn(String label, String sha256, File dir) {
        return findSdcardFileIn(label, sha256, dir) != null;
    }

    /** The first line of the marker file in dir, trimmed; null when there is none. */
    public static String readSdcardFile(String label, String sha256, File dir) {
        List<String> lines = readSdcardLines(label, sha256, dir);
        // Blank lines were already dropped, so this is the first non-blank line.
        return lines.isEmpty() ? null : lines.get(0).trim();
    }

    /** The non-empty lines of the marker file in dir; empty when there is none. */
    public static List<String> readSdcardLines(String label, String sha256, File dir) {
        File file = findSdcardFileIn(label, sha256, dir);
        if (file == null) {
            // The shared empty list cannot be modified; a found file gets a new ArrayList instead.
            return Collections.emptyList();
        }
        List<String> lines = new ArrayList<String>();
        try {
            InputStream in = FileUtils.openFile(file);
            String text;
            try {
                // The whole file is read into memory and decoded as UTF-8.
                text = new String(StreamUtils.readAll(in), "UTF-8");
            } finally {
                StreamUtils.closeQuietly(in);
            }
            // Split on "\n" only; trimming then removes the "\r" of CRLF endings and surrounding
            // spaces.
            for (String line : text.split("\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        } catch (Exception e) {
            // A read failure is logged and leaves the list empty, since lines are added only after
            // the whole read succeeds.
            Logger.error(e);
        }
        return lines;
    }

    // ---- other ----

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned as is, so the caller shares it with the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size reports -1, which is raised to 1, giving at least a
        // 1 by 1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Changes the drawable's bounds, which stay set after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
