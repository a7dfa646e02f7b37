/*
 * Lists the six columns of the secure, global and public settings tables, in the order the table
 * definitions declare them.
 */
package unnamed;

import android.provider.BaseColumns;

public abstract class SettingsColumns implements BaseColumns {

        public static final String[] COLUMNS =
                new String[] {
                        "_id", "key", "value", "package", "created_date", "last_updated"
                };
}
