/*
 * Keeps one process-wide Room database for letters and their groups, copied on first creation from
 * a database file packaged in the assets, and exposes its two DAOs. getDatabase builds it once
 * under LOCK with a PrepopulateCallback attached, and later calls return the same object.
 */
package app.mellelin.writechinese.data;

import android.content.Context;

import app.common.data.db.GroupDao;
import app.common.data.db.LetterDao;
import app.common.data.db.PrepopulateCallback;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public static final Object LOCK = new Object();
    public static volatile AppDatabase instance = null;
    public static Callback callback;

    public static AppDatabase getDatabase(Context context) {
        synchronized (LOCK) {
            // Checked inside the lock, so threads racing on first use still build only one
            // instance.
            if (instance == null) {
                PrepopulateCallback callback = new PrepopulateCallback();

                RoomDatabase.Builder builder = Room.databaseBuilder(context, AppDatabase.class, "writecn_v2.db");
                // Prepackaged database file in the assets
                builder.createFromAsset("db/writecn_v2.db");
                builder.addCallback(callback);
                instance = (AppDatabase) builder.build();
            }

            return instance;
        }
    }

    public abstract GroupDao getGroupDao();

    public abstract LetterDao getLetterDao();

    public interface Callback {
    }
}
