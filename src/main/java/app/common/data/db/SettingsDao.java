/*
 * Stores the RoomDatabase passed in and offers no queries of its own.
 */
package app.common.data.db;

import androidx.room.RoomDatabase;

public class SettingsDao {
    public RoomDatabase database;

    public SettingsDao(RoomDatabase database) {
        this.database = database;
    }
}
