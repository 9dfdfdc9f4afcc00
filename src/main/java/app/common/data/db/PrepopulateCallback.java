/*
 * A RoomDatabase.Callback that overrides no hook, so every hook keeps its default behavior.
 */
package app.common.data.db;

import androidx.room.RoomDatabase;

public class PrepopulateCallback extends RoomDatabase.Callback {
}
