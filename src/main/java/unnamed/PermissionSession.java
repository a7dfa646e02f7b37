/*
 * Walks the requested permissions once, looks each one up in the package manager and keeps it only
 * if its base protection is dangerous. It files the permission under its group name, or under its
 * own name when there is none. Each entry carries the grant bit at the same index of
 * requestedPermissionsFlags and this user's permission flags. Every group shares the package name
 * and listener, so its later grants and revokes act on the same package.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Process;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The dangerous permissions an app declares, grouped by permission group in declaration order
 * (m screen). filter, when not null, keeps only those permissions; listener runs when a change
 * cannot be applied.
 */
public class PermissionSession {
    private final PackageInfo packageInfo;
    private final CharSequence appLabel;
    private final List<PermissionGroup> groups = new ArrayList<>();

    public PermissionSession(Context context, PackageInfo packageInfo, String[] filter,
                             boolean sortGroups, Runnable listener) {
        this.packageInfo = packageInfo;
        PackageManager pm = context.getPackageManager();
        // Without application info, the package name serves as the label.
        appLabel = packageInfo.applicationInfo != null
                ? packageInfo.applicationInfo.loadLabel(pm) : packageInfo.packageName;
        // A package that requests nothing yields an empty group list.
        String[] requested = packageInfo.requestedPermissions != null
                ? packageInfo.requestedPermissions : new String[0];
        // The LinkedHashMap keeps groups in the order their first permission appears, which is the
        // result when sortGroups is false.
        LinkedHashMap<String, PermissionGroup> byName = new LinkedHashMap<>();
        // An index loop is needed because i also indexes requestedPermissionsFlags.
        for (int i = 0; i < requested.length; i++) {
            String permission = requested[i];
            if (filter != null && StringArrayUtils.indexOf(filter, permission) < 0) {
                continue;
            }
            PermissionInfo info;
            try {
                info = pm.getPermissionInfo(permission, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A permission the package manager does not know is skipped.
                continue;
            }
            // The mask drops extra bits such as the instant flag before comparing. For example, a
            // signature permission has base level 2, not 1 (dangerous), and is skipped.
            if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                    != PermissionInfo.PROTECTION_DANGEROUS) {
                continue;
            }
            // A permission without a real group forms a group of its own.
            String groupName = info.group == null || info.group.endsWith(".UNDEFINED")
                    ? info.name : info.group;
            PermissionGroup group = byName.get(groupName);
            if (group == null) {
                // The label, icon and description start as the permission's own and switch to the
                // group's when group info can be loaded.
                PackageItemInfo source = info;
                CharSequence description = info.loadDescription(pm);
                try {
                    PermissionGroupInfo groupInfo = pm.getPermissionGroupInfo(groupName, 0);
                    source = groupInfo;
                    description = groupInfo.loadDescription(pm);
                } catch (PackageManager.NameNotFoundException e) {
                    // keep the permission's own label and description
                }
                // A group is built only for the first permission that names it, and later
                // permissions of that group join it.
                group = new PermissionGroup(context, packageInfo.packageName, listener, groupName,
                        source.loadLabel(pm), description, source.icon, source.packageName);
                byName.put(groupName, group);
            }
            // Without a flags array, every permission counts as not granted.
            boolean granted = packageInfo.requestedPermissionsFlags != null
                    && (packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
            group.permissions.add(new PermissionEntry(permission, granted,
                    readFlags(pm, permission, packageInfo.packageName), info.protectionLevel));
        }
        groups.addAll(byName.values());
        if (sortGroups) {
            Collections.sort(groups, new Comparator<PermissionGroup>() {
                @Override
                public int compare(PermissionGroup a, PermissionGroup b) {
                    // String.valueOf turns a null label into "null", so it sorts as that text and
                    // does not throw.
                    return String.valueOf(a.getLabel()).compareTo(String.valueOf(b.getLabel()));
                }
            });
        }
    }

    private static int readFlags(PackageManager pm, String permission, String packageName) {
        try {
            // The flags are read for the calling process's user, the same user PermissionGroup
            // writes to.
            return pm.getPermissionFlags(permission, packageName, Process.myUserHandle());
        } catch (RuntimeException e) {
            // Without the permission to read flags, no earlier choice is known.
            return 0;
        }
    }

    public List<PermissionGroup> getGroups() {
        return groups;
    }

    public CharSequence getAppLabel() {
        return appLabel;
    }

    PackageInfo getPackageInfo() {
        return packageInfo;
    }
}
