/*
 * Loads one letter and its strokes as LiveData that reruns whenever the letters or letter_paths
 * table changes. It also exposes readLetter, the row reader GroupDao_Impl uses. The callable reads
 * the letters row and, only if that row exists, reads the letter's paths, both inside one
 * transaction. Each pooled query is released as soon as its cursor closes.
 */
package app.common.data.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import common.app.core.data.Letter;
import common.app.core.data.LetterDetail;

import core.hanzi.writing.model.LetterItem;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class LetterDao_Impl extends LetterDao {
    public LetterDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public LiveData<LetterDetail> getLetterDetail(final int id) {
        return database.getInvalidationTracker().createLiveData(new String[]{"letters","letter_paths"}, true, new Callable<LetterDetail>() {
            @Override
            public LetterDetail call() {
                // The explicit transaction keeps the letter row and its path rows consistent with
                // each other.
                database.beginTransaction();
                try {
                    LetterDetail _result = null;
                    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM letters WHERE id = ?", 1);
                    _statement.bindLong(1, id);
                    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                    try {
                        // For an unknown id moveToFirst returns false, which leaves _result null
                        // and makes the LiveData value null.
                        if (_cursor.moveToFirst()) {
                            _result = new LetterDetail();
                            _result.letterInfo = readLetter(_cursor);
                        }
                    } finally {
                        _cursor.close();
                        _statement.release();
                    }
                    // Skipping the paths query for a missing letter also avoids writing strokes
                    // into a null result.
                    if (_result != null) {
                        // Its strokes in stroke order
                        final RoomSQLiteQuery _pathsStatement = RoomSQLiteQuery.acquire("SELECT * FROM letter_paths WHERE letterId = ? ORDER BY id", 1);
                        _pathsStatement.bindLong(1, id);
                        final Cursor _pathsCursor = DBUtil.query(database, _pathsStatement, false, null);
                        try {
                            // Only dataString is read from each path row, and its value goes
                            // unchanged into the stroke's resourceName.
                            final int _cursorIndexOfDataString = CursorUtil.getColumnIndexOrThrow(_pathsCursor, "dataString");
                            _result.strokes = new ArrayList<LetterItem>(_pathsCursor.getCount());
                            while (_pathsCursor.moveToNext()) {
                                final LetterItem _stroke = new LetterItem();
                                _stroke.resourceName = _pathsCursor.getString(_cursorIndexOfDataString);
                                _result.strokes.add(_stroke);
                            }
                        } finally {
                            _pathsCursor.close();
                            _pathsStatement.release();
                        }
                    }
                    // This is reached only if no step threw; otherwise endTransaction rolls back
                    // and the exception propagates.
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Reads the letters row the cursor stands on.
     */
    public static Letter readLetter(Cursor _cursor) {
        final Letter _letter = new Letter();
        // Column positions are looked up by name on every call, so any cursor over the letters
        // columns works, in any column order. A missing column throws, and the cursor is read
        // where it stands without being moved.
        _letter.id = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
        _letter.groupId = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "groupId"));
        _letter.letter = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "letter"));
        _letter.pronounce = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "pronounce"));
        _letter.translation = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "translation"));
        return _letter;
    }
}
