/*
 * Keeps the given RoomDatabase in a public field and declares no queries.
 */
package app.common.data.db;

import androidx.room.RoomDatabase;

public class LetterPathDao {
    public RoomDatabase database;

    public LetterPathDao(RoomDatabase database) {
        this.database = database;
    }
}
