/*
 * Keeps the RoomDatabase it is constructed with in a public field.
 */
package chinese.app.core.db;

import androidx.room.RoomDatabase;

public class TestingDao {
    public RoomDatabase database;

    public TestingDao(RoomDatabase database) {
        this.database = database;
    }
}
