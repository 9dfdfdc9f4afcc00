/*
 * Keeps the RoomDatabase it is constructed with in a public field.
 */
package chinese.app.core.db;

import androidx.room.RoomDatabase;

public class TestingResultDao {
    public RoomDatabase database;

    public TestingResultDao(RoomDatabase database) {
        this.database = database;
    }
}
