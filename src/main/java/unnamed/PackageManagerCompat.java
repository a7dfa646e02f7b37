/*
 * Gives access to hidden PackageManager methods and permission-flag constants by reflection, and
 * one static block chooses what to look up by API level. Each wrapper calls its cached Method
 * handle. Some wrappers check the handle for null first and then return false or null; others call
 * straight through. Flag constants come from the platform fields when those are looked up, and
 * otherwise from fixed bit literals, so callers can build masks for getPermissionFlags and
 * updatePermissionFlags on any level. getPackageUidAsUser alone calls Method.invoke directly, so
 * that a NameNotFoundException from the platform reaches the caller.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class PackageManagerCompat {
    private static final Class<?> packageManagerClass = PackageManager.class;

    /**
     * Set only on API 26 and up. It serves as the parameter type when the add and remove listener
     * methods are looked up.
     */
    private static Class<?> onPermissionsChangedListenerClass;

    private static Method isPermissionReviewModeEnabledMethod;

    private static Method addOnPermissionsChangeListenerMethod;

    private static Method removeOnPermissionsChangeListenerMethod;

    /**
     * On API 24 and up, this field and getInstalledPackagesMethod both hold
     * getInstalledPackagesAsUser(int, int). On API 23 both hold getInstalledPackages(int, int).
     * Below 23 both are null.
     */
    private static Method getInstalledPackagesAsUserMethod;

    private static Method getInstalledPackagesMethod;

    private static Method loadUnbadgedItemIconMethod;

    private static Method getPackageUidAsUserMethod;

    private static Field flagPermissionReviewRequiredField;
    /**
     * Below API 24 this is the literal 0x40. From 24 on it is read from the platform field, with
     * 0x40 handed to getFieldValue.
     */
    public static int permissionFlagReviewRequired;

    private static Method getPermissionFlagsMethod;

    private static Method updatePermissionFlagsMethod;

    private static Method grantRuntimePermissionMethod;

    private static Method revokeRuntimePermissionMethod;

    /**
     * Looked up only on API 23 and up. Below that, the public values below are set directly to
     * literals.
     */
    private static Field flagPermissionUserSetField;
    private static Field flagPermissionUserFixedField;
    private static Field flagPermissionPolicyFixedField;
    private static Field flagPermissionRevokeOnUpgradeField;
    private static Field flagPermissionSystemFixedField;
    private static Field flagPermissionGrantedByDefaultField;
    /**
     * In the fallback case these are the distinct single bits 0x01, 0x02, 0x04, 0x08, 0x10 and
     * 0x20, so they can be ORed together. For example, permissionFlagUserSet |
     * permissionFlagUserFixed gives 0x03.
     */
    public static int permissionFlagUserSet;
    public static int permissionFlagUserFixed;
    public static int permissionFlagPolicyFixed;
    public static int permissionFlagRevokeOnUpgrade;
    public static int permissionFlagSystemFixed;
    public static int permissionFlagGrantedByDefault;

    private static Method getDefaultBrowserPackageNameAsUserMethod;

    private static Method setDefaultBrowserPackageNameAsUserMethod;

    /**
     * The handle exists only from API 23. The value -1 is handed to invoke as its second argument;
     * it differs from any OR of the non-negative flag bits above.
     */
    public static int getPermissionFlags(PackageManager pm, String packageName, String permission, UserHandle user) {
        return ReflectUtil.invoke(pm, -1, getPermissionFlagsMethod, packageName, permission, user);
    }

    /**
     * With the fallback bits, a flagMask of 0x03 covers the user-set and user-fixed bits, and
     * flagValues 0x01 within that mask carries only the user-set bit.
     */
    public static void updatePermissionFlags(PackageManager pm, String packageName, String permission, int flagMask, int flagValues, UserHandle user) {
        ReflectUtil.invoke(pm, null, updatePermissionFlagsMethod, packageName, permission, flagMask, flagValues, user);
    }

    /**
     * The handle exists only from API 23, and unlike the default-browser and review-mode wrappers,
     * this one does no null check.
     */
    public static void revokeRuntimePermission(PackageManager pm, String packageName, String permission, UserHandle user) {
        ReflectUtil.invoke(pm, null, revokeRuntimePermissionMethod, packageName, permission, user);
    }

    /**
     * The handle exists only from API 23 and is called without a null check, like
     * revokeRuntimePermission.
     */
    public static void grantRuntimePermission(PackageManager pm, String packageName, String permission, UserHandle user) {
        ReflectUtil.invoke(pm, null, grantRuntimePermissionMethod, packageName, permission, user);
    }

    /**
     * On API 23 this reaches getInstalledPackages(int, int), because the static block copies that
     * handle into getInstalledPackagesAsUserMethod.
     */
    @TargetApi(24)
    public static List<PackageInfo> getInstalledPackagesAsUser(PackageManager pm, int flags, int userId) {
        return ReflectUtil.invoke(pm, null, getInstalledPackagesAsUserMethod, flags, userId);
    }

    @TargetApi(24)
    public static Drawable loadUnbadgedItemIcon(PackageManager pm, PackageItemInfo itemInfo, ApplicationInfo appInfo) {
        return ReflectUtil.invoke(pm, null, loadUnbadgedItemIconMethod, itemInfo, appInfo);
    }

    /**
     * Returns null without calling anything whenever the handle is null, which includes every
     * level below 24.
     */
    public static String getDefaultBrowserPackageNameAsUser(PackageManager pm, int user) {
        if(getDefaultBrowserPackageNameAsUserMethod != null) {
            return ReflectUtil.invoke(pm, null, getDefaultBrowserPackageNameAsUserMethod, user);
        }
        return null;
    }

    /**
     * Returns false without calling anything when the handle is null; false is also the value
     * handed to invoke.
     */
    public static boolean setDefaultBrowserPackageNameAsUser(PackageManager pm, String packageName, int userId) {
        if(setDefaultBrowserPackageNameAsUserMethod != null) {
            return ReflectUtil.invoke(pm, false, setDefaultBrowserPackageNameAsUserMethod, packageName, userId);
        }
        return false;
    }

    /**
     * The handle is looked up only from API 26, so below that level this always returns false.
     */
    public static boolean isPermissionReviewModeEnabled(PackageManager pm) {
        if(isPermissionReviewModeEnabledMethod != null) {
            return ReflectUtil.invoke(pm, false, isPermissionReviewModeEnabledMethod);
        }
        return false;
    }

    /**
     * Unlike the other wrappers, this one calls Method.invoke directly. An
     * InvocationTargetException whose cause is a NameNotFoundException is unwrapped and rethrown
     * as that checked exception. Access errors and any other cause are logged and wrapped in
     * IllegalStateException.
     */
    @TargetApi(24)
    public static int getPackageUidAsUser(PackageManager pm, String packageName, int userId) throws PackageManager.NameNotFoundException {
        if(getPackageUidAsUserMethod != null) {
            try {
                // The cast unboxes the Integer returned by invoke into an int.
                return (Integer)getPackageUidAsUserMethod.invoke(pm, packageName, userId);
            } catch (IllegalAccessException e) {
                Logger.error(e);
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // Checking the cause keeps a missing package distinct from a platform failure for
                // callers that catch NameNotFoundException.
                if(e.getCause() instanceof PackageManager.NameNotFoundException) {
                    throw (PackageManager.NameNotFoundException)e.getCause();
                } else {
                    Logger.error(e);
                    throw new IllegalStateException(e);
                }
            }
        } else {
            // Reached whenever the handle is null, which is the case on every level below 24.
            throw new IllegalStateException("do not call getPackageUidAsUser under android N");
        }
    }

    static {
        // The listener interface is resolved before the add and remove lookups because it is their
        // parameter type.
        if(Build.VERSION.SDK_INT >= 26) {
            onPermissionsChangedListenerClass = ReflectUtil.forName("android.content.pm.PackageManager$OnPermissionsChangedListener");
            isPermissionReviewModeEnabledMethod = ReflectUtil.findMethod(packageManagerClass, "isPermissionReviewModeEnabled");
            addOnPermissionsChangeListenerMethod = ReflectUtil.findMethod(packageManagerClass, "addOnPermissionsChangeListener", onPermissionsChangedListenerClass);
            removeOnPermissionsChangeListenerMethod = ReflectUtil.findMethod(packageManagerClass, "removeOnPermissionsChangeListener", onPermissionsChangedListenerClass);
        } else {
            onPermissionsChangedListenerClass = null;
            isPermissionReviewModeEnabledMethod = null;
            addOnPermissionsChangeListenerMethod = null;
            removeOnPermissionsChangeListenerMethod = null;
        }
        // API 23 gets the older two-int getInstalledPackages overload under both fields, and the
        // icon and uid handles stay null there.
        if(Build.VERSION.SDK_INT >= 24) {
            getInstalledPackagesAsUserMethod = ReflectUtil.findMethod(packageManagerClass, "getInstalledPackagesAsUser", int.class, int.class);
            getInstalledPackagesMethod = getInstalledPackagesAsUserMethod;
            loadUnbadgedItemIconMethod = ReflectUtil.findMethod(packageManagerClass, "loadUnbadgedItemIcon", PackageItemInfo.class, ApplicationInfo.class);
            getPackageUidAsUserMethod = ReflectUtil.findMethod(packageManagerClass, "getPackageUidAsUser", String.class, int.class);
        } else if(Build.VERSION.SDK_INT >= 23) {
            getInstalledPackagesMethod = ReflectUtil.findMethod(packageManagerClass, "getInstalledPackages", int.class, int.class);
            getInstalledPackagesAsUserMethod = getInstalledPackagesMethod;
            loadUnbadgedItemIconMethod = null;
            getPackageUidAsUserMethod = null;
        } else {
            getInstalledPackagesMethod = null;
            getInstalledPackagesAsUserMethod = null;
            loadUnbadgedItemIconMethod = null;
            getPackageUidAsUserMethod = null;
        }
        // For example, on API 23 permissionFlagReviewRequired is 0x40 with no reflection at all.
        if(Build.VERSION.SDK_INT >= 24) {
            flagPermissionReviewRequiredField = ReflectUtil.findField(packageManagerClass, "FLAG_PERMISSION_REVIEW_REQUIRED");
            permissionFlagReviewRequired = ReflectUtil.getFieldValue(null, 0x40, flagPermissionReviewRequiredField);
        } else {
            flagPermissionReviewRequiredField = null;
            permissionFlagReviewRequired = 0x40;
        }
        // The four permission methods and the six flag fields are all looked up together, only on
        // API 23 and up.
        if(Build.VERSION.SDK_INT >= 23) {
            getPermissionFlagsMethod = ReflectUtil.findMethod(packageManagerClass, "getPermissionFlags", String.class, String.class, UserHandle.class);
            updatePermissionFlagsMethod = ReflectUtil.findMethod(packageManagerClass, "updatePermissionFlags", String.class, String.class, int.class, int.class, UserHandle.class);
            grantRuntimePermissionMethod = ReflectUtil.findMethod(packageManagerClass, "grantRuntimePermission", String.class, String.class, UserHandle.class);
            revokeRuntimePermissionMethod = ReflectUtil.findMethod(packageManagerClass, "revokeRuntimePermission", String.class, String.class, UserHandle.class);
            flagPermissionUserSetField = ReflectUtil.findField(packageManagerClass, "FLAG_PERMISSION_USER_SET");
            flagPermissionUserFixedField = ReflectUtil.findField(packageManagerClass, "FLAG_PERMISSION_USER_FIXED");
            flagPermissionPolicyFixedField = ReflectUtil.findField(packageManagerClass, "FLAG_PERMISSION_POLICY_FIXED");
            flagPermissionRevokeOnUpgradeField = ReflectUtil.findField(packageManagerClass, "FLAG_PERMISSION_REVOKE_ON_UPGRADE");
            flagPermissionSystemFixedField = ReflectUtil.findField(packageManagerClass, "FLAG_PERMISSION_SYSTEM_FIXED");
            flagPermissionGrantedByDefaultField = ReflectUtil.findField(packageManagerClass, "FLAG_PERMISSION_GRANTED_BY_DEFAULT");
            permissionFlagUserSet = ReflectUtil.getFieldValue(null, 0x01, flagPermissionUserSetField);
            permissionFlagUserFixed = ReflectUtil.getFieldValue(null, 0x02, flagPermissionUserFixedField);
            permissionFlagPolicyFixed = ReflectUtil.getFieldValue(null, 0x04, flagPermissionPolicyFixedField);
            permissionFlagRevokeOnUpgrade = ReflectUtil.getFieldValue(null, 0x08, flagPermissionRevokeOnUpgradeField);
            permissionFlagSystemFixed = ReflectUtil.getFieldValue(null, 0x10, flagPermissionSystemFixedField);
            permissionFlagGrantedByDefault = ReflectUtil.getFieldValue(null, 0x20, flagPermissionGrantedByDefaultField);
        } else {
            getPermissionFlagsMethod = null;
            updatePermissionFlagsMethod = null;
            grantRuntimePermissionMethod = null;
            revokeRuntimePermissionMethod = null;
            flagPermissionUserSetField = null;
            flagPermissionUserFixedField = null;
            flagPermissionPolicyFixedField = null;
            flagPermissionRevokeOnUpgradeField = null;
            flagPermissionSystemFixedField = null;
            flagPermissionGrantedByDefaultField = null;
            permissionFlagUserSet = 0x01;
            permissionFlagUserFixed = 0x02;
            permissionFlagPolicyFixed = 0x04;
            permissionFlagRevokeOnUpgrade = 0x08;
            permissionFlagSystemFixed = 0x10;
            permissionFlagGrantedByDefault = 0x20;
        }
        // The default-browser handles exist from API 24 on, and both of their wrappers check for
        // null.
        if(Build.VERSION.SDK_INT >= 24) {
            getDefaultBrowserPackageNameAsUserMethod = ReflectUtil.findMethod(packageManagerClass, "getDefaultBrowserPackageNameAsUser", int.class);
            setDefaultBrowserPackageNameAsUserMethod = ReflectUtil.findMethod(packageManagerClass, "setDefaultBrowserPackageNameAsUser", String.class, int.class);
        } else {
            getDefaultBrowserPackageNameAsUserMethod = null;
            setDefaultBrowserPackageNameAsUserMethod = null;
        }
    }
}
