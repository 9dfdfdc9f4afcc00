/*
 * Holds one process-wide Room database for the user's own data, such as settings, learning
 * history, stats, letter paths, sharing and rating requests, and test records, each reached
 * through its own DAO getter. getDatabase builds it once under LOCK, seeding a new file from a
 * packaged asset, attaching a UserDatabaseCallback and registering MIGRATION_1_2, which Room
 * applies when it upgrades a version 1 file to version 2.
 */
package app.mellelin.writechinese.data;

import android.content.Context;

import app.common.data.db.LearnDao;
import app.common.data.db.LetterPathDao;
import app.common.data.db.SettingsDao;
import app.common.data.db.SharingRequestDao;
import app.common.data.db.UserDatabaseCallback;
import app.common.data.db.UserStatsDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import chinese.app.core.db.RatingRequestDao;
import chinese.app.core.db.TestingDao;
import chinese.app.core.db.TestingDetailDao;
import chinese.app.core.db.TestingResultDao;

public abstract class UserDatabase extends RoomDatabase {
    public static final Object LOCK = new Object();
    public static volatile UserDatabase instance = null;
    public static Callback settingsCallback;

    public abstract SettingsDao getSettingsDao();

    public abstract LearnDao getLearnDao();

    public abstract UserStatsDao getUserStatsDao();

    public abstract LetterPathDao getLetterPathDao();

    public abstract SharingRequestDao getSharingRequestDao();

    public abstract TestingResultDao getTestingResultDao();

    public abstract TestingDao getTestingDao();

    public abstract TestingDetailDao getTestingDetailDao();

    public abstract RatingRequestDao getRatingRequestDao();

    // Rebuilds the tables so that their ids become AUTOINCREMENT
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The INSERT lists every column except id, so copied rows get fresh ids from
            // AUTOINCREMENT instead of keeping their old ones. For example, old rows with ids 4
            // and 9, copied in that order, become 1 and 2.
            database.execSQL("BEGIN TRANSACTION");
            // Renaming first keeps the old rows while the new table is created under the original
            // name; tmp_learn is dropped only after the copy.
            database.execSQL("ALTER TABLE learn RENAME TO tmp_learn;");
            database.execSQL("CREATE TABLE `learn` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `lesson_id` INTEGER NOT NULL, `letter_id` INTEGER NOT NULL);");
            database.execSQL("INSERT INTO learn (`date`,`lesson_id`,`letter_id`) SELECT `date`,`lesson_id`,`letter_id` FROM tmp_learn;");
            database.execSQL("DROP TABLE tmp_learn;");
            database.execSQL("COMMIT");

            database.execSQL("BEGIN TRANSACTION");
            database.execSQL("ALTER TABLE rating_request RENAME TO tmp_rating_request;");
            // rating_request and sharing_request go through the same four steps in their own
            // transactions, each with its own column list: date stays nullable TEXT and the other
            // copied columns are INTEGER NOT NULL.
            database.execSQL("CREATE TABLE `rating_request` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `type` INTEGER NOT NULL, `result` INTEGER NOT NULL);");
            database.execSQL("INSERT INTO rating_request (`date`,`type`,`result`) SELECT `date`,`type`,`result` FROM tmp_rating_request;");
            database.execSQL("DROP TABLE tmp_rating_request;");
            database.execSQL("COMMIT");

            database.execSQL("BEGIN TRANSACTION");
            database.execSQL("ALTER TABLE sharing_request RENAME TO tmp_sharing_request;");
            database.execSQL("CREATE TABLE `sharing_request` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `platform` INTEGER NOT NULL, `result` INTEGER NOT NULL, `content_type` INTEGER NOT NULL);");
            database.execSQL("INSERT INTO sharing_request (`date`,`platform`,`result`,`content_type`) SELECT `date`,`platform`,`result`,`content_type` FROM tmp_sharing_request;");
            database.execSQL("DROP TABLE tmp_sharing_request;");
            database.execSQL("COMMIT");
        }
    };

    public interface Callback {
    }

    /**
     * Single instance built under LOCK, like AppDatabase. MIGRATION_1_2 is added before build() builds
     * the database.
     */
    public static UserDatabase getDatabase(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                UserDatabaseCallback callback = new UserDatabaseCallback();

                RoomDatabase.Builder builder = Room.databaseBuilder(context, UserDatabase.class, "user.db");
                // Prepackaged database file in the assets
                builder.createFromAsset("db/user.db");
                builder.addCallback(callback);
                // Without this migration Room has no path from version 1 to 2 for an existing
                // file, and the open fails.
                builder.addMigrations(MIGRATION_1_2);
                instance = (UserDatabase) builder.build();
            }

            return instance;
        }
    }
}
