/*
 * Keeps the RoomDatabase it is constructed with in a public field.
 */
package chinese.app.core.db;

import androidx.room.RoomDatabase;

public class TestingDetailDao {
    public RoomDatabase database;

    public TestingDetailDao(RoomDatabase database) {
        this.database = database;
    }
}
