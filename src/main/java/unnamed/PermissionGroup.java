package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions one app declares in one permission group (m screen). Grants, revokes
 * and flag changes go straight to the package manager for this user.
 */
public class PermissionGroup {
    private final PackageManager packageManager;
    private final String packageName;
    private final Runnable listener;
    private final String name;
    private final CharSequence label;
    private final CharSequence description;
    private final int icon;
    private final String iconPackage;
    final List<PermissionEntry> permissions = new ArrayList<>();

    PermissionGroup(Context context, String packageName, Runnable listener, String name,
                    CharSequence label, CharSequence description, int icon, String iconPackage) {
        this.packageManager = context.getPackageManager();
        this.packageName = packageName;
        this.listener = listener;
        this.name = name;
        this.label = label;
        this.description = description;
        this.icon = icon;
        this.iconPackage = iconPackage;
    }

    public String getName() {
        return name;
    }

    public CharSequence getLabel() {
        return label;
    }

    public CharSequence getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }

    public String getIconPackage() {
        return iconPackage;
    }

    public List<PermissionEntry> getPermissions() {
        return permissions;
    }

    public boolean containsPermission(String permission) {
        for (PermissionItem item : permissions) {
            if (item.name.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    boolean hasFlag(int flag) {
        for (PermissionItem item : permissions) {
            if ((item.flags & flag) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the user chose "don't ask again" for the group.
     */
    public boolean isGranted() {
        return hasFlag(PackageManager.FLAG_PERMISSION_USER_FIXED);
    }

    /**
     * True when any permission of the group is granted now.
     */
    public boolean isRequested() {
        for (PermissionItem item : permissions) {
            if (item.granted) {
                return true;
            }
        }
        return false;
    }

    public boolean isPolicyFixed() {
        return hasFlag(PackageManager.FLAG_PERMISSION_POLICY_FIXED);
    }

    boolean isSystemFixed() {
        return hasFlag(PackageManager.FLAG_PERMISSION_SYSTEM_FIXED);
    }

    /**
     * "Don't ask again" is offered once the user has answered for this group before.
     */
    public boolean isDoNotAskAvailable() {
        return hasFlag(PackageManager.FLAG_PERMISSION_USER_SET);
    }

    public void setGranted(boolean fixed) {
        grant(fixed, null);
    }

    public void setDenied(boolean fixed) {
        deny(fixed, null);
    }

    /**
     * Marks the group as fixed by device policy, after the policy granted or denied it.
     */
    public void applyResult() {
        update(false, false, null, PackageManager.FLAG_PERMISSION_POLICY_FIXED,
                PackageManager.FLAG_PERMISSION_POLICY_FIXED);
    }

    /**
     * Grants the group's permissions (only those in filter when it is not null). Unless fixed,
     * earlier user choices are cleared.
     */
    void grant(boolean fixed, String[] filter) {
        int mask = PackageManager.FLAG_PERMISSION_USER_SET | PackageManager.FLAG_PERMISSION_USER_FIXED;
        update(true, true, filter, fixed ? 0 : mask, 0);
    }

    /**
     * Revokes the group's permissions (only those in filter when it is not null) and records the
     * user's choice, fixed when "don't ask again" was checked.
     */
    void deny(boolean fixed, String[] filter) {
        update(true, false, filter,
                PackageManager.FLAG_PERMISSION_USER_SET | PackageManager.FLAG_PERMISSION_USER_FIXED,
                fixed ? PackageManager.FLAG_PERMISSION_USER_FIXED : PackageManager.FLAG_PERMISSION_USER_SET);
    }

    private void update(boolean changeGrant, boolean granted, String[] filter, int flagMask, int flagValues) {
        try {
            for (PermissionItem item : permissions) {
                if (filter != null && StringArrayUtils.indexOf(filter, item.name) < 0) {
                    continue;
                }
                if (changeGrant && item.granted != granted) {
                    if (granted) {
                        packageManager.grantRuntimePermission(packageName, item.name, Process.myUserHandle());
                    } else {
                        packageManager.revokeRuntimePermission(packageName, item.name, Process.myUserHandle());
                    }
                    item.granted = granted;
                }
                if (flagMask != 0) {
                    packageManager.updatePermissionFlags(item.name, packageName, flagMask, flagValues,
                            Process.myUserHandle());
                    item.flags = (item.flags & ~flagMask) | flagValues;
                }
            }
        } catch (RuntimeException e) {
            // The package is gone or this app may not change its permissions.
            Logger.error("permission update failed for " + packageName, e);
            if (listener != null) {
                listener.run();
            }
        }
    }
}
