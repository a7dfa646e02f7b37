package unnamed;

/**
 * A group waiting for the user (m screen). state: 0 not answered, 1 allowed, 2 denied.
 */
public class PendingGroup {
    public PermissionGroup group;
    public int state;

    public PendingGroup(PermissionGroup group) {
        this.group = group;
    }
}
