/*
 * Holds a package's name, version name and version code as strings, together with the priority and
 * type values that PackageVersionComparator sorts on.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.Build;

public class PackageVersion {
	String versionName;
	String versionCode;
	String packageName;

	int priority;
	int type ;

	/**
	 * This constructor leaves the package and version fields null.
	 */
	public PackageVersion(int priority, int type) {
		this.priority = priority;
		this.type = type;
	}

	public PackageVersion(int priority, int type, PackageInfo info) {
		this.priority = priority;
		this.type = type;

		this.versionName = info.versionName;
		// From API 28 the long version code is read instead, so a code of 1234 becomes "1234" on
		// either path.
		if (Build.VERSION.SDK_INT >= 28) {
			this.versionCode = Long.toString(info.getLongVersionCode());
		} else {
			this.versionCode = Integer.toString(info.versionCode);
		}
		this.packageName = info.packageName;
	}

	public int getType() {
		return this.type;
	}

	/**
	 *
	 * @return priority
	 */
	public int getPriority() {
		return this.priority;
	}

}
