/*
 * Constants for the app table of a content provider: URIs for the table and a single row by
 * number, plus the column projection read from it, with BaseColumns supplying _id.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AppContract implements BaseColumns {
    public static final Uri APP_URI = Uri.parse("content://com.samsung.android.hmt.vrsvc.vr/app");
    public static final Uri APP_URI_SLASH = Uri.parse("content://com.samsung.android.hmt.vrsvc.vr/app");
    public static final Uri APP_ID_URI = Uri.parse("content://com.samsung.android.hmt.vrsvc.vr/app//#");
    public static final String[] PROJECTION = new String[]{"_id", "created_date", "last_updated", "package_name", "vr_mode", "version_code", "platform"};
}
