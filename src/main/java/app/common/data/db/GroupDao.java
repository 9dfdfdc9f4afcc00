/*
 * Declares LiveData queries for all groups and for one group by id; subclasses fill the public
 * database field.
 */
package app.common.data.db;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import common.app.core.data.Group;

import java.util.List;

public abstract class GroupDao {
    public RoomDatabase database;

    public abstract LiveData<List<Group>> getAllGroups();

    public abstract LiveData<Group> getGroup(int id);
}
