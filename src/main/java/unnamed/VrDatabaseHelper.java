/*
 * Creates and migrates the SQLite database "vr.db" at schema version 7. It holds three key/value
 * tables (secure, global and public), an app table keyed by package_name, and a log table that a
 * trigger keeps to at most 1000 rows. SQLiteOpenHelper calls onCreate for a new file, onUpgrade
 * when the stored version is lower and onDowngrade when it is higher. Both of the latter end by
 * calling onCreate, whose IF NOT EXISTS statements add any table still missing.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VrDatabaseHelper extends SQLiteOpenHelper {

    @SuppressWarnings("unused")
    private final Context context;

    public VrDatabaseHelper(Context context) {
        // Raising 7 makes existing databases run onUpgrade on their next open. A null cursor
        // factory keeps the default cursors.
        super(context, "vr.db", null, 7);

        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.verbose("onCreate");

        // ON CONFLICT REPLACE on key makes an insert for an existing key delete the old row and
        // write a new one, so each key has at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS secure ("
                + "_id INTEGER PRIMARY KEY,"
                + "key TEXT UNIQUE ON CONFLICT REPLACE,"
                + "value TEXT,"
                + "package TEXT,"
                + "created_date INTEGER,"
                + "last_updated INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS global ("
                + "_id INTEGER PRIMARY KEY,"
                + "key TEXT UNIQUE ON CONFLICT REPLACE,"
                + "value TEXT,"
                + "package TEXT,"
                + "created_date INTEGER,"
                + "last_updated INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS public ("
                + "_id INTEGER PRIMARY KEY,"
                + "key TEXT UNIQUE ON CONFLICT REPLACE,"
                + "value TEXT,"
                + "package TEXT,"
                + "created_date INTEGER,"
                + "last_updated INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS app ("
                + "_id INTEGER PRIMARY KEY,"
                + "package_name TEXT UNIQUE ON CONFLICT REPLACE,"
                + "vr_mode TEXT,"
                + "platform TEXT,"
                + "version_code INTEGER,"
                + "created_date INTEGER,"
                + "last_updated INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS log ("
                + "_id INTEGER PRIMARY KEY,"
                + "created_date INTEGER,"
                + "pid INTEGER,"
                + "tid INTEGER,"
                + "level TEXT,"
                + "log TEXT);");

        // After each insert, any other log row whose _id has the same remainder mod 1000 is
        // deleted. Example: inserting _id 1005 removes _id 5, so ascending ids leave at most 1000
        // rows.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_tail AFTER INSERT ON log "
                + "BEGIN "
                + "    DELETE FROM log WHERE _id%1000=NEW._id%1000 AND _id!=NEW._id; END;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.warn("Upgrading database from version " + oldVersion + " to " + newVersion);

        // The steps are cumulative. A version 3 database runs the <=3, <=4 and <=6 blocks in that
        // order, each moving the schema one stage forward.
        if (oldVersion <= 1) {
            db.execSQL("DROP TABLE IF EXISTS settings;");
        }

        if (oldVersion <= 2) {
            // This public layout has no package column. The <=4 step below adds it, so that step
            // must come after this one.
            db.execSQL("CREATE TABLE IF NOT EXISTS public ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "key TEXT UNIQUE ON CONFLICT REPLACE,"
                    + "value TEXT,"
                    + "created_date INTEGER,"
                    + "last_updated INTEGER);");
            Logger.verbose("created public table");
        }

        if (oldVersion <= 3) {
            db.execSQL("CREATE TABLE IF NOT EXISTS log ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "created_date INTEGER,"
                    + "pid INTEGER,"
                    + "tid INTEGER,"
                    + "level TEXT,"
                    + "log TEXT);");
            Logger.verbose("created log table");
        }

        if (oldVersion <= 4) {
            // ALTER TABLE ADD COLUMN fails if the column already exists. This step therefore
            // relies on tables from before version 5 not having package.
            db.execSQL("ALTER TABLE secure ADD COLUMN package TEXT;");
            db.execSQL("ALTER TABLE global ADD COLUMN package TEXT;");
            db.execSQL("ALTER TABLE public ADD COLUMN package TEXT;");
            Logger.verbose("added package fields");
        }

        if (oldVersion <= 6) {
            db.execSQL("CREATE TABLE IF NOT EXISTS app ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "package_name TEXT UNIQUE ON CONFLICT REPLACE,"
                    + "vr_mode TEXT,"
                    + "platform TEXT,"
                    + "version_code INTEGER,"
                    + "created_date INTEGER,"
                    + "last_updated INTEGER);");
            Logger.verbose("created app table");
        }

        if (oldVersion == 7) {
            Logger.verbose("db already upgraded!");
        }

        // The trigger is dropped and recreated on every upgrade, so a database from any older
        // version ends up with the current trigger body.
        db.execSQL("DROP TRIGGER IF EXISTS delete_tail");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_tail AFTER INSERT ON log "
                + "BEGIN "
                + "    DELETE FROM log WHERE _id%1000=NEW._id%1000 AND _id!=NEW._id; END;");
        Logger.verbose("trigger upgraded!");

        // IF NOT EXISTS lets onCreate add only the tables that no step created. Existing tables
        // and their columns are left as they are.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any stored version above 7 loses all five tables and their rows, and the schema is
        // rebuilt empty. Overriding this method stops SQLiteOpenHelper's default downgrade
        // failure.
        Logger.warn("Downgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS secure");
        db.execSQL("DROP TABLE IF EXISTS global");
        db.execSQL("DROP TABLE IF EXISTS public");
        db.execSQL("DROP TABLE IF EXISTS log");
        db.execSQL("DROP TABLE IF EXISTS app");
        onCreate(db);
    }
}
