package unnamed;

/**
 * One runtime permission the app declares, with its grant state and permission flags as last
 * read or written by its group.
 */
public class PermissionItem {
    final String name;
    boolean granted;
    int flags;
    final int protectionLevel;

    PermissionItem(String name, boolean granted, int flags, int protectionLevel) {
        this.name = name;
        this.granted = granted;
        this.flags = flags;
        this.protectionLevel = protectionLevel;
    }

    public String getName() {
        return name;
    }

    public boolean isGranted() {
        return granted;
    }
}
