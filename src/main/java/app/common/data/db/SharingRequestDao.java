/*
 * Wraps only a reference to its RoomDatabase; no query methods are defined.
 */
package app.common.data.db;

import androidx.room.RoomDatabase;

public class SharingRequestDao {
    public RoomDatabase database;

    public SharingRequestDao(RoomDatabase database) {
        this.database = database;
    }
}
