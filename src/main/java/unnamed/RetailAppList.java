/*
 * Process-wide holder of the retail demo entries, which are package names or flattened component
 * names. It is created lazily with double-checked locking on a volatile field and starts with one
 * default package. setPackages stores the given array itself in place of the old one.
 */
package unnamed;

public class RetailAppList {
    private static volatile RetailAppList sInstance = null;
    private String[] packages = new String[]{"com.oculus.home"};

    private RetailAppList() {
    }

    public static RetailAppList getInstance() {
        if (sInstance == null) {
            synchronized (RetailAppList.class) {
                if (sInstance == null) {
                    sInstance = new RetailAppList();
                }
            }
        }
        return sInstance;
    }

    public String[] getPackages() {
        return this.packages;
    }

    public void setPackages(String[] packages) {
        this.packages = packages;
    }
}
