/*
 * Builds an insertion adapter that writes Learn objects into the learn table, binding four fields
 * to one INSERT statement.
 */
package app.common.data.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import common.app.core.data.Learn;

public final class LearnDao_Impl extends LearnDao {
    public EntityInsertionAdapter<Learn> insertionAdapter;

    public LearnDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Learn>(database) {
            @Override
            public String createQuery() {
                // nullif turns id 0 into NULL so the AUTOINCREMENT key picks a new id, while id 5
                // is stored as 5; OR ABORT makes a clash with an existing id fail the insert.
                return "INSERT OR ABORT INTO `learn` (`id`,`date`,`lesson_id`,`letter_id`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Learn value) {
                stmt.bindLong(1, value.id);
                // date is the only nullable column in learn, so a null date binds SQL NULL.
                if (value.date == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.date);
                }
                stmt.bindLong(3, value.lessonId);
                stmt.bindLong(4, value.letterId);
            }
        };
    }
}
