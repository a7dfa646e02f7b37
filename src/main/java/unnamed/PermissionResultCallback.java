package unnamed;

/**
 * Receives the user's answer for one permission group.
 */
public interface PermissionResultCallback {
    void onPermissionResult(String groupName, boolean granted, boolean doNotAskAgain);
}
