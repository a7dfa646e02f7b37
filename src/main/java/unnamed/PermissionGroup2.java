package unnamed;

import java.util.List;

/**
 * The omr1 screen's view of a permission group. Unlike the m screen's PermissionGroup,
 * isRequested means "the app may be granted it" and isGranted means "granted now".
 */
public class PermissionGroup2 {
    private final PermissionGroup group;
    private final boolean instantApp;

    PermissionGroup2(PermissionGroup group, boolean instantApp) {
        this.group = group;
        this.instantApp = instantApp;
    }

    public String getName() {
        return group.getName();
    }

    public CharSequence getTitle() {
        return group.getLabel();
    }

    public CharSequence getDescription() {
        return group.getDescription();
    }

    public int getIconResId() {
        return group.getIcon();
    }

    public String getIconPackage() {
        return group.getIconPackage();
    }

    public List<PermissionEntry> getEntries() {
        return group.permissions;
    }

    public boolean matches(String permission) {
        return group.containsPermission(permission);
    }

    /**
     * True when the app declares a permission of the group that it may hold; an instant app may
     * hold only permissions marked for instant apps.
     */
    public boolean isRequested() {
        for (PermissionItem item : group.permissions) {
            if (!instantApp || (item.protectionLevel & PermissionFlags.instantFlag) != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isGranted() {
        return group.isRequested();
    }

    public boolean isPolicyFixed() {
        return group.isPolicyFixed();
    }

    /**
     * True when the user chose "don't ask again" or the system fixed the group: no prompt then.
     */
    public boolean isSystemFixed() {
        return group.isGranted() || group.isSystemFixed();
    }

    public boolean canShowDoNotAsk() {
        return group.isDoNotAskAvailable();
    }

    public void grant(boolean fixed, String[] permissions) {
        group.grant(fixed, permissions);
    }

    public void deny(boolean fixed, String[] permissions) {
        group.deny(fixed, permissions);
    }

    /**
     * Marks the group as fixed by device policy.
     */
    public void applyPolicy() {
        group.applyResult();
    }
}
