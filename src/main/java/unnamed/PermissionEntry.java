package unnamed;

/**
 * The omr1 screen's name for a permission of a group; same state as PermissionItem.
 */
public class PermissionEntry extends PermissionItem {
    PermissionEntry(String name, boolean granted, int flags, int protectionLevel) {
        super(name, granted, flags, protectionLevel);
    }
}
