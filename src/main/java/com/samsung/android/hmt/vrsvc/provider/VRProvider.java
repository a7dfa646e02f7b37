/*
 * Serves a content provider over five SQLite tables (secure, global, public, app and log), all
 * reached through one authority and a database helper created in onCreate, which must run before
 * any other call. Each of query, insert, update and delete maps the URI to a table through the
 * static UriMatcher. On most routes it then checks a permission with enforcePermission, builds a
 * where clause from the second path segment and notifies observers of the URI. Insert fills in
 * default columns and timestamps, and update restamps last_updated on table and id routes. dump
 * holds the shared lock with the caller identity cleared, then writes database info, log rows,
 * settings and app rows by querying the contract URIs through the ContentResolver. openFile hands
 * out read-only descriptors for files that must resolve inside one of two folders on external
 * storage.
 */
package com.samsung.android.hmt.vrsvc.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.AppContract;
import unnamed.CryptoUtils;
import unnamed.GlobalSettings;
import unnamed.LogWriter;
import unnamed.Logger;
import unnamed.PublicSettings;
import unnamed.VrSettings;
import unnamed.SettingsColumns;
import unnamed.VrDatabaseHelper;

public class VRProvider extends ContentProvider {

    /**
     * Every URI registered below uses this authority, so a URI with any other authority fails to
     * match and reaches the default branches that throw IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.samsung.android.hmt.vrsvc.vr";

    // UriMatcher stuff
    private static final int SECURE = 1;
    /**
     * Match codes come in groups of three per table: the whole table, a numeric "#" row id, and a
     * "*" text segment. Because "#" is registered before "*" and UriMatcher takes the first child
     * that matches, "secure/42" becomes SECURE_ID, so a key made only of digits can never reach
     * SECURE_KEY.
     */
    private static final int SECURE_ID = 2;
    private static final int SECURE_KEY = 3;
    private static final int GLOBAL = 4;
    private static final int GLOBAL_ID = 5;
    private static final int GLOBAL_KEY = 6;
    private static final int PUBLIC = 7;
    private static final int PUBLIC_ID = 8;
    private static final int PUBLIC_KEY = 9;
    private static final int APP = 10;
    private static final int APP_ID = 11;
    private static final int APP_PACKAGE_NAME = 12;
    /**
     * Log codes start at 101. LOG_ID_2 is the log table's text-segment route, which insert and
     * query accept.
     */
    private static final int LOG = 101;
    private static final int LOG_ID = 102;
    private static final int LOG_ID_2 = 103;
    /**
     * Filled once in the static block below and only read afterwards, so every provider instance
     * and thread shares it.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Shared by the secure, global and public tables, which query treats as having the same six
     * columns.
     */
    private static HashMap<String, String> settingsProjectionMap;
    private static HashMap<String, String> logProjectionMap;
    private static HashMap<String, String> appProjectionMap;

    /**
     * Monitor held by dump and by the five query helpers it calls. The CRUD methods never take it.
     */
    private final Object lock = new Object();
    /**
     * Set only in onCreate. Every method calls getWritableDatabase on it, so the database file is
     * opened lazily on first use.
     */
    private VrDatabaseHelper dbHelper;

    static {
        // The root code NO_MATCH (-1) is what match returns for unknown paths, and each switch
        // sends it to its default branch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "secure", SECURE);
        uriMatcher.addURI(AUTHORITY, "secure/#", SECURE_ID);
        uriMatcher.addURI(AUTHORITY, "secure/*", SECURE_KEY);
        uriMatcher.addURI(AUTHORITY, "global", GLOBAL);
        uriMatcher.addURI(AUTHORITY, "global/#", GLOBAL_ID);
        uriMatcher.addURI(AUTHORITY, "global/*", GLOBAL_KEY);
        uriMatcher.addURI(AUTHORITY, "public", PUBLIC);
        uriMatcher.addURI(AUTHORITY, "public/#", PUBLIC_ID);
        uriMatcher.addURI(AUTHORITY, "public/*", PUBLIC_KEY);
        uriMatcher.addURI(AUTHORITY, "app", APP);
        uriMatcher.addURI(AUTHORITY, "app/#", APP_ID);
        uriMatcher.addURI(AUTHORITY, "app/*", APP_PACKAGE_NAME);
        uriMatcher.addURI(AUTHORITY, "log", LOG);
        uriMatcher.addURI(AUTHORITY, "log/#", LOG_ID);
        uriMatcher.addURI(AUTHORITY, "log/*", LOG_ID_2);
    }

