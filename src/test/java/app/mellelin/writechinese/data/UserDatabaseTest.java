/*
 * Builds an old user database by copying the bundled db/user.db asset into the app's database
 * path. It writes rows with explicit ids through plain SQLiteDatabase, closes it, and then opens
 * it through UserDatabase.getDatabase so the migration runs. The rows helper reads tables back as
 * strings. The assertions check version 2, ids renumbered from 1 in old id order with the other
 * columns kept, and sqlite_sequence counters equal to each table's row count.
 */
package app.mellelin.writechinese.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.mellelin.writechinese.AppTestSupport;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserDatabaseTest extends AppTestSupport {
    /** MIGRATION_1_2: a version-1 user.db with rows opens at version 2, rows kept under new AUTOINCREMENT ids. */
    @Test
    public void version1RowsSurviveTheMigration() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("user.db");
        file.getParentFile().mkdirs();
        try (InputStream asset = context.getAssets().open("db/user.db")) {
            Files.copy(asset, file.toPath());
        }
        // The file is opened directly, not through UserDatabase, so it stays at its shipped
        // version while rows are added.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("INSERT INTO learn (id, date, lesson_id, letter_id) VALUES (?, ?, ?, ?), (?, ?, ?, ?)",
                new Object[] {7, "2026-01-02 10:00:00", 1, 2, 9, "2026-01-03 11:00:00", 2, 3});
        old.execSQL("INSERT INTO rating_request (id, date, type, result) VALUES (?, ?, ?, ?)",
                new Object[] {5, "2026-01-02", 1, 1});
        old.execSQL("INSERT INTO sharing_request (id, date, platform, result, content_type) VALUES (?, ?, ?, ?, ?)",
                new Object[] {8, "2026-01-02", 3, 0, 2});
        // Closing writes the rows to disk before the migration opens the same file.
        old.close();

        SupportSQLiteDatabase db = UserDatabase.getDatabase(context).getOpenHelper().getWritableDatabase();
        assertEquals(2, db.getVersion());
        // Old ids 7 and 9 become 1 and 2, keeping their date, lesson_id and letter_id.
        assertEquals("1 2026-01-02 10:00:00 1 2|2 2026-01-03 11:00:00 2 3|", rows(db, "SELECT * FROM learn ORDER BY id"));
        assertEquals("1 2026-01-02 1 1|", rows(db, "SELECT * FROM rating_request"));
        assertEquals("1 2026-01-02 3 0 2|", rows(db, "SELECT * FROM sharing_request"));
        // sqlite_sequence only has entries for AUTOINCREMENT tables, and seq holds the highest id
        // handed out, which here equals each row count.
        assertEquals("learn 2|rating_request 1|sharing_request 1|",
                rows(db, "SELECT name, seq FROM sqlite_sequence ORDER BY name"));
    }

    /**
     * Joins each row's columns with spaces and ends every row with '|'. No rows gives "", and a
     * NULL column is appended as "null".
     */
    static String rows(SupportSQLiteDatabase db, String sql) {
        StringBuilder out = new StringBuilder();
        try (Cursor cursor = db.query(sql)) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) out.append(i > 0 ? " " : "").append(cursor.getString(i));
                out.append('|');
            }
        }
        return out.toString();
    }
}
