package app.mellelin.writechinese.data;

import android.content.Context;

import app.common.data.db.LearnDao;
import app.common.data.db.LetterPathDao;
import app.common.data.db.SettingsDao;
import app.common.data.db.SharingRequestDao;
import app.common.data.db.UserDatabaseCallback;
import app.common.data.db.UserStatsDao;

import b.x.i_2;

public abstract class UserDatabase extends i_2 {
    public static final Object LOCK = new Object();
    public static volatile UserDatabase instance = null;
    public static Callback settingsCallback;

    public abstract SettingsDao getSettingsDao();

    public abstract LearnDao getLearnDao();

    public abstract UserStatsDao getUserStatsDao();

    public abstract LetterPathDao getLetterPathDao();

    public abstract SharingRequestDao getSharingRequestDao();

    // Rebuilds the tables so that their ids become AUTOINCREMENT
    public static final b.x.q.a_2 MIGRATION_1_2 = new b.x.q.a_2(1, 2) {
        @Override
        public void a(b.z.a.b_2 database) {
            b.z.a.f.a_2 frameworkDb = (b.z.a.f.a_2) database;
            frameworkDb.e.execSQL("BEGIN TRANSACTION");
            // The table is renamed first so the new table can take the original name. tmp_learn is
            // dropped only after its rows are copied.
            frameworkDb.e.execSQL("ALTER TABLE learn RENAME TO tmp_learn;");
            frameworkDb.e.execSQL("CREATE TABLE `learn` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `lesson_id` INTEGER NOT NULL, `letter_id` INTEGER NOT NULL);");
            // id is left out of the copy, so every row gets a new AUTOINCREMENT id and the old id
            // values are not kept.
            frameworkDb.e.execSQL("INSERT INTO learn (`date`,`lesson_id`,`letter_id`) SELECT `date`,`lesson_id`,`letter_id` FROM tmp_learn;");
            frameworkDb.e.execSQL("DROP TABLE tmp_learn;");
            frameworkDb.e.execSQL("COMMIT");

            frameworkDb.e.execSQL("BEGIN TRANSACTION");
            // Same rename, copy and drop pattern. The INSERT and SELECT column lists must name the
            // same columns in the same order.
            frameworkDb.e.execSQL("ALTER TABLE rating_request RENAME TO tmp_rating_request;");
            frameworkDb.e.execSQL("CREATE TABLE `rating_request` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `type` INTEGER NOT NULL, `result` INTEGER NOT NULL);");
            frameworkDb.e.execSQL("INSERT INTO rating_request (`date`,`type`,`result`) SELECT `date`,`type`,`result` FROM tmp_rating_request;");
            frameworkDb.e.execSQL("DROP TABLE tmp_rating_request;");
            frameworkDb.e.execSQL("COMMIT");

            frameworkDb.e.execSQL("BEGIN TRANSACTION");
            frameworkDb.e.execSQL("ALTER TABLE sharing_request RENAME TO tmp_sharing_request;");
            // content_type is NOT NULL, so the copy fails if any old row holds NULL there.
            frameworkDb.e.execSQL("CREATE TABLE `sharing_request` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `platform` INTEGER NOT NULL, `result` INTEGER NOT NULL, `content_type` INTEGER NOT NULL);");
            frameworkDb.e.execSQL("INSERT INTO sharing_request (`date`,`platform`,`result`,`content_type`) SELECT `date`,`platform`,`result`,`content_type` FROM tmp_sharing_request;");
            frameworkDb.e.execSQL("DROP TABLE tmp_sharing_request;");
            frameworkDb.e.execSQL("COMMIT");
        }
    };

    public interface Callback {
    }

    /**
     * Single instance built under LOCK, like AppDatabase. MIGRATION_1_2 is added before c() builds
     * the database.
     */
    public static UserDatabase getDatabase(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                UserDatabaseCallback callback = new UserDatabaseCallback();

                i_2.a_2 builder = a.a.b.b.a_2.w(context, UserDatabase.class, "user.db");
                // Prepackaged database file in the assets
                builder.n = "db/user.db";
                builder.a(callback);
                builder.b(MIGRATION_1_2);
                instance = (UserDatabase) builder.c();
            }

            return instance;
        }
    }
}
