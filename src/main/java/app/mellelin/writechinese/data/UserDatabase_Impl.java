/*
 * Defines the user database's six tables and how its file is opened. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops and checks those tables, createInvalidationTracker
 * names the same tables for change tracking, and clearAllTables empties them. The table list
 * therefore appears in four places, and all four must stay in step. Nine DAO getters each build
 * their DAO on the first call, passing this instance as the DAO's database, and reuse it
 * afterwards.
 */
package app.mellelin.writechinese.data;

import app.common.data.db.LearnDao;
import app.common.data.db.LearnDao_Impl;
import app.common.data.db.LetterPathDao;
import app.common.data.db.SettingsDao;
import app.common.data.db.SharingRequestDao;
import app.common.data.db.UserStatsDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import chinese.app.core.db.RatingRequestDao;
import chinese.app.core.db.TestingDao;
import chinese.app.core.db.TestingDetailDao;
import chinese.app.core.db.TestingResultDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Version 2 of user.db, in the style of AppDatabase_Impl: the CREATE TABLE statements in
 * createAllTables() and the checks in onValidateSchema() must describe the same six tables.
 */
public final class UserDatabase_Impl extends UserDatabase {
    /**
     * volatile lets the first null check in each getter run without locking and still see a DAO
     * that another thread fully built inside the synchronized block.
     */
    public volatile SettingsDao _settingsDao;
    public volatile LearnDao _learnDao;
    public volatile UserStatsDao _userStatsDao;
    public volatile LetterPathDao _letterPathDao;
    public volatile SharingRequestDao _sharingRequestDao;
    public volatile TestingResultDao _testingResultDao;
    public volatile TestingDao _testingDao;
    public volatile TestingDetailDao _testingDetailDao;
    public volatile RatingRequestDao _ratingRequestDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 2 is the schema version RoomOpenHelper compares with the file's. The two hash strings at
        // the end are checked against the one stored in room_master_table each time the file
        // opens, and a mismatch makes Room refuse to open it.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every table has an autoincrementing integer id and no foreign keys or indices;
                // IF NOT EXISTS lets this run on a file that already holds some of the tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `learn` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `lesson_id` INTEGER NOT NULL, `letter_id` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `rating_request` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `type` INTEGER NOT NULL, `result` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sharing_request` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `platform` INTEGER NOT NULL, `result` INTEGER NOT NULL, `content_type` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `testing` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `lesson_id` INTEGER NOT NULL, `score` REAL NOT NULL, `time` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `testing_result` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lesson_id` INTEGER NOT NULL, `score` REAL NOT NULL, `time` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `testing_detail` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `testing_id` INTEGER NOT NULL, `letter_id` INTEGER NOT NULL, `test_type` INTEGER NOT NULL, `score_percent` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
                // room_master_table keeps a single row, id 42, holding the identity hash; INSERT
                // OR REPLACE overwrites that row instead of adding a second one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Same hash as the one passed (twice: there is no legacy hash) to RoomOpenHelper below
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '399650a613af05f5c314daf580dc00a7')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // The tables have no foreign keys between them, so the drop order does not matter.
                _db.execSQL("DROP TABLE IF EXISTS `learn`");
                _db.execSQL("DROP TABLE IF EXISTS `rating_request`");
                _db.execSQL("DROP TABLE IF EXISTS `sharing_request`");
                _db.execSQL("DROP TABLE IF EXISTS `testing`");
                _db.execSQL("DROP TABLE IF EXISTS `testing_result`");
                _db.execSQL("DROP TABLE IF EXISTS `testing_detail`");
                // Callbacks hear onDestructiveMigration only after all six tables are gone; a null
                // callback list is skipped.
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = UserDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        UserDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs after createAllTables for a brand-new file, so callbacks see the empty
                // tables.
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = UserDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        UserDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database must be stored and the tracker set up before the onOpen callbacks
                // run, so any query they issue finds both ready.
                UserDatabase_Impl.this.mDatabase = _db;
                UserDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = UserDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        UserDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Room's FTS sync triggers are removed before migrations alter tables; this schema
                // has no FTS tables, matching the empty shadow table map below.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each block builds the expected TableInfo for one table and compares it with the
                // real file. The first mismatch returns at once, naming the table and showing
                // expected and found, so the tables after it go unchecked.
                final HashMap<String, TableInfo.Column> _columnsLearn = new HashMap<String, TableInfo.Column>(4);
                // The Column arguments are name, SQL type, not-null flag, position in the primary
                // key (1 for id, 0 elsewhere), default value (none here) and how the column was
                // declared.
                _columnsLearn.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // date is the only column declared without NOT NULL, so its not-null flag is
                // false, matching the CREATE statement.
                _columnsLearn.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLearn.put("lesson_id", new TableInfo.Column("lesson_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLearn.put("letter_id", new TableInfo.Column("letter_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // These sets are empty because learn declares no foreign keys or indices; adding
                // either in createAllTables must be mirrored here, or every new file fails
                // validation.
                final HashSet<TableInfo.ForeignKey> _foreignKeysLearn = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLearn = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLearn = new TableInfo("learn", _columnsLearn, _foreignKeysLearn, _indicesLearn);
                // TableInfo.read inspects the table in the live file, so a table missing from the
                // file also compares unequal.
                final TableInfo _existingLearn = TableInfo.read(_db, "learn");
                if (!_infoLearn.equals(_existingLearn)) {
                    // The message names the table and entity class, then gives the expected and
                    // found descriptions.
                    return new RoomOpenHelper.ValidationResult(false, "learn(common.app.core.data.Learn).\n"
                            + " Expected:\n" + _infoLearn + "\n"
                            + " Found:\n" + _existingLearn);
                }
                final HashMap<String, TableInfo.Column> _columnsRatingRequest = new HashMap<String, TableInfo.Column>(4);
                _columnsRatingRequest.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRatingRequest.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRatingRequest.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRatingRequest.put("result", new TableInfo.Column("result", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRatingRequest = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRatingRequest = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRatingRequest = new TableInfo("rating_request", _columnsRatingRequest, _foreignKeysRatingRequest, _indicesRatingRequest);
                final TableInfo _existingRatingRequest = TableInfo.read(_db, "rating_request");
                if (!_infoRatingRequest.equals(_existingRatingRequest)) {
                    return new RoomOpenHelper.ValidationResult(false, "rating_request(chinese.app.core.db.RatingRequest).\n"
                            + " Expected:\n" + _infoRatingRequest + "\n"
                            + " Found:\n" + _existingRatingRequest);
                }
                // The map's initial capacity equals the table's column count, five here, as with
                // the other tables.
                final HashMap<String, TableInfo.Column> _columnsSharingRequest = new HashMap<String, TableInfo.Column>(5);
                _columnsSharingRequest.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSharingRequest.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSharingRequest.put("platform", new TableInfo.Column("platform", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSharingRequest.put("result", new TableInfo.Column("result", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSharingRequest.put("content_type", new TableInfo.Column("content_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSharingRequest = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSharingRequest = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSharingRequest = new TableInfo("sharing_request", _columnsSharingRequest, _foreignKeysSharingRequest, _indicesSharingRequest);
                final TableInfo _existingSharingRequest = TableInfo.read(_db, "sharing_request");
                if (!_infoSharingRequest.equals(_existingSharingRequest)) {
                    return new RoomOpenHelper.ValidationResult(false, "sharing_request.\n"
                            + " Expected:\n" + _infoSharingRequest + "\n"
                            + " Found:\n" + _existingSharingRequest);
                }
                final HashMap<String, TableInfo.Column> _columnsTesting = new HashMap<String, TableInfo.Column>(5);
                _columnsTesting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTesting.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTesting.put("lesson_id", new TableInfo.Column("lesson_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // score is REAL in both testing and testing_result; a type change in a CREATE
                // statement needs the same change to the type string here, or equals fails.
                _columnsTesting.put("score", new TableInfo.Column("score", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTesting.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTesting = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTesting = new HashSet<TableInfo.Index>(0);
                // The TableInfo is built from the column map plus the empty key and index sets and
                // compared as a whole, so any difference in columns, keys or indices fails.
                final TableInfo _infoTesting = new TableInfo("testing", _columnsTesting, _foreignKeysTesting, _indicesTesting);
                final TableInfo _existingTesting = TableInfo.read(_db, "testing");
                if (!_infoTesting.equals(_existingTesting)) {
                    return new RoomOpenHelper.ValidationResult(false, "testing(chinese.app.core.db.Testing).\n"
                            + " Expected:\n" + _infoTesting + "\n"
                            + " Found:\n" + _existingTesting);
                }
                // testing_result has no date column, unlike testing, so its expected map has four
                // entries.
                final HashMap<String, TableInfo.Column> _columnsTestingResult = new HashMap<String, TableInfo.Column>(4);
                _columnsTestingResult.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTestingResult.put("lesson_id", new TableInfo.Column("lesson_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTestingResult.put("score", new TableInfo.Column("score", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTestingResult.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTestingResult = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTestingResult = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTestingResult = new TableInfo("testing_result", _columnsTestingResult, _foreignKeysTestingResult, _indicesTestingResult);
                final TableInfo _existingTestingResult = TableInfo.read(_db, "testing_result");
                if (!_infoTestingResult.equals(_existingTestingResult)) {
                    return new RoomOpenHelper.ValidationResult(false, "testing_result(chinese.app.core.db.TestingResult).\n"
                            + " Expected:\n" + _infoTestingResult + "\n"
                            + " Found:\n" + _existingTestingResult);
                }
                // testing_detail has six columns, all NOT NULL; testing_id and letter_id are plain
                // integers with no foreign keys declared.
                final HashMap<String, TableInfo.Column> _columnsTestingDetail = new HashMap<String, TableInfo.Column>(6);
                _columnsTestingDetail.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTestingDetail.put("testing_id", new TableInfo.Column("testing_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTestingDetail.put("letter_id", new TableInfo.Column("letter_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTestingDetail.put("test_type", new TableInfo.Column("test_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTestingDetail.put("score_percent", new TableInfo.Column("score_percent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTestingDetail.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTestingDetail = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTestingDetail = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTestingDetail = new TableInfo("testing_detail", _columnsTestingDetail, _foreignKeysTestingDetail, _indicesTestingDetail);
                final TableInfo _existingTestingDetail = TableInfo.read(_db, "testing_detail");
                if (!_infoTestingDetail.equals(_existingTestingDetail)) {
                    return new RoomOpenHelper.ValidationResult(false, "testing_detail(chinese.app.core.db.TestingDetail).\n"
                            + " Expected:\n" + _infoTestingDetail + "\n"
                            + " Found:\n" + _existingTestingDetail);
                }
                // Reached only when all six tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "399650a613af05f5c314daf580dc00a7", "399650a613af05f5c314daf580dc00a7");
        // The helper opens the file named in the configuration and routes create, upgrade and open
        // events to _openCallback.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The configuration's factory chooses the concrete SQLite helper; this method supplies
        // only the name and the callback.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because this schema has no FTS shadow tables and no views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only these six names can be observed through this tracker, and the list must match
        // createAllTables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "learn","rating_request","sharing_request","testing","testing_result","testing_detail");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since the deletes and the VACUUM below block.
        super.assertNotMainThread();
        // Opens or reuses the writable database; the statements below run on it directly.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All six deletes commit together or not at all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `learn`");
            _db.execSQL("DELETE FROM `rating_request`");
            _db.execSQL("DELETE FROM `sharing_request`");
            _db.execSQL("DELETE FROM `testing`");
            _db.execSQL("DELETE FROM `testing_result`");
            _db.execSQL("DELETE FROM `testing_detail`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction so the checkpoint can write the deleted pages back into
            // the main file.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped while a caller's outer
            // transaction is still open, and the freed space is then not reclaimed.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SettingsDao getSettingsDao() {
        // Once the DAO exists, this fast path returns it without locking.
        if (_settingsDao != null) {
            return _settingsDao;
        } else {
            // The second null check inside the lock stops two threads that both saw null from
            // building two DAOs.
            synchronized(this) {
                if(_settingsDao == null) {
                    _settingsDao = new SettingsDao(this);
                }
                return _settingsDao;
            }
        }
    }

    @Override
    public LearnDao getLearnDao() {
        if (_learnDao != null) {
            return _learnDao;
        } else {
            synchronized(this) {
                if(_learnDao == null) {
                    // Returns LearnDao_Impl, so callers get its insertion adapter for the learn
                    // table.
                    _learnDao = new LearnDao_Impl(this);
                }
                return _learnDao;
            }
        }
    }

    @Override
    public UserStatsDao getUserStatsDao() {
        if (_userStatsDao != null) {
            return _userStatsDao;
        } else {
            synchronized(this) {
                if(_userStatsDao == null) {
                    // Built with this database like every DAO here; repeated calls return the same
                    // instance.
                    _userStatsDao = new UserStatsDao(this);
                }
                return _userStatsDao;
            }
        }
    }

    @Override
    public LetterPathDao getLetterPathDao() {
        if (_letterPathDao != null) {
            return _letterPathDao;
        } else {
            synchronized(this) {
                if(_letterPathDao == null) {
                    // Each DAO is created at most once per database instance, on its first
                    // request.
                    _letterPathDao = new LetterPathDao(this);
                }
                return _letterPathDao;
            }
        }
    }

    @Override
    public SharingRequestDao getSharingRequestDao() {
        if (_sharingRequestDao != null) {
            return _sharingRequestDao;
        } else {
            synchronized(this) {
                if(_sharingRequestDao == null) {
                    // Same lazy pattern; the lock is this database object, which all nine getters
                    // share.
                    _sharingRequestDao = new SharingRequestDao(this);
                }
                return _sharingRequestDao;
            }
        }
    }

    @Override
    public TestingResultDao getTestingResultDao() {
        if (_testingResultDao != null) {
            return _testingResultDao;
        } else {
            synchronized(this) {
                if(_testingResultDao == null) {
                    // The testing DAOs come from another package but are built the same way, with
                    // this database passed in.
                    _testingResultDao = new TestingResultDao(this);
                }
                return _testingResultDao;
            }
        }
    }

    @Override
    public TestingDao getTestingDao() {
        if (_testingDao != null) {
            return _testingDao;
        } else {
            synchronized(this) {
                if(_testingDao == null) {
                    // Because the lock is on this, a first call here waits while another getter is
                    // creating its DAO.
                    _testingDao = new TestingDao(this);
                }
                return _testingDao;
            }
        }
    }

    @Override
    public TestingDetailDao getTestingDetailDao() {
        if (_testingDetailDao != null) {
            return _testingDetailDao;
        } else {
            synchronized(this) {
                if(_testingDetailDao == null) {
                    // As in the other getters, the field is written only while the lock is held.
                    _testingDetailDao = new TestingDetailDao(this);
                }
                return _testingDetailDao;
            }
        }
    }

    @Override
    public RatingRequestDao getRatingRequestDao() {
        if (_ratingRequestDao != null) {
            return _ratingRequestDao;
        } else {
            synchronized(this) {
                if(_ratingRequestDao == null) {
                    // Constructed at most once; later calls skip the synchronized block entirely.
                    _ratingRequestDao = new RatingRequestDao(this);
                }
                return _ratingRequestDao;
            }
        }
    }
}
