/*
 * Keeps the RoomDatabase it is constructed with in a public field.
 */
package chinese.app.core.db;

import androidx.room.RoomDatabase;

public class RatingRequestDao {
    public RoomDatabase database;

    public RatingRequestDao(RoomDatabase database) {
        this.database = database;
    }
}
