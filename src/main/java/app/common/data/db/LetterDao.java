/*
 * Declares one observable query that loads a letter together with its stroke paths by id.
 */
package app.common.data.db;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import common.app.core.data.LetterDetail;

public abstract class LetterDao {
    public RoomDatabase database;

    public abstract LiveData<LetterDetail> getLetterDetail(int id);
}
