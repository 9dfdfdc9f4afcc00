/*
 * Subclasses RoomDatabase.Callback without overriding anything, leaving every hook at its default.
 */
package app.common.data.db;

import androidx.room.RoomDatabase;

public class UserDatabaseCallback extends RoomDatabase.Callback {
}
