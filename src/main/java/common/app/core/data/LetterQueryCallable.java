/*
 * Wraps one RoomSQLiteQuery so it can be run again and again. Each call opens a cursor on the
 * DAO's database, maps at most the first row through LetterDao_Impl.readLetter, and closes the
 * cursor.
 */
package common.app.core.data;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.common.data.db.LetterDao_Impl;

import java.util.concurrent.Callable;

/**
 * Runs a query on the letters table and returns its first row, or null when there is none.
 */
public class LetterQueryCallable implements Callable<Letter> {
    public LetterDao_Impl dao;
    public RoomSQLiteQuery query;

    public LetterQueryCallable(LetterDao_Impl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Letter call() {
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            return cursor.moveToFirst() ? LetterDao_Impl.readLetter(cursor) : null;
        } finally {
            // Closing in finally frees the cursor even when readLetter throws, while the query
            // object stays open for the next call.
            cursor.close();
        }
    }

    // The query runs again on every change of the table, so it is released only with the callable
    @Override
    protected void finalize() {
        query.release();
    }
}
