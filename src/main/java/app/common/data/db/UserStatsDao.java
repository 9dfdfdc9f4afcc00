/*
 * Holds the RoomDatabase given at construction and has no query methods.
 */
package app.common.data.db;

import androidx.room.RoomDatabase;

public class UserStatsDao {
    public RoomDatabase database;

    public UserStatsDao(RoomDatabase database) {
        this.database = database;
    }
}
