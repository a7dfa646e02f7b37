package unnamed;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders PackageVersion entries by type, then priority, then package name.
 */
public class PackageVersionComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareVersions((PackageVersion) lhs, (PackageVersion) rhs);
	}

	/**
	 * Entries of different types are ordered by type alone. Entries of the same type are ordered
	 * by priority, lowest first.
	 */
	public int compareVersions(PackageVersion pv1, PackageVersion pv2) {
		if (pv1.type == pv2.type) {
			if (pv1.getPriority() > pv2.getPriority()) {
				return 1;
			} else if (pv1.getPriority() < pv2.getPriority()) {
				return -1;
			} else {

				// Equal priorities: priority 1 falls back to type and package name.
				if (pv1.getPriority() == 1) {
					// Collator.getInstance() uses the default locale, so name order can differ
					// between locales.
					if(pv1.getType() > pv2.getType())
						return 1;
					else if(pv1.getType() < pv2.getType())
						return -1;
					else
						return Collator.getInstance().compare(pv1.packageName, pv2.packageName);
				} else {
					if (pv1.type > pv2.type) {
						return 1;
					} else {
						return 0;
					}
				}
			}
		} else if (pv1.type > pv2.type) {
			return 1;
		} else {
			return -1;
		}
	}
}
