/*
 * Exercises VRProvider end to end through a ContentResolver. It covers the secure, global and
 * public settings tables, the app table keyed by package name, and the log table with its size
 * cap. It also covers read-only file serving from external storage, the dump output, upgrades of
 * vr.db from versions 1 to 6, and the one-time move of old shared preferences at boot. Each test
 * gets a fresh SystemHost. setUp pulls the live provider object out of a ContentProviderClient, so
 * tests can set its calling package and call dump on it directly. The small helpers build URIs,
 * ContentValues and row strings, so assertions compare plain lists.
 */
package com.samsung.android.hmt.vrsvc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.SystemHost;
import unnamed.AppContract;
import unnamed.GlobalSettings;
import unnamed.LogWriter;
import unnamed.Logger;
import unnamed.PublicSettings;
import unnamed.StreamUtils;
import unnamed.VrSettings;

/** The settings store: VRProvider over vr.db, as the app and other apps reach it through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class VRProviderTest {
    /**
     * Authority the provider answers on; every URI in these tests is built from it.
     */
    static final String AUTHORITY = "com.samsung.android.hmt.vrsvc.vr";
    /**
     * Prefix of the four custom permission names that guard tables, logs and files.
     */
    static final String P = "com.samsung.android.hmt.permission.";
    private SystemHost host;
    private Application app;
    private ContentResolver cr;

    private VRProvider provider;

    @Before
    public void setUp() {
        host = new SystemHost();
        app = host.app;
        cr = app.getContentResolver();
        // The client is closed at the end of the block, but the provider object it returned stays
        // in use for callerIs and dump.
        try (ContentProviderClient client = cr.acquireContentProviderClient(AUTHORITY)) {
            provider = (VRProvider) client.getLocalContentProvider();
        }
    }

    /** The next calls come from another app. */
    static void callerIs(VRProvider provider, String packageName) {
        ((ShadowContentProvider) Shadow.extract(provider)).setCallingPackage(packageName);
    }

    static Uri uri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    /**
     * Reads arguments in pairs as key, value, key, value; an odd count makes kv[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    static ContentValues values(String... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            v.put(kv[i], kv[i + 1]);
        }
        return v;
    }

    /** The rows of a query as "column=value,..." lines. */
    private List<String> rows(Uri uri, String... columns) {
        List<String> out = new ArrayList<>();
        try (Cursor c = cr.query(uri, columns, null, null, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    // Joins the requested columns with commas in the order asked.
                    // StringBuilder.append writes a SQL NULL as the text null, so an empty field
                    // here means an empty string.
                    row.append(i == 0 ? "" : ",").append(c.getString(i));
                }
                out.add(row.toString());
            }
        }
        return out;
    }

    /**
     * Records each URI it is told about, in order. With a null Handler, ContentObserver calls
     * onChange on the notifying thread instead of posting it, so seen is filled by the time the
     * resolver call returns.
     */
    static class Changes extends ContentObserver {
        final List<Uri> seen = new ArrayList<>();

        Changes() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            seen.add(uri);
        }
    }

    @Test
    public void settingsTablesReadInsertReplaceUpdateDeleteAndNotify() {
        // Rows written from here on carry this package name in their package column, which is
        // checked below.
        callerIs(provider, "com.other.app");
        for (String table : new String[] {"secure", "global", "public"}) {
            Changes changes = new Changes();
            cr.registerContentObserver(uri(table), true, changes);
            long before = System.currentTimeMillis();
            // An insert on the table URI with key in the values returns table/<row id>.
            Uri first = cr.insert(uri(table), values("key", "k", "value", "1"));
            assertEquals(table + "/" + first.getLastPathSegment(), first.getPath().substring(1));
            // An insert on table/key takes the key from the path and returns that same URI rather
            // than an id URI.
            Uri second = cr.insert(uri(table + "/k"), values("value", "2"));
            assertEquals(uri(table + "/k"), second);
            // Two inserts for key k leave one row holding the later value and the caller's
            // package.
            assertEquals("a new key replaces the old", List.of("k,2,com.other.app"), rows(uri(table), "key", "value", "package"));
            Uri row;
            try (Cursor c = cr.query(uri(table + "/k"), new String[] {"_id", "created_date", "last_updated"}, null, null, null)) {
                assertTrue(c.moveToFirst());
                // Both timestamps are set by the provider when it writes the row, so neither can
                // be earlier than the clock read before the first insert.
                assertTrue(c.getLong(1) >= before && c.getLong(2) >= before);
                row = uri(table + "/" + c.getLong(0));
            }
            assertEquals(List.of("2"), rows(row, "value"));
            // Updates work by row id and by key alike; a key with no row updates nothing and
            // returns 0.
            assertEquals(1, cr.update(row, values("value", "3"), null, null));
            assertEquals(1, cr.update(uri(table + "/k"), values("value", "4"), null, null));
            assertEquals(List.of("4"), rows(uri(table + "/k"), "value"));
            assertEquals(0, cr.update(uri(table + "/other"), values("value", "4"), null, null));
            assertEquals(1, cr.delete(uri(table + "/k"), null, null));
            assertEquals(List.of(), rows(uri(table), "key"));
            // Five notifications in call order: the two inserts, the update by id, the update by
            // key and the delete. Each carries the URI the insert returned or the URI passed in.
            // The update that matched no row sends none.
            assertEquals(List.of(first, second, row, second, second), changes.seen);
        }
        // The app's own wrappers over the same tables.
        VrSettings.setInt(cr, "n", 5);
        GlobalSettings.putBoolean(cr, "b", true);
        PublicSettings.putString(cr, "s", "x");
        // Each wrapper reads back, with its own type, what it wrote to its own table.
        assertEquals(5, VrSettings.getInt(cr, "n", 0));
        assertTrue(GlobalSettings.getBoolean(cr, "b", false));
        assertEquals("x", PublicSettings.getString(cr, "s", null));
        // remove returns the number of rows deleted, 1 here, and hasKey then reports the key as
        // gone.
        assertEquals(1, PublicSettings.remove(cr, "s"));
        assertFalse(PublicSettings.hasKey(cr, "s"));
    }

    @Test
    public void appTableByPackageNameReturnsThatPackageOnly() {
        // An insert on app/<package> creates that package's row even though package_name is not in
        // the values.
        cr.insert(uri("app/com.vr.one"), values("vr_mode", "1"));
        // On APP_URI with package_name in the values, the insert returns app/<row id>, unlike the
        // by-package form.
        Uri two = cr.insert(AppContract.APP_URI, values("package_name", "com.vr.two", "platform", "oculus"));
        assertEquals("app/" + two.getLastPathSegment(), two.getPath().substring(1));
        // Columns not supplied read back as an empty platform and version_code 0.
        assertEquals(List.of("com.vr.one,1,,0"), rows(uri("app/com.vr.one"), "package_name", "vr_mode", "platform", "version_code"));
        assertEquals(List.of("com.vr.two"), rows(two, "package_name"));
        assertEquals(1, cr.update(uri("app/com.vr.two"), values("version_code", "7"), null, null));
        assertEquals(List.of("7"), rows(uri("app/com.vr.two"), "version_code"));
        // A second insert for an existing package replaces its row, so the version_code of 7 falls
        // back to 0, as the next line shows.
        cr.insert(uri("app/com.vr.two"), values("vr_mode", "2"));
        assertEquals(List.of("com.vr.one,0", "com.vr.two,0"), rows(AppContract.APP_URI, "package_name", "version_code"));
        try (Cursor c = cr.query(AppContract.APP_URI, null, "vr_mode=?", new String[] {"2"}, null)) {
            assertEquals("the caller's selection filters the rows", 1, c.getCount());
        }
        // On app/<package> the caller's selection is applied as well as the package filter.
        // com.vr.one has vr_mode 1, so asking for 2 returns no rows.
        try (Cursor c = cr.query(uri("app/com.vr.one"), null, "vr_mode=?", new String[] {"2"}, null)) {
            assertEquals(0, c.getCount());
        }
        assertEquals(1, cr.delete(uri("app/com.vr.one"), null, null));
        assertEquals(List.of("com.vr.two"), rows(AppContract.APP_URI, "package_name"));
    }

    /**
     * Passes only if the call throws SecurityException; any other exception propagates and fails
     * the test.
     */
    private void denied(Runnable call) {
        try {
            call.run();
            fail("allowed without the permission");
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void theFourPermissionsGuardTheTablesAndPublicStaysOpen() {
        cr.insert(uri("secure/k"), values("value", "1"));
        cr.insert(uri("global/k"), values("value", "1"));
        // The two rows were written while all four permissions were held; from here the caller
        // holds none of them.
        shadowOf(app).denyPermissions(P + "READ_SECURE_SETTINGS", P + "WRITE_SECURE_SETTINGS", P + "READ_LOGS", P + "WRITE_LOGS");
        denied(() -> cr.query(uri("secure/k"), null, null, null, null));
        denied(() -> cr.insert(uri("secure/k"), values("value", "2")));
        // The secure table refuses every operation, including an update on the whole table and a
        // delete by row id.
        denied(() -> cr.update(uri("secure"), values("value", "2"), null, null));
        denied(() -> cr.delete(uri("secure/1"), null, null));
        denied(() -> cr.insert(uri("global/k"), values("value", "2")));
        denied(() -> cr.delete(uri("global/k"), null, null));
        // The app table, both log URIs and file opens under files/ are also refused without the
        // permissions.
        denied(() -> cr.query(uri("app/com.vr.one"), null, null, null, null));
        denied(() -> cr.insert(uri("app/com.vr.one"), null));
        denied(() -> cr.query(LogWriter.LOG_URI, null, null, null, null));
        denied(() -> cr.insert(LogWriter.INSERT_URI, values("log", "x")));
        denied(() -> {
            try {
                // openInputStream declares IOException, which a Runnable cannot throw, so it is
                // wrapped. A SecurityException still passes through to denied.
                cr.openInputStream(uri("files/a.txt")).close();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        // Global reads still work with no permissions, and the public table takes writes and
        // deletes.
        assertEquals("1", GlobalSettings.getString(cr, "k", null));
        PublicSettings.putString(cr, "p", "open");
        assertEquals("open", PublicSettings.getString(cr, "p", null));
        assertEquals(1, PublicSettings.remove(cr, "p"));

        // With only the two secure-settings permissions granted again, the secure table can be
        // written and read.
        shadowOf(app).grantPermissions(P + "READ_SECURE_SETTINGS", P + "WRITE_SECURE_SETTINGS");
        VrSettings.setString(cr, "k", "2");
        assertEquals("2", VrSettings.getString(cr, "k", null));
    }

    @Test
    public void logTableTakesInsertsAndKeepsTheLast1000Rows() {
        // The Logger.warn call is expected to become log row 1 with level W; the explicit insert
        // is row 2.
        Logger.warn(app, "first line");
        LogWriter.insertLog(cr, 12, 34, "I", "second line");
        try (Cursor c = cr.query(LogWriter.LOG_URI, LogWriter.PROJECTION, null, null, null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            // Columns are read by position in LogWriter.PROJECTION: level at 4, the message at 5
            // and a positive value at 1.
            assertEquals("W", c.getString(4));
            assertTrue(c.getString(5).contains("first line"));
            assertTrue(c.getLong(1) > 0);
            assertEquals(List.of("12,34,I,second line"), rows(uri("log/2"), "pid", "tid", "level", "log"));
        }
        // An insert on log/<anything> is accepted and returns the URI as given. The row is stored
        // under the next id, 3.
        assertEquals(uri("log/x"), cr.insert(uri("log/x"), values("log", "by key")));
        // Missing pid and tid default to -1, and a missing level to an empty string.
        assertEquals(List.of("-1,-1,"), rows(uri("log/3"), "pid", "tid", "level"));
        try {
            // Log rows cannot be updated; the provider throws IllegalArgumentException.
            cr.update(LogWriter.LOG_URI, values("log", "y"), null, null);
            fail("log rows were updated");
        } catch (IllegalArgumentException expected) {
        }
        // The 1002 new rows on top of the 3 already there make 1005. Keeping the last 1000 drops
        // ids 1 to 5, so the lowest id left is 6.
        ContentValues[] more = new ContentValues[1002];
        for (int i = 0; i < more.length; i++) {
            more[i] = values("log", "line " + i);
        }
        cr.bulkInsert(LogWriter.INSERT_URI, more);
        try (Cursor c = cr.query(LogWriter.LOG_URI, new String[] {"_id"}, null, null, "_id ASC")) {
            assertEquals(1000, c.getCount());
            c.moveToFirst();
            assertEquals(6, c.getLong(0));
        }
    }

    /**
     * Takes over the stream and closes it after reading, so callers can pass openInputStream
     * results inline.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(StreamUtils.readAll(stream), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void openFileServesFilesAndRetailMediaReadOnly() throws Exception {
        File sdcard = Environment.getExternalStorageDirectory();
        // The retail/ path is served from this fixed folder under external storage, created here
        // for the test.
        File retail = new File(sdcard, "RetailMedia/GearVR");
        retail.mkdirs();
        Files.write(new File(sdcard, "a.txt").toPath(), "card".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(retail, "b.txt").toPath(), "demo".getBytes(StandardCharsets.UTF_8));
        // files/<name> maps to the root of external storage, and retail/<name> to the retail
        // folder.
        assertEquals("card", read(cr.openInputStream(uri("files/a.txt"))));
        assertEquals("demo", read(cr.openInputStream(uri("retail/b.txt"))));
        // Writing must fail with IOException, either at the open or at the flush; fail is reached
        // only if both succeed.
        try (OutputStream out = cr.openOutputStream(uri("files/a.txt"))) {
            out.write(1);
            out.flush();
            fail("the file is served writable");
        } catch (IOException expected) {
        }
        // The file is unchanged afterwards, so no byte got through before the failure.
        assertEquals("card", new String(Files.readAllBytes(new File(sdcard, "a.txt").toPath()), StandardCharsets.UTF_8));
        // Each path must give FileNotFoundException: an unknown first segment, an encoded ../ that
        // leads to a sibling of the external storage folder, and a missing retail file.
        for (String bad : new String[] {"other/a.txt", "files/..%2F" + sdcard.getName() + "x", "retail/missing.txt"}) {
            try {
                cr.openInputStream(uri(bad)).close();
                fail(bad + " was served");
            } catch (FileNotFoundException expected) {
            }
        }
    }

    /**
     * Calls dump on the provider object directly, with no file descriptor, and returns what it
     * printed.
     */
    private String dump() {
        StringWriter out = new StringWriter();
        provider.dump(null, new PrintWriter(out), new String[0]);
        return out.toString();
    }

    @Test
    public void dumpShowsTheDatabaseLogsSettingsAndAppsWithSensitiveValuesEncoded() {
        VrSettings.setString(cr, "vr_uuid", "plain-uuid-value");
        VrSettings.setString(cr, "deviceId", "plain-device-id");
        VrSettings.setString(cr, "last_mcc", "450");
        GlobalSettings.putString(cr, "hmt_dock", "false");
        PublicSettings.putString(cr, "tutorial_completed", "true");
        cr.insert(uri("app/com.vr.one"), values("vr_mode", "1"));
        LogWriter.insertLog(cr, 1, 2, "E", "logged line");
        String dump = dump();
        // The first assertion's message is the whole dump, so a failure shows everything printed.
        // version=7 is the same schema version the upgrade test expects.
        assertTrue(dump, dump.contains("version=7") && dump.contains("vr.db"));
        assertTrue(dump.contains("VR LOGS") && dump.contains("1 2 E : logged line"));
        assertTrue(dump.contains("key:last_mcc value:450") && dump.contains("key:hmt_dock value:false"));
        assertTrue(dump.contains("key:tutorial_completed value:true"));
        assertTrue(dump.contains("packageName:com.vr.one versionCode:0 vrMode:1"));
        // vr_uuid and deviceId must not appear in plain text, while keys such as last_mcc are
        // printed as stored.
        assertFalse(dump.contains("plain-uuid-value") || dump.contains("plain-device-id"));
        // Takes the token that follows "key:vr_uuid value:" up to the next whitespace.
        String shown = dump.split("key:vr_uuid value:")[1].split("\\s")[0];
        // 48 bytes is a 16-byte IV plus two 16-byte blocks, which fit the 16-character value.
        assertEquals("IV and two AES blocks", 48, Base64.decode(shown, Base64.NO_WRAP).length);
        // A second dump must not repeat the token, so each dump encodes with a new IV.
        assertFalse("a fresh IV each dump", dump().contains(shown));
        assertEquals("the store still works after a dump", "450", VrSettings.getString(cr, "last_mcc", null));

        // Without the DUMP permission, the output starts with Permission Denial and leaves out the
        // settings.
        shadowOf(app).denyPermissions(Manifest.permission.DUMP);
        String denied = dump();
        assertTrue(denied.startsWith("Permission Denial") && !denied.contains("last_mcc"));
    }

    /**
     * Column list shared by the old settings tables. The caller closes the parenthesis and adds a
     * package column from version 5 on.
     */
    private static final String OLD_SETTINGS = "(_id INTEGER PRIMARY KEY,key TEXT UNIQUE ON CONFLICT REPLACE,value TEXT,created_date INTEGER,last_updated INTEGER";

    /** vr.db as each older version left it: the tables the upgrade steps above that version expect. */
    private void writeOldDatabase(int version) {
        // Deletes any current vr.db first, so each version starts from an empty file.
        File file = app.getDatabasePath("vr.db");
        file.getParentFile().mkdirs();
        file.delete();
        String pkg = version >= 5 ? ",package TEXT)" : ")";
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            // Only version 1 has the settings table; public appears at 3, log at 4 and the package
            // column at 5. No version here has app or delete_tail, so the upgrade must create
            // them.
            if (version == 1) {
                db.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY,name TEXT,value TEXT)");
            }
            db.execSQL("CREATE TABLE secure " + OLD_SETTINGS + pkg);
            db.execSQL("CREATE TABLE global " + OLD_SETTINGS + pkg);
            if (version >= 3) {
                db.execSQL("CREATE TABLE public " + OLD_SETTINGS + pkg);
            }
            if (version >= 4) {
                db.execSQL("CREATE TABLE log (_id INTEGER PRIMARY KEY,created_date INTEGER,pid INTEGER,tid INTEGER,level TEXT,log TEXT)");
            }
            // One secure row whose value names the version, so the check after the upgrade can
            // tell the row was kept.
            db.execSQL("INSERT INTO secure (key,value,created_date,last_updated) VALUES ('kept','v" + version + "',1,1)");
            // The version stored here is the one the provider's upgrade starts from.
            db.setVersion(version);
        }
    }

    @Test
    public void everyOlderDatabaseIsUpgradedToVersion7KeepingItsSettings() {
        for (int version = 1; version <= 6; version++) {
            writeOldDatabase(version);
            // The provider starts again (a new process) and opens the old file.
            callerIs(Robolectric.setupContentProvider(VRProvider.class, AUTHORITY), "com.other.app");
            assertEquals("v" + version, VrSettings.getString(cr, "kept", null));
            PublicSettings.putString(cr, "p", "1");
            // Writes to the public, app and log tables prove each exists with the columns the
            // current code uses.
            cr.insert(uri("app/com.vr.one"), null);
            LogWriter.insertLog(cr, 1, 1, "I", "x");
            assertEquals(List.of("p,1,com.other.app"), rows(uri("public"), "key", "value", "package"));
            assertEquals(List.of("com.vr.one"), rows(AppContract.APP_URI, "package_name"));
            assertEquals(1, rows(LogWriter.LOG_URI, "log").size());
            // Opened read-only straight from disk, to check the schema version and objects the
            // provider left.
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("vr.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type IN ('table','trigger') ORDER BY name", null)) {
                assertEquals(7, db.getVersion());
                List<String> names = new ArrayList<>();
                while (c.moveToNext()) {
                    names.add(c.getString(0));
                }
                // Every start version must end with the same tables plus delete_tail, which this
                // query lists among tables and triggers. The version 1 settings table is gone.
                assertEquals("from " + version, List.of("android_metadata", "app", "delete_tail", "global", "log", "public", "secure"), names);
            }
        }
    }

    @Test
    public void oldPreferencesMoveIntoTheStoreWhenTheServiceStarts() {
        // Preferences at version 14 still hold the old keys, some under old names.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("pref_version", 14)
                .putString("vr_uuid", "u-1")
                .putBoolean("keyguard_disable", true)
                .putInt("recoverable_settings_accessibility_enabled", 1)
                .putInt("default_scenario", 2)
                .putBoolean("tutorial_completed", true)
                .putLong("dock_life", 99L)
                .putBoolean("first_launch", true)
                .putInt("hmt_brightness", 200)
                .commit();
        // Store values set before boot: a secure feature flag, a secure key that boot drops, and a
        // Global value of 25.
        VrSettings.setBoolean(cr, "feature_dynamic_resolution", true);
        VrSettings.setString(cr, "default_home", "old");
        Settings.Global.putInt(cr, "vr_last_sdk_int", 25);
        // boot runs the migration.
        host.boot();
        assertEquals("u-1", VrSettings.getString(cr, "vr_uuid", null));
        // Renamed on the way: keyguard_disable becomes keyguard_disabled, and
        // recoverable_settings_accessibility_enabled becomes recoverable_accessibility_enabled.
        assertTrue(VrSettings.getBoolean(cr, "keyguard_disabled", false));
        assertEquals(1, VrSettings.getInt(cr, "recoverable_accessibility_enabled", 0));
        assertEquals(200, VrSettings.getInt(cr, "hmt_brightness", 0));
        // Keys go to different tables: default_scenario to global and tutorial_completed to
        // public. feature_dynamic_resolution moves from secure to public.
        assertEquals(2, GlobalSettings.getInt(cr, "default_scenario", 0));
        assertTrue(PublicSettings.getBoolean(cr, "tutorial_completed", false));
        assertTrue(PublicSettings.getBoolean(cr, "feature_dynamic_resolution", false));
        assertFalse(VrSettings.hasKey(cr, "feature_dynamic_resolution"));
        // dock_life from the preferences and default_home from the store are both removed rather
        // than moved.
        assertFalse("dropped keys", VrSettings.hasKey(cr, "dock_life") || VrSettings.hasKey(cr, "default_home"));
        // vr_last_sdk_int in Settings.Global is reset to -1.
        assertEquals(-1, Settings.Global.getInt(cr, "vr_last_sdk_int", 0));
        // After the move, pref_version is the only preference left, and it is raised to 15. The
        // next test shows that at 15 nothing is moved.
        assertEquals(List.of("pref_version"), new ArrayList<>(PreferenceManager.getDefaultSharedPreferences(app).getAll().keySet()));
        assertEquals(15, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_version", 0));
    }

    @Test
    public void preferencesAtVersion15StayWhereTheyAre() {
        // At pref_version 15 boot leaves the preferences alone: vr_uuid stays there and never
        // reaches the store.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("pref_version", 15).putString("vr_uuid", "u-1").commit();
        host.boot();
        assertNull(VrSettings.getString(cr, "vr_uuid", null));
        assertEquals("u-1", PreferenceManager.getDefaultSharedPreferences(app).getString("vr_uuid", null));
    }
}