    static {
        //settings
        settingsProjectionMap = new HashMap<>();
        // Identity mapping for SQLiteQueryBuilder: a requested column missing from the map makes
        // the query throw, and a null projection selects every mapped column. The repeated puts
        // below store the same pairs again, so the map still holds six entries.
        settingsProjectionMap.put("_id", "_id");
        settingsProjectionMap.put("key", "key");
        settingsProjectionMap.put("value", "value");
        settingsProjectionMap.put("package", "package");
        settingsProjectionMap.put("created_date", "created_date");
        settingsProjectionMap.put("last_updated", "last_updated");
        settingsProjectionMap.put("_id", "_id");
        settingsProjectionMap.put("value", "value");
        settingsProjectionMap.put("key", "key");
        settingsProjectionMap.put("package", "package");
        settingsProjectionMap.put("created_date", "created_date");
        settingsProjectionMap.put("last_updated", "last_updated");
        settingsProjectionMap.put("_id", "_id");
        settingsProjectionMap.put("value", "value");
        settingsProjectionMap.put("key", "key");
        settingsProjectionMap.put("package", "package");
        settingsProjectionMap.put("created_date", "created_date");
        settingsProjectionMap.put("last_updated", "last_updated");
    }

    static {
        // logs
        logProjectionMap = new HashMap<>();
        // Column whitelist for the log table; its six names match the columns that dumpLogRows
        // reads.
        logProjectionMap.put("_id", "_id");
        logProjectionMap.put("created_date", "created_date");
        logProjectionMap.put("pid", "pid");
        logProjectionMap.put("tid", "tid");
        logProjectionMap.put("level", "level");
        logProjectionMap.put("log", "log");
    }

