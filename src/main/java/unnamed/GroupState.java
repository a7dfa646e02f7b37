package unnamed;

/**
 * A group waiting for the user (omr1 screen). state: 0 not answered, 1 allowed, 2 denied.
 * permissions limits the answer to those names; null means the whole group.
 */
public class GroupState {
    public PermissionGroup2 group;
    public int state;
    public String[] permissions;

    public GroupState(PermissionGroup2 group) {
        this.group = group;
    }
}
