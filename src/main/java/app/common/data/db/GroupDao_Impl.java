/*
 * Answers GroupDao's two queries with LiveData built by the database's invalidation tracker. Both
 * callables go through queryGroups, which reads the group rows and then, for each group, its
 * letters via LetterDao_Impl.readLetter. Each call acquires a pooled RoomSQLiteQuery, and
 * queryGroups releases it.
 */
package app.common.data.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import common.app.core.data.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class GroupDao_Impl extends GroupDao {
    public GroupDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public LiveData<List<Group>> getAllGroups() {
        // letters is watched as well as groups because each result carries its groups' letters, so
        // a change to a letter refreshes the list too.
        return database.getInvalidationTracker().createLiveData(new String[]{"letters","groups"}, true, new Callable<List<Group>>() {
            @Override
            public List<Group> call() {
                // There are no arguments to bind, hence a count of 0.
                return queryGroups(RoomSQLiteQuery.acquire("SELECT * FROM groups ORDER BY id", 0));
            }
        });
    }

    @Override
    public LiveData<Group> getGroup(final int id) {
        return database.getInvalidationTracker().createLiveData(new String[]{"letters","groups"}, true, new Callable<Group>() {
            @Override
            public Group call() {
                final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM groups WHERE id = ?", 1);
                _statement.bindLong(1, id);
                final List<Group> _groups = queryGroups(_statement);
                // An unknown id gives an empty list, so the LiveData value is null.
                return _groups.isEmpty() ? null : _groups.get(0);
            }
        });
    }

    /**
     * Runs the groups query (and releases it), then gives each group its letters ordered by id,
     * all in one transaction.
     */
    public List<Group> queryGroups(RoomSQLiteQuery _statement) {
        // The transaction keeps the group rows and their letter rows from one consistent state,
        // even when this public method is called outside the LiveData callable.
        database.beginTransaction();
        try {
            final List<Group> _result;
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfNumStrokes = CursorUtil.getColumnIndexOrThrow(_cursor, "numStrokes");
                // getCount sizes the list; a query with no rows yields an empty list and runs no
                // letters queries.
                _result = new ArrayList<Group>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final Group _item = new Group();
                    _item.id = _cursor.getInt(_cursorIndexOfId);
                    _item.numStrokes = _cursor.getInt(_cursorIndexOfNumStrokes);
                    _result.add(_item);
                }
            } finally {
                _cursor.close();
                // queryGroups owns _statement and releases it here, so callers must neither reuse
                // it nor release it again.
                _statement.release();
            }
            // One letters query runs per group, after the groups cursor is closed; three groups
            // mean three extra queries.
            for (Group _group : _result) {
                final RoomSQLiteQuery _lettersStatement = RoomSQLiteQuery.acquire("SELECT * FROM letters WHERE groupId = ? ORDER BY id", 1);
                _lettersStatement.bindLong(1, _group.id);
                final Cursor _lettersCursor = DBUtil.query(database, _lettersStatement, false, null);
                try {
                    _group.letters = new ArrayList<>(_lettersCursor.getCount());
                    while (_lettersCursor.moveToNext()) {
                        // readLetter looks up columns by name, which works because the query
                        // selects every column of letters.
                        _group.letters.add(LetterDao_Impl.readLetter(_lettersCursor));
                    }
                } finally {
                    _lettersCursor.close();
                    _lettersStatement.release();
                }
            }
            // This is skipped if any step throws; endTransaction then rolls back and the exception
            // propagates.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }
}