    static {
        // app
        appProjectionMap = new HashMap<>();
        // Column whitelist for the app table; its seven names match the defaults insert fills and
        // the columns dumpAppRows prints.
        appProjectionMap.put("_id", "_id");
        appProjectionMap.put("created_date", "created_date");
        appProjectionMap.put("last_updated", "last_updated");
        appProjectionMap.put("package_name", "package_name");
        appProjectionMap.put("vr_mode", "vr_mode");
        appProjectionMap.put("version_code", "version_code");
        appProjectionMap.put("platform", "platform");
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here, with no disk work; returning true tells the platform the
        // provider loaded.
        dbHelper = new VrDatabaseHelper(getContext());
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The writable database is opened before the URI is matched, so an unknown URI still opens
        // it and then throws.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        String whereId;
        String id_key;

        // Write permission is checked per case before any row is touched. The public routes have
        // no check, and log URIs fall to the default branch, so log rows cannot be deleted through
        // this method.
        switch (uriMatcher.match(uri)) {
            case SECURE:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                // SQLiteDatabase.delete with a null selection removes every row in the table and
                // returns how many were removed.
                count = db.delete("secure", selection, selectionArgs);
                break;
            case SECURE_ID:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                // Segment 0 is the table name and segment 1 the id, so "secure/7" gives "_id = 7".
                // The "#" pattern means only digits reach this line.
                id_key = uri.getPathSegments().get(1);
                whereId = "_id = " + id_key;
                if (selection != null) {
                    // The caller's selection is ANDed after the id test, and selectionArgs bind
                    // only the placeholders inside that selection. For example, selection "key=?"
                    // gives "_id = 7 AND key=?".
                    whereId = whereId + " AND " + selection;
                }
                count = db.delete("secure", whereId, selectionArgs);
                break;
            case SECURE_KEY:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                // Key routes bind the path segment as the only argument and ignore the caller's
                // selection and selectionArgs entirely.
                whereId = "key=?";
                String key = uri.getPathSegments().get(1);
                count = db.delete("secure", whereId, new String[]{key});
                break;

            case GLOBAL:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                // The caller's selection is passed through unchanged, so a null selection clears
                // the whole global table.
                whereId = selection;
                count = db.delete("global", whereId, selectionArgs);
                break;
            case GLOBAL_ID:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                id_key = uri.getPathSegments().get(1);
                whereId = "_id = " + id_key;
                if (selection != null) {
                    whereId = whereId + " AND " + selection;
                }
                count = db.delete("global", whereId, selectionArgs);
                break;
            case GLOBAL_KEY:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                whereId = "key=?";
                count = db.delete("global", whereId, new String[]{uri.getPathSegments().get(1)});
                break;

            // The three public routes skip enforcePermission, so any caller that can reach the
            // provider can delete from this table.
            case PUBLIC:
                whereId = selection;
                count = db.delete("public", whereId, selectionArgs);
                break;
            case PUBLIC_ID:
                id_key = uri.getPathSegments().get(1);
                whereId = "_id = " + id_key;
                if (selection != null) {
                    whereId = whereId + " AND " + selection;
                }
                count = db.delete("public", whereId, selectionArgs);
                break;
            case PUBLIC_KEY:
                whereId = "key=?";
                count = db.delete("public", whereId, new String[]{uri.getPathSegments().get(1)});
                break;

            case APP:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                whereId = selection;
                count = db.delete("app", whereId, selectionArgs);
                break;
            case APP_ID:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                id_key = uri.getPathSegments().get(1);
                whereId = "_id = " + id_key;
                if (selection != null) {
                    whereId = whereId + " AND " + selection;
                }
                count = db.delete("app", whereId, selectionArgs);
                break;
            // Rows are matched by package_name, taken from the path, rather than by key.
            case APP_PACKAGE_NAME:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                whereId = "package_name=?";
                count = db.delete("app", whereId, new String[]{uri.getPathSegments().get(1)});
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified even when count is 0. Compare update, which notifies only when
        // rows changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case SECURE:
                return "com.samsung.android.hmt.vrsvc.vr/secure";
            case SECURE_ID:
                return "com.samsung.android.hmt.vrsvc.vr.item/secure";
            case GLOBAL:
                return "com.samsung.android.hmt.vrsvc.vr/global";
            case GLOBAL_ID:
                return "com.samsung.android.hmt.vrsvc.vr.item/global";
            case PUBLIC:
                return "com.samsung.android.hmt.vrsvc.vr/public";
            case PUBLIC_ID:
                return "com.samsung.android.hmt.vrsvc.vr.item/public";
            case APP:
                return "com.samsung.android.hmt.vrsvc.vr/app";
            case APP_ID:
                return "com.samsung.android.hmt.vrsvc.vr.item/app";
            case LOG:
                return "com.samsung.android.hmt.vrsvc.vr/log";
            case LOG_ID:
                return "com.samsung.android.hmt.vrsvc.vr.item/log";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        ContentValues values;
        long rowId;
        long now;
        Uri result;

        int type = uriMatcher.match(uri);
        if (type == LOG || type == LOG_ID_2) {
            // LOG, LOG_ID_2
        } else if (type == APP || type == APP_PACKAGE_NAME) {
            // APP, APP_PACKAGE_NAME
        } else if (type == SECURE || type == SECURE_KEY
                || type == GLOBAL || type == GLOBAL_KEY
                || type == PUBLIC || type == PUBLIC_KEY) {
            // SECURE, SECURE_KEY, GLOBAL, GLOBAL_KEY
            // PUBLIC, PUBLIC_KEY
        } else {
            // Numeric-id routes land here. For example, inserting at "secure/3" matches SECURE_ID
            // (2) and throws "Unknown URI match:2" after logging it.
            String msg = "Unknown URI match:" + type;
            Logger.error(msg);
            throw new IllegalArgumentException(msg);
        }

        if (contentValues != null) {
            // The copy constructor lets the defaults and path values below be added without
            // changing the caller's ContentValues. A null argument starts from empty values.
            values = new ContentValues(contentValues);
        } else {
            values = new ContentValues();
        }
        // One timestamp feeds both the created_date and last_updated defaults, so a new row gets
        // equal values unless the caller set them.
        now = System.currentTimeMillis();

        // uri to table and key
        if (type == SECURE_KEY) {
            // The path segment overwrites any key supplied in the values. For example, inserting
            // into "secure/brightness" stores key "brightness".
            values.put("key", uri.getPathSegments().get(1));
        }
        if (type == GLOBAL_KEY) {
            values.put("key", uri.getPathSegments().get(1));
        }
        if (type == PUBLIC_KEY) {
            values.put("key", uri.getPathSegments().get(1));
        }
        // For the app table the path supplies package_name. On the plain APP route, package_name
        // comes only from the caller's values.
        if (type == APP_PACKAGE_NAME) {
            values.put("package_name", uri.getPathSegments().get(1));
        }

        switch (type) {
            case SECURE:
            case SECURE_KEY:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                // The package column is always overwritten with the calling package, so a caller
                // cannot record a different owner.
                values.put("package", getCallingPackage());
                // Missing key and value become empty strings, and missing timestamps become now.
                if (!values.containsKey("key")) {
                    values.put("key", "");
                }
                if (!values.containsKey("value")) {
                    values.put("value", "");
                }
                if (!values.containsKey("created_date")) {
                    values.put("created_date", now);
                }
                if (!values.containsKey("last_updated")) {
                    values.put("last_updated", now);
                }
                // SQLiteDatabase.insert returns -1 on failure. In that case neither return below
                // runs, and control breaks out to the SQLException at the end of the method.
                rowId = dbHelper.getWritableDatabase().insert("secure", null, values);
                // The table route returns the contract URI with the new row id appended and
                // notifies that URI. The key route returns and notifies the request URI unchanged.
                if (type == SECURE && rowId > 0) {
                    result = ContentUris.withAppendedId(VrSettings.SECURE_URI, rowId);
                    getContext().getContentResolver().notifyChange(result, null);
                    return result;
                }
                if (type == SECURE_KEY && rowId > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return uri;
                }
                break;

            case GLOBAL:
            case GLOBAL_KEY:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                values.put("package", getCallingPackage());
                if (!values.containsKey("key")) {
                    values.put("key", "");
                }
                if (!values.containsKey("value")) {
                    values.put("value", "");
                }
                if (!values.containsKey("created_date")) {
                    values.put("created_date", now);
                }
                if (!values.containsKey("last_updated")) {
                    values.put("last_updated", now);
                }
                rowId = dbHelper.getWritableDatabase().insert("global", null, values);
                if (type == GLOBAL && rowId > 0) {
                    result = ContentUris.withAppendedId(GlobalSettings.GLOBAL_URI, rowId);
                    getContext().getContentResolver().notifyChange(result, null);
                    return result;
                }
                if (type == GLOBAL_KEY && rowId > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return uri;
                }
                break;

            case PUBLIC:
            case PUBLIC_KEY:
                // no permission
                values.put("package", getCallingPackage());
                if (!values.containsKey("key")) {
                    values.put("key", "");
                }
                if (!values.containsKey("value")) {
                    values.put("value", "");
                }
                if (!values.containsKey("created_date")) {
                    values.put("created_date", now);
                }
                if (!values.containsKey("last_updated")) {
                    values.put("last_updated", now);
                }
                rowId = dbHelper.getWritableDatabase().insert("public", null, values);
                if (type == PUBLIC && rowId > 0) {
                    result = ContentUris.withAppendedId(PublicSettings.PUBLIC_URI, rowId);
                    getContext().getContentResolver().notifyChange(result, null);
                    return result;
                }
                if (type == PUBLIC_KEY && rowId > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return uri;
                }
                break;

            case APP:
            case APP_PACKAGE_NAME:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                // created, updated
                if (!values.containsKey("created_date")) {
                    values.put("created_date", now);
                }
                if (!values.containsKey("last_updated")) {
                    values.put("last_updated", now);
                }
                if (!values.containsKey("version_code")) {
                    values.put("version_code", 0);
                }
                if (!values.containsKey("vr_mode")) {
                    values.put("vr_mode", "");
                }
                if (!values.containsKey("platform")) {
                    values.put("platform", "");
                }

                rowId = dbHelper.getWritableDatabase().insert("app", null, values);
                if (type == APP && rowId > 0) {
                    result = ContentUris.withAppendedId(AppContract.APP_URI, rowId);
                    getContext().getContentResolver().notifyChange(result, null);
                    return result;
                }
                if (type == APP_PACKAGE_NAME && rowId > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return uri;
                }
                break;

            case LOG:
            case LOG_ID_2:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_LOGS");
                // created
                if (!values.containsKey("created_date")) {
                    values.put("created_date", now);
                }
                // level
                if (!values.containsKey("level")) {
                    values.put("level", "");
                }
                // pid
                if (!values.containsKey("pid")) {
                    // -1 stands in for an unknown process or thread id when the caller omits it.
                    values.put("pid", -1);
                }
                // tid
                if (!values.containsKey("tid")) {
                    values.put("tid", -1);
                }
                // log
                if (!values.containsKey("log")) {
                    values.put("log", "");
                }
                rowId = dbHelper.getWritableDatabase().insert("log", null, values);
                if (type == LOG && rowId > 0) {
                    result = ContentUris.withAppendedId(LogWriter.INSERT_URI, rowId);
                    getContext().getContentResolver().notifyChange(result, null);
                    return result;
                }
                if (type == LOG_ID_2 && rowId > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return uri;
                }
                break;
        }

        // Reached only when the insert returned a row id of 0 or less, after any permission check
        // has passed.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Each case sets the table, its projection map and an optional bound filter. Sort order
        // and the caller's selection are merged after the switch.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String orderBy;
        String whereId = null;
        String[] whereArgs = null;

        int type = uriMatcher.match(uri);
        switch (type) {
            case SECURE:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.READ_SECURE_SETTINGS");
                qb.setTables("secure");
                qb.setProjectionMap(settingsProjectionMap);
                break;
            case SECURE_ID:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.READ_SECURE_SETTINGS");
                qb.setTables("secure");
                qb.setProjectionMap(settingsProjectionMap);
                // Reads bind the id as an argument, while delete and update concatenate it into
                // the SQL text.
                whereId = "_id=?";
                whereArgs = new String[]{ uri.getPathSegments().get(1) };
                break;
            case SECURE_KEY:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.READ_SECURE_SETTINGS");
                qb.setTables("secure");
                qb.setProjectionMap(settingsProjectionMap);
                whereId = "key=?";
                whereArgs = new String[]{ uri.getPathSegments().get(1) };
                break;

            case GLOBAL:
                qb.setTables("global");
                qb.setProjectionMap(settingsProjectionMap);
                break;
            case GLOBAL_ID:
                qb.setTables("global");
                qb.setProjectionMap(settingsProjectionMap);
                whereId = "_id=?";
                whereArgs = new String[]{ uri.getPathSegments().get(1) };
                break;
            case GLOBAL_KEY:
                qb.setTables("global");
                qb.setProjectionMap(settingsProjectionMap);
                whereId = "key=?";
                whereArgs = new String[]{ uri.getPathSegments().get(1) };
                break;

            case PUBLIC:
                qb.setTables("public");
                qb.setProjectionMap(settingsProjectionMap);
                break;
            case PUBLIC_ID:
                qb.setTables("public");
                qb.setProjectionMap(settingsProjectionMap);
                whereId = "_id=?";
                whereArgs = new String[]{ uri.getPathSegments().get(1) };
                break;
            case PUBLIC_KEY:
                qb.setTables("public");
                qb.setProjectionMap(settingsProjectionMap);
                whereId = "key=?";
                whereArgs = new String[]{ uri.getPathSegments().get(1) };
                break;

            // App rows share the secure-settings read permission rather than having their own.
            case APP:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.READ_SECURE_SETTINGS");
                qb.setTables("app");
                qb.setProjectionMap(appProjectionMap);
                break;
            case APP_ID:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.READ_SECURE_SETTINGS");
                qb.setTables("app");
                qb.setProjectionMap(appProjectionMap);
                whereId = "_id=?";
                whereArgs = new String[]{ uri.getPathSegments().get(1) };
                break;
            case APP_PACKAGE_NAME:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.READ_SECURE_SETTINGS");
                qb.setTables("app");
                qb.setProjectionMap(appProjectionMap);
                whereId = "package_name=?";
                whereArgs = new String[]{ uri.getPathSegments().get(1) };
                break;

            // Log reads need their own read permission.
            case LOG:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.READ_LOGS");
                qb.setTables("log");
                qb.setProjectionMap(logProjectionMap);
                break;
            case LOG_ID:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.READ_LOGS");
                qb.setTables("log");
                qb.setProjectionMap(logProjectionMap);
                whereId = "_id=?";
                whereArgs = new String[]{ uri.getPathSegments().get(1) };
                break;
            // LOG_ID_2 adds no filter, so "log/anything" returns the whole log table, narrowed
            // only by the caller's selection.
            case LOG_ID_2:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.READ_LOGS");
                qb.setTables("log");
                qb.setProjectionMap(logProjectionMap);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Default sort orders apply only when sortOrder is null or empty: settings tables show the
        // newest update first, and app and log show the oldest creation first.
        if (type == SECURE || type == SECURE_ID || type == SECURE_KEY
                || type == GLOBAL || type == GLOBAL_ID || type == GLOBAL_KEY
                || type == PUBLIC || type == PUBLIC_ID || type == PUBLIC_KEY) {
            // tables 'secure', 'global', 'public'
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "last_updated DESC";
            } else {
                orderBy = sortOrder;
            }
        } else if (type == APP || type == APP_ID || type == APP_PACKAGE_NAME) {
            // table 'app'
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "created_date ASC";
            } else {
                orderBy = sortOrder;
            }
        } else if (type == LOG || type == LOG_ID || type == LOG_ID_2) {
            // table 'log'
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "created_date ASC";
            } else {
                orderBy = sortOrder;
            }
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Reads use the writable handle too, which keeps one database open for both reads and
        // writes.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // concatenateWhere wraps both parts, for example "(key=?) AND (value=?)". The arguments
        // are ordered with the route's first and the caller's after to match the placeholders,
        // giving ["brightness","x"] for the key "brightness" and caller argument "x". If either
        // part is null, the other is used alone.
        Cursor c = qb.query(db, projection, DatabaseUtils.concatenateWhere(whereId, selection),
                selectionArgs == null ? whereArgs : DatabaseUtils.appendSelectionArgs(whereArgs, selectionArgs),
                null, null, orderBy);
        if (c != null) {
            // Ties the cursor to this URI, so the notifyChange calls in insert, update and delete
            // tell the cursor's observers to requery.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        String id_key;
        String whereId;
        long now = Long.valueOf(System.currentTimeMillis());

        switch (uriMatcher.match(uri)) {
            case SECURE:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                // On table and id routes the update always records the caller as package and now
                // as last_updated, overriding anything the caller sent.
                values.put("package", getCallingPackage());
                values.put("last_updated", now);
                count = db.update("secure", values, where, whereArgs);
                break;
            case SECURE_ID:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                values.put("package", getCallingPackage());
                values.put("last_updated", now);
                id_key = uri.getPathSegments().get(1);
                // The id is concatenated, and the caller's where is ANDed after it, with whereArgs
                // binding only that where clause.
                whereId = "_id = " + id_key;
                if (where != null) {
                    whereId = whereId + " AND " + where;
                }
                count = db.update("secure", values, whereId, whereArgs);
                break;
            case SECURE_KEY:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                id_key = uri.getPathSegments().get(1);
                // Key routes bind the key from the path, ignore the caller's where and whereArgs,
                // and leave package and last_updated as the caller supplied them.
                count = db.update("secure", values, "key = ?", new String[]{id_key});
                break;

            case GLOBAL:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                values.put("package", getCallingPackage());
                values.put("last_updated", now);
                count = db.update("global", values, where, whereArgs);
                break;
            case GLOBAL_ID:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                values.put("package", getCallingPackage());
                values.put("last_updated", now);
                id_key = uri.getPathSegments().get(1);
                whereId = "_id = " + id_key;
                if (where != null) {
                    whereId = whereId + " AND " + where;
                }
                count = db.update("global", values, whereId, whereArgs);
                break;
            case GLOBAL_KEY:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                id_key = uri.getPathSegments().get(1);
                count = db.update("global", values, "key = ?", new String[]{id_key});
                break;

            // Public updates need no permission but still stamp the caller's package and the time.
            case PUBLIC:
                values.put("package", getCallingPackage());
                values.put("last_updated", now);
                count = db.update("public", values, where, whereArgs);
                break;
            case PUBLIC_ID:
                values.put("package", getCallingPackage());
                values.put("last_updated", now);
                id_key = uri.getPathSegments().get(1);
                whereId = "_id = " + id_key;
                if (where != null) {
                    whereId = whereId + " AND " + where;
                }
                count = db.update("public", values, whereId, whereArgs);
                break;
            case PUBLIC_KEY:
                id_key = uri.getPathSegments().get(1);
                count = db.update("public", values, "key = ?", new String[]{id_key});
                break;

            case APP:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                // update
                values.put("last_updated", now);
                count = db.update("app", values, where, whereArgs);
                break;
            case APP_ID:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                // update
                values.put("last_updated", now);
                id_key = uri.getPathSegments().get(1);
                whereId = "_id = " + id_key;
                if (where != null) {
                    whereId = whereId + " AND " + where;
                }
                count = db.update("app", values, whereId, whereArgs);
                break;
            case APP_PACKAGE_NAME:
                // permission
                enforcePermission("com.samsung.android.hmt.permission.WRITE_SECURE_SETTINGS");
                id_key = uri.getPathSegments().get(1);
                count = db.update("app", values, "package_name = ?", new String[]{id_key});
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notification happens only when at least one row changed, so a no-op update leaves
        // observers alone.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * checkCallingOrSelfPermission passes if either the binder caller or this process holds the
     * permission. On failure the SecurityException stops the operation before any database access.
     */
    private void enforcePermission(String permission) {
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            String msg = "Permission denial: settings requires:" + permission;
            throw new SecurityException(msg);
        }
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter w, String[] args) {
        // Without DUMP, the denial is written into the dump output with the caller's pid and uid
        // instead of being thrown, and the method returns.
        if (getContext().checkCallingOrSelfPermission(android.Manifest.permission.DUMP) != PackageManager.PERMISSION_GRANTED) {
            w.println("Permission Denial: can't dump VRService Provider from from pid="
                    + Binder.getCallingPid()
                    + ", uid=" + Binder.getCallingUid());
            w.flush();
            return;
        }
        // The caller identity is cleared so the queries below run as this process, which makes the
        // enforcePermission checks depend on this app's own grants. The lock serializes concurrent
        // dumps.
        synchronized (lock) {
            final long k = Binder.clearCallingIdentity();
            try {
                // Each section has its own try, so an exception in one section is logged and
                // printed into the output while the later sections still run.
                try {
                    dumpDatabaseInfo(w);
                } catch (Exception e) {
                    Logger.error(e);
                    e.printStackTrace(w);
                }
                try {
                    dumpLogs(w);
                } catch (Exception e) {
                    Logger.error(e);
                    e.printStackTrace(w);
                }
                try {
                    dumpAllSettings(w);
                } catch (Exception e) {
                    Logger.error(e);
                    e.printStackTrace(w);
                }
            } finally {
                // Restoring in finally puts the original caller identity back even if an Error
                // escapes a section.
                Binder.restoreCallingIdentity(k);
            }
        }
    }

    private void dumpDatabaseInfo(PrintWriter w) {
        // Prints the schema version and file path reported by the open database.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        w.println("VR Provider");
        w.println("    version=" + db.getVersion());
        w.println("    path=" + db.getPath());
        w.println();
    }

    /**
     * Rows are printed first, then " TOTAL:" with the cursor count, or " TOTAL: null" when the
     * resolver returned no cursor. The cursor is closed in finally.
     */
    private void dumpLogs(PrintWriter w) {
        w.println("VR LOGS");
        Cursor c = null;
        try {
            c = queryLogs();
            dumpLogRows(c, w);
            if (c != null) {
                w.append(" TOTAL:" + c.getCount());
            } else {
                w.append(" TOTAL: null");
            }
            w.println();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        w.println();
        w.flush();
    }

    /**
     * Column indexes are looked up once, and one Date and formatter are reused for every row. Each
     * output line reads "id date pid tid level : log", with missing strings shown as {null}.
     */
    private void dumpLogRows(Cursor c, PrintWriter w) {
        if (c == null) return;
        if (!c.moveToFirst()) return;

        final int colId = c.getColumnIndex("_id");
        final int colCreatedDate = c.getColumnIndex("created_date");
        final int colPid = c.getColumnIndex("pid");
        final int colTid = c.getColumnIndex("tid");
        final int colLevel = c.getColumnIndex("level");
        final int colLog = c.getColumnIndex("log");
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss.SSS", Locale.getDefault());
        Date d = new Date();

        do {
            String id = c.getString(colId);
            w.append(nullToText(id));

            // created_date is read as epoch milliseconds and formatted as two-digit year, month,
            // day and time with milliseconds in the default locale.
            d.setTime(c.getLong(colCreatedDate));
            w.append(" ").append(nullToText(sdf.format(d)));

            w.append(" ").append(nullToText(c.getString(colPid)));
            w.append(" ").append(nullToText(c.getString(colTid)));
            w.append(" ").append(nullToText(c.getString(colLevel)));
            w.append(" : ").append(nullToText(c.getString(colLog)));

            w.println();
        } while (c.moveToNext());
    }

    /**
     * The sections print in a fixed order: secure, global, public, then apps. One cursor variable
     * is reused, and each block's finally closes the cursor that block opened.
     */
    private void dumpAllSettings(PrintWriter w) {
        w.println("VR SECURE SETTINGS");
        Cursor c = null;
        try {
            c = querySecureSettings();
            dumpSettingRows(c, w);
            if (c != null) {
                w.append(" TOTAL:" + c.getCount());
            }
            w.println();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        w.println();
        w.println("VR GLOBAL SETTINGS");
        try {
            c = queryGlobalSettings();
            dumpSettingRows(c, w);
            if (c != null) {
                w.append(" TOTAL:" + c.getCount());
            }
            w.println();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        w.println();
        w.println("VR PUBLIC SETTINGS");
        try {
            c = queryPublicSettings();
            dumpSettingRows(c, w);
            if (c != null) {
                w.append(" TOTAL:" + c.getCount());
            }
            w.println();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        w.println();
        w.println("VR APPS");
        try {
            c = queryApps();
            dumpAppRows(c, w);
            if (c != null) {
                w.append(" TOTAL:" + c.getCount());
            }
            w.println();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        w.println();
        w.flush();
    }

    /**
     * Runs inside dump's synchronized block. Java monitors are reentrant, so taking the same lock
     * again here does not block.
     */
    private Cursor queryLogs() {
        Cursor c;
        synchronized (lock) {
            Uri uri = LogWriter.LOG_URI;
            String order = "created_date ASC";
            // The query goes through the ContentResolver with the contract's projection and the
            // oldest-first order rather than through dbHelper directly.
            c = getContext().getContentResolver().query(uri, LogWriter.PROJECTION, null, null, order);
        }
        return c;
    }

    /**
     * Newest update first, matching the default order query uses for settings tables.
     */
    private Cursor queryGlobalSettings() {
        synchronized (lock) {
            Uri uri = GlobalSettings.GLOBAL_URI;
            String order = "last_updated DESC";
            return getContext().getContentResolver().query(uri, SettingsColumns.COLUMNS, null, null, order);
        }
    }

    private Cursor querySecureSettings() {
        synchronized (lock) {
            Uri uri = VrSettings.SECURE_URI;
            String order = "last_updated DESC";
            return getContext().getContentResolver().query(uri, SettingsColumns.COLUMNS, null, null, order);
        }
    }

    private Cursor queryPublicSettings() {
        synchronized (lock) {
            Uri uri = PublicSettings.PUBLIC_URI;
            String order = "last_updated DESC";
            return getContext().getContentResolver().query(uri, SettingsColumns.COLUMNS, null, null, order);
        }
    }

    /**
     * Uses AppContract.PROJECTION and the oldest-first order.
     */
    private Cursor queryApps() {
        synchronized (lock) {
            Uri uri = AppContract.APP_URI;
            String order = "created_date ASC";
            return getContext().getContentResolver().query(uri, AppContract.PROJECTION, null, null, order);
        }
    }

    /**
     * The key is read once per row to choose how the value is printed. Keys that isSensitiveKey
     * accepts go through decryptValue, and all other values print as stored, with {null} for null.
     */
    private void dumpSettingRows(Cursor c, PrintWriter w) {
        if (c == null) return;
        if (!c.moveToFirst()) return;

        final int colId = c.getColumnIndex("_id");
        final int colKey = c.getColumnIndex("key");
        final int colValue = c.getColumnIndex("value");
        final int colCreateDate = c.getColumnIndex("created_date");
        final int colUpdatedDate = c.getColumnIndex("last_updated");
        final int colPackage = c.getColumnIndex("package");
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss.SSS", Locale.getDefault());
        Date d = new Date();


        // Each output line holds _id, date_created, last_updated, package, key and value, each
        // with its label.
        do {
            String key = c.getString(colKey);
            w.append("_id:").append(nullToText(c.getString(colId)));

            d.setTime(c.getLong(colCreateDate));
            w.append(" date_created:").append(nullToText(sdf.format(d)));
            d.setTime(c.getLong(colUpdatedDate));
            w.append(" last_updated:").append(nullToText(sdf.format(d)));

            w.append(" package:").append(nullToText(c.getString(colPackage)));
            w.append(" key:").append(nullToText(c.getString(colKey)));
            if (isSensitiveKey(key)) {
                w.append(" value:").append(decryptValue(c.getString(colValue), key));
            } else {
                w.append(" value:").append(nullToText(c.getString(colValue)));
            }

            w.println();
        } while (c.moveToNext());
    }

    /**
     * Same row layout idea as dumpSettingRows, but for app columns, and with no special handling
     * of any value.
     */
    private void dumpAppRows(Cursor c, PrintWriter w) {
        if (c == null) return;
        if (!c.moveToFirst()) return;

        final int colId = c.getColumnIndex("_id");
        final int colPackageName = c.getColumnIndex("package_name");
        final int colVersionCode = c.getColumnIndex("version_code");
        final int colVrMode = c.getColumnIndex("vr_mode");
        final int colPlatform = c.getColumnIndex("platform");
        final int colCreateDate = c.getColumnIndex("created_date");
        final int colUpdatedDate = c.getColumnIndex("last_updated");
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss.SSS", Locale.getDefault());
        Date d = new Date();


        do {
            w.append("_id:").append(nullToText(c.getString(colId)));

            d.setTime(c.getLong(colCreateDate));
            w.append(" date_created:").append(nullToText(sdf.format(d)));
            d.setTime(c.getLong(colUpdatedDate));
            w.append(" last_updated:").append(nullToText(sdf.format(d)));

            w.append(" packageName:").append(nullToText(c.getString(colPackageName)));
            // version_code is read as a string, so an integer column prints as its decimal text.
            w.append(" versionCode:").append(nullToText(c.getString(colVersionCode)));
            w.append(" vrMode:").append(nullToText(c.getString(colVrMode)));
            w.append(" platform:").append(nullToText(c.getString(colPlatform)));

            w.println();
        } while (c.moveToNext());
    }

    /**
     * Returns true for exactly six key names and false otherwise. A null key makes the string
     * switch throw NullPointerException, which the dump section's catch reports.
     */
    private static boolean isSensitiveKey(String key) {
        switch (key) {
            case "vr_uuid":
            case "vr_uuid2":
            case "uuid":
            case "vr_serial":
            case "vr_serial_consistent":
            case "deviceId":
                return true;
        }
        return false;
    }

    /**
     * Passes the stored value, with the key name as the second argument, to CryptoUtils.encryptAes
     * and returns its result. A null value returns {null} without calling it. Any exception is
     * logged and also yields {null}, so one bad row does not end the dump.
     */
    private static String decryptValue(String value, String key) {
        String decrypted;
        try {
            if (value == null) {
                return "{null}";
            }
            decrypted = CryptoUtils.encryptAes(value, key);
        } catch (Exception e) {
            decrypted = "{null}";
            Logger.error(e);
        }

        return decrypted;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is only logged: both branches below always open the file read-only.
        Logger.verbose("openFile uri=" + uri + " mode=" + mode);
        // File access needs the same read permission as the secure table and is checked before the
        // path is examined.
        enforcePermission("com.samsung.android.hmt.permission.READ_SECURE_SETTINGS");
        List<String> sections = uri.getPathSegments();
        // The first segment picks the base folder, and the last segment is the file name. For
        // example, ".../files/a.txt" opens a.txt directly under external storage, and "retail"
        // uses a fixed subfolder instead.
        if (sections.size() > 0 && sections.get(0).equals("files")) {
            File f = resolveInside(Environment.getExternalStorageDirectory(), uri.getLastPathSegment());
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        } else if (sections.size() > 0 && sections.get(0).equals("retail")) {
            File retailDir = new File(Environment.getExternalStorageDirectory(), "RetailMedia/GearVR");
            File f = resolveInside(retailDir, uri.getLastPathSegment());
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        } else {
            // Reached for a URI with no path segments or with a first segment other than "files"
            // or "retail".
            throw new FileNotFoundException("uri must starts with files. current uri=" + uri + " segments size=" + sections.size());
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. With name "../x", the
     * file's canonical path lies outside the base and is rejected. Requiring the separator after
     * the base rejects the base folder itself and sibling folders whose names merely start with
     * the base's name.
     */
    private static File resolveInside(File base, String name) throws FileNotFoundException {
        File f = new File(base, name);
        String basePath;
        String filePath;
        try {
            basePath = base.getCanonicalPath();
            filePath = f.getCanonicalPath();
        } catch (IOException e) {
            // Any IOException from canonicalization is reported as FileNotFoundException, the only
            // checked exception openFile declares.
            throw new FileNotFoundException("cannot resolve path: " + name);
        }
        if (!filePath.startsWith(basePath + File.separator)) {
            throw new FileNotFoundException("path outside of folder: " + name);
        }
        return f;
    }

    /**
     * Turns null into the literal "{null}" so the dump shows missing values explicitly instead of
     * printing "null".
     */
    private static String nullToText(String str) {
        if (str != null) {
            return str;
        } else {
            return "{null}";
        }
    }

}
