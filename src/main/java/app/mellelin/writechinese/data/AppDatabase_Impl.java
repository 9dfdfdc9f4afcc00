package app.mellelin.writechinese.data;

import android.content.Context;

import app.common.data.db.GroupDao;
import app.common.data.db.GroupDao_Impl;
import app.common.data.db.LetterDao;
import app.common.data.db.LetterDao_Impl;

import b.x.j_2;

import b.x.r.d_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Every method here must describe the same three tables as the CREATE TABLE statements in a();
 * changing one without the others makes the check in g() fail.
 */
public final class AppDatabase_Impl extends AppDatabase {
    public volatile LetterDao _letterDao;
    public volatile GroupDao _groupDao;

    @Override
    public b.z.a.c_2 f(b.x.a_2 configuration) {
        j_2 _openCallback = new j_2(configuration, new j_2.a_2(1) {
            @Override
            public void a(b.z.a.b_2 _db) {
                // IF NOT EXISTS lets this run against a file that already holds these tables
                // without touching their rows.
                b.z.a.f.a_2 frameworkDb = (b.z.a.f.a_2) _db;
                frameworkDb.e.execSQL("CREATE TABLE IF NOT EXISTS `letters` (`id` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `letter` TEXT, `pronounce` TEXT, `translation` TEXT, PRIMARY KEY(`id`))");
                frameworkDb.e.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`id` INTEGER NOT NULL, `numStrokes` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                frameworkDb.e.execSQL("CREATE TABLE IF NOT EXISTS `letter_paths` (`id` INTEGER NOT NULL, `letterId` INTEGER NOT NULL, `dataString` TEXT, PRIMARY KEY(`id`))");
                frameworkDb.e.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id with INSERT OR REPLACE keeps a single row. This hash literal is the
                // same as the first string passed to j_2 below, so keep the two identical when the
                // schema changes.
                frameworkDb.e.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1aecb2be9f6447372682eb14c00f67a8')");
            }

            @Override
            public void b(b.z.a.b_2 _db) {
                b.z.a.f.a_2 frameworkDb = (b.z.a.f.a_2) _db;
                // Only the three data tables are dropped, and all their rows go with them;
                // room_master_table is left in place.
                frameworkDb.e.execSQL("DROP TABLE IF EXISTS `letters`");
                frameworkDb.e.execSQL("DROP TABLE IF EXISTS `groups`");
                frameworkDb.e.execSQL("DROP TABLE IF EXISTS `letter_paths`");
                if (AppDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        // Callbacks do nothing on a destructive migration; only a missing one fails
                        if (AppDatabase_Impl.this.h.get(_i) == null) {
                            throw new NullPointerException();
                        }
                    }
                }
            }

            @Override
            public void c(b.z.a.b_2 _db) {
                // Calls a() on each registered callback in list order; a null entry throws a
                // NullPointerException here.
                if (AppDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.h.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void d(b.z.a.b_2 _db) {
                // a_6 is set before i(_db) and the callbacks run, so any of them reading it gets
                // this handle.
                AppDatabase_Impl.this.a_6 = _db;
                AppDatabase_Impl.this.i(_db);
                if (AppDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.h.get(_i).b(_db);
                    }
                }
            }

            @Override
            public void e(b.z.a.b_2 _db) {
            }

            @Override
            public void f(b.z.a.b_2 _db) {
                b.x.r.b_2.a(_db);
            }

            @Override
            public j_2.b_2 g(b.z.a.b_2 _db) {
                final HashMap<String, d_2.a_2> _columnsLetters = new HashMap<String, d_2.a_2>(5);
                // true matches NOT NULL in the CREATE TABLE, and 1 marks id as the only primary
                // key column. The TEXT columns below are nullable and carry false and 0.
                _columnsLetters.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsLetters.put("groupId", new d_2.a_2("groupId", "INTEGER", true, 0, null, 1));
                _columnsLetters.put("letter", new d_2.a_2("letter", "TEXT", false, 0, null, 1));
                _columnsLetters.put("pronounce", new d_2.a_2("pronounce", "TEXT", false, 0, null, 1));
                _columnsLetters.put("translation", new d_2.a_2("translation", "TEXT", false, 0, null, 1));
                // No foreign keys or indices are expected. Adding one to the CREATE TABLE without
                // listing it here makes the sets differ and the check fail.
                final HashSet<d_2.b_2> _foreignKeysLetters = new HashSet<d_2.b_2>(0);
                final HashSet<d_2.d_3> _indicesLetters = new HashSet<d_2.d_3>(0);
                final d_2 _infoLetters = new d_2("letters", _columnsLetters, _foreignKeysLetters, _indicesLetters);
                final d_2 _existingLetters = d_2.a(_db, "letters");
                if (!_infoLetters.equals(_existingLetters)) {
                    return new j_2.b_2(false, "letters(app.mellelin.writechinese.data.Letter).\n"
                            + " Expected:\n" + _infoLetters + "\n"
                            + " Found:\n" + _existingLetters);
                }
                final HashMap<String, d_2.a_2> _columnsGroups = new HashMap<String, d_2.a_2>(2);
                _columnsGroups.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsGroups.put("numStrokes", new d_2.a_2("numStrokes", "INTEGER", true, 0, null, 1));
                final HashSet<d_2.b_2> _foreignKeysGroups = new HashSet<d_2.b_2>(0);
                final HashSet<d_2.d_3> _indicesGroups = new HashSet<d_2.d_3>(0);
                final d_2 _infoGroups = new d_2("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
                final d_2 _existingGroups = d_2.a(_db, "groups");
                if (!_infoGroups.equals(_existingGroups)) {
                    return new j_2.b_2(false, "groups(app.mellelin.writechinese.data.Group).\n"
                            + " Expected:\n" + _infoGroups + "\n"
                            + " Found:\n" + _existingGroups);
                }
                final HashMap<String, d_2.a_2> _columnsLetterPaths = new HashMap<String, d_2.a_2>(3);
                _columnsLetterPaths.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsLetterPaths.put("letterId", new d_2.a_2("letterId", "INTEGER", true, 0, null, 1));
                _columnsLetterPaths.put("dataString", new d_2.a_2("dataString", "TEXT", false, 0, null, 1));
                final HashSet<d_2.b_2> _foreignKeysLetterPaths = new HashSet<d_2.b_2>(0);
                final HashSet<d_2.d_3> _indicesLetterPaths = new HashSet<d_2.d_3>(0);
                final d_2 _infoLetterPaths = new d_2("letter_paths", _columnsLetterPaths, _foreignKeysLetterPaths, _indicesLetterPaths);
                final d_2 _existingLetterPaths = d_2.a(_db, "letter_paths");
                if (!_infoLetterPaths.equals(_existingLetterPaths)) {
                    return new j_2.b_2(false, "letter_paths(app.mellelin.writechinese.data.LetterPath).\n"
                            + " Expected:\n" + _infoLetterPaths + "\n"
                            + " Found:\n" + _existingLetterPaths);
                }
                return new j_2.b_2(true, null);
            }
        }, "1aecb2be9f6447372682eb14c00f67a8", "b142a2169e1c7a163cb69383814007ea");
        final Context _context = configuration.b;
        final String _name = configuration.c;
        // A null context fails here, before any helper is built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final b.z.a.c_2.b_2 _sqliteConfig = new b.z.a.c_2.b_2(_context, _name, _openCallback, false);
        final b.z.a.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public b.x.g_2 e() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new b.x.g_2(this, _shadowTablesMap, _viewTables, "letters","groups","letter_paths");
    }

    @Override
    public LetterDao getLetterDao() {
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
