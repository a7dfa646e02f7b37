package unnamed;

/**
 * The omr1 screen's answer callback; same contract as PermissionResultCallback.
 */
public interface PermissionCallback extends PermissionResultCallback {
}
