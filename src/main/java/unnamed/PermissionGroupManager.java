/*
 * Wraps each group of a PermissionSession in a PermissionGroup2 in the session's order, and passes
 * the session's app label and package info through.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * The omr1 screen's view of an app's permission groups, over the same model as PermissionSession.
 */
public class PermissionGroupManager {
    private final PermissionSession session;
    private final List<PermissionGroup2> groups = new ArrayList<>();

    public PermissionGroupManager(Context context, PackageInfo packageInfo, String[] filter,
                                  boolean sortGroups, Runnable listener) {
        session = new PermissionSession(context, packageInfo, filter, sortGroups, listener);
        // Instant-app status is read only on API 26 and later and only when application info is
        // present. Otherwise the app counts as a normal app, so every group that holds a
        // permission reports isRequested.
        boolean instantApp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && packageInfo.applicationInfo != null
                && ApplicationInfoAccess.isInstantApp(packageInfo.applicationInfo);
        for (PermissionGroup group : session.getGroups()) {
            groups.add(new PermissionGroup2(group, instantApp));
        }
    }

    public List<PermissionGroup2> getPermissionGroups() {
        return groups;
    }

    public CharSequence getAppLabel() {
        return session.getAppLabel();
    }

    public PackageInfo getPackageInfo() {
        return session.getPackageInfo();
    }
}
