/*
 * Implements AppDatabase for Room with three tables: letters, groups and letter_paths. It supplies
 * the open helper that creates, validates and opens them, an invalidation tracker over them, a
 * wipe of all rows, and lazily created DAOs. createOpenHelper wraps a RoomOpenHelper delegate in a
 * SupportSQLiteOpenHelper from the configured factory. On open, the delegate stores the handle in
 * mDatabase and starts invalidation tracking before registered callbacks run, and onValidateSchema
 * checks an existing file against the expected column layouts. Both DAO getters lock on this
 * instance.
 */
package app.mellelin.writechinese.data;

import android.content.Context;

import app.common.data.db.GroupDao;
import app.common.data.db.GroupDao_Impl;
import app.common.data.db.LetterDao;
import app.common.data.db.LetterDao_Impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Every method here must describe the same three tables as the CREATE TABLE statements in createAllTables();
 * changing one without the others makes the check in onValidateSchema() fail.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached DAOs, created on first request; volatile so the unlocked null check in the getters
     * sees a fully built instance.
     */
    public volatile LetterDao _letterDao;
    public volatile GroupDao _groupDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) declares schema version 1. Of the two strings passed after the delegate, the
        // first is the identity hash RoomOpenHelper compares with the row in room_master_table on
        // open, and the second is a legacy hash it also accepts.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // groupId and letterId are plain integer columns with no declared foreign key, so
                // the database does not check that the referenced group or letter exists.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `letters` (`id` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `letter` TEXT, `pronounce` TEXT, `translation` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`id` INTEGER NOT NULL, `numStrokes` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `letter_paths` (`id` INTEGER NOT NULL, `letterId` INTEGER NOT NULL, `dataString` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id with INSERT OR REPLACE keeps a single row. This hash literal is the
                // same as the first string passed to RoomOpenHelper below, so keep the two identical when the
                // schema changes.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1aecb2be9f6447372682eb14c00f67a8')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // room_master_table is left in place; the INSERT OR REPLACE in createAllTables
                // overwrites its row.
                _db.execSQL("DROP TABLE IF EXISTS `letters`");
                _db.execSQL("DROP TABLE IF EXISTS `groups`");
                _db.execSQL("DROP TABLE IF EXISTS `letter_paths`");
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        // Callbacks do nothing on a destructive migration; only a missing one fails
                        if (AppDatabase_Impl.this.mCallbacks.get(_i) == null) {
                            throw new NullPointerException();
                        }
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Calls onCreate() on each registered callback in list order; a null entry throws a
                // NullPointerException here.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before internalInitInvalidationTracker(_db) and the callbacks run, so any of them reading it gets
                // this handle.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS content-sync triggers before a migration runs; none of the three
                // tables is an FTS table, so normally there is nothing to drop.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected TableInfo for each table and compares it with what
                // TableInfo.read finds in the file. The first table that differs returns false
                // with both descriptions, which RoomOpenHelper turns into an IllegalStateException
                // that stops the open.
                final HashMap<String, TableInfo.Column> _columnsLetters = new HashMap<String, TableInfo.Column>(5);
                // Arguments are name, type, notNull, primary-key position (1 for the single key
                // column id, 0 for the rest), default value (none) and origin.
                _columnsLetters.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLetters.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The three TEXT columns have notNull false, matching their CREATE TABLE
                // definitions without NOT NULL.
                _columnsLetters.put("letter", new TableInfo.Column("letter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLetters.put("pronounce", new TableInfo.Column("pronounce", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLetters.put("translation", new TableInfo.Column("translation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLetters = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLetters = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLetters = new TableInfo("letters", _columnsLetters, _foreignKeysLetters, _indicesLetters);
                final TableInfo _existingLetters = TableInfo.read(_db, "letters");
                // The failure message names the table and its entity class, then prints the
                // expected and the found layout so they can be compared.
                if (!_infoLetters.equals(_existingLetters)) {
                    return new RoomOpenHelper.ValidationResult(false, "letters(app.mellelin.writechinese.data.Letter).\n"
                            + " Expected:\n" + _infoLetters + "\n"
                            + " Found:\n" + _existingLetters);
                }
                final HashMap<String, TableInfo.Column> _columnsGroups = new HashMap<String, TableInfo.Column>(2);
                _columnsGroups.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroups.put("numStrokes", new TableInfo.Column("numStrokes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGroups = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGroups = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGroups = new TableInfo("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
                final TableInfo _existingGroups = TableInfo.read(_db, "groups");
                if (!_infoGroups.equals(_existingGroups)) {
                    return new RoomOpenHelper.ValidationResult(false, "groups(app.mellelin.writechinese.data.Group).\n"
                            + " Expected:\n" + _infoGroups + "\n"
                            + " Found:\n" + _existingGroups);
                }
                final HashMap<String, TableInfo.Column> _columnsLetterPaths = new HashMap<String, TableInfo.Column>(3);
                _columnsLetterPaths.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLetterPaths.put("letterId", new TableInfo.Column("letterId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLetterPaths.put("dataString", new TableInfo.Column("dataString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLetterPaths = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLetterPaths = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLetterPaths = new TableInfo("letter_paths", _columnsLetterPaths, _foreignKeysLetterPaths, _indicesLetterPaths);
                final TableInfo _existingLetterPaths = TableInfo.read(_db, "letter_paths");
                if (!_infoLetterPaths.equals(_existingLetterPaths)) {
                    return new RoomOpenHelper.ValidationResult(false, "letter_paths(app.mellelin.writechinese.data.LetterPath).\n"
                            + " Expected:\n" + _infoLetterPaths + "\n"
                            + " Found:\n" + _existingLetterPaths);
                }
                // Reached only when all three tables match, so the file is accepted as it is.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "1aecb2be9f6447372682eb14c00f67a8", "b142a2169e1c7a163cb69383814007ea");
        final Context _context = configuration.context;
        final String _name = configuration.name;
        // A null context is rejected before the SQLite helper is built; a null name is passed on,
        // which SupportSQLiteOpenHelper treats as an in-memory database.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
        // The configured factory chooses the SQLite implementation; the returned helper does not
        // open the file until Room first asks it for a database.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no FTS shadow tables and no views, so observers
        // are tracked on the three base tables only.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "letters","groups","letter_paths");
    }

    @Override
    public void clearAllTables() {
        // Fails on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes commit together: an exception skips setTransactionSuccessful, so
            // endTransaction rolls every delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `letters`");
            _db.execSQL("DELETE FROM `groups`");
            _db.execSQL("DELETE FROM `letter_paths`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even after a rollback. The FULL checkpoint moves write-ahead log pages into the
            // main file, and VACUUM, which SQLite rejects inside a transaction, runs only when no
            // outer transaction is still open, rebuilding the file without the freed pages.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public LetterDao getLetterDao() {
        // Double-checked locking: the fast path skips the monitor once the DAO exists, and the
        // second check inside synchronized(this) keeps two threads from creating separate
        // instances.
        if (_letterDao != null) {
            return _letterDao;
        } else {
            synchronized(this) {
                if(_letterDao == null) {
                    _letterDao = new LetterDao_Impl(this);
                }
                return _letterDao;
            }
        }
    }

    @Override
    public GroupDao getGroupDao() {
        // Same pattern as getLetterDao, locking on the same monitor.
        if (_groupDao != null) {
            return _groupDao;
        } else {
            synchronized(this) {
                if(_groupDao == null) {
                    _groupDao = new GroupDao_Impl(this);
                }
                return _groupDao;
            }
        }
    }
}
