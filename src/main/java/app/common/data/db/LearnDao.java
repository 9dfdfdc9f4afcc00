/*
 * Holds the database for LearnDao_Impl, whose insertion adapter writes learn rows.
 */
package app.common.data.db;

import androidx.room.RoomDatabase;

public abstract class LearnDao {
    public RoomDatabase database;
}
