/*
 * A splash screen that links itself to two databases and then reads every row of six tables before
 * handing off to the next step. onCreate sets this activity as the callback on AppDatabase and
 * UserDatabase, and then starts LoadDataTask. The task reads the letters table from the app
 * database. It then reads the learn, testing_result, testing, testing_detail and rating_request
 * tables from the user database. Each table goes through the same steps: acquire a query, open a
 * cursor, look up the column indexes, map every row into an entity, then close the cursor and
 * release the query. When the task finishes on the UI thread, it schedules a StartMainRunnable
 * built from the task to run 300 ms later.
 */
package app.mellelin.writechinese;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.room.util.CursorUtil;

import app.mellelin.writechinese.data.AppDatabase;
import app.mellelin.writechinese.data.UserDatabase;

import androidx.appcompat.app.AppCompatActivity;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import chinese.app.core.StartMainRunnable;
import common.app.core.data.Learn;
import app.common.data.db.LearnDao;
import common.app.core.data.Letter;
import app.common.data.db.LetterDao;
import chinese.app.core.db.RatingRequest;
import chinese.app.core.db.RatingRequestDao;
import chinese.app.core.db.Testing;
import chinese.app.core.db.TestingDao;
import chinese.app.core.db.TestingDetail;
import chinese.app.core.db.TestingDetailDao;
import chinese.app.core.db.TestingResult;
import chinese.app.core.db.TestingResultDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both database Callback interfaces so the activity itself can be stored in the
 * callback fields that onCreate assigns.
 */
public class SplashActivity extends AppCompatActivity implements AppDatabase.Callback, UserDatabase.Callback {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The context passed here is the activity, while the background task later reaches the
        // user database through getApplication().
        AppDatabase appDatabase = AppDatabase.getDatabase(this);
        // Both callback fields are set before LoadDataTask is executed, so the activity is already
        // registered by the time the background queries touch either database.
        appDatabase.callback = this;

        UserDatabase settingDatabase = UserDatabase.getDatabase(this);
        settingDatabase.settingsCallback = this;
        // AsyncTask.execute runs doInBackground on a background thread and then delivers its
        // Integer result to onPostExecute on the UI thread.
        new LoadDataTask().execute("db");
    }

    /**
     * The type parameters are the String arguments given to execute, Integer progress values, and
     * an Integer result that carries the number of letter rows read.
     */
    public class LoadDataTask extends AsyncTask<String, Integer, Integer> {
        @Override
        public Integer doInBackground(String... param) {
            Log.d("splash", "load DB completed");
            // Reads every table once so the databases are opened before the main screen
            LetterDao letterDao = AppDatabase.getDatabase(SplashActivity.this).getLetterDao();
            // Takes a query with zero bind arguments from Room's pool; the finally block must
            // release it so it can go back to the pool.
            RoomSQLiteQuery lettersQuery = RoomSQLiteQuery.acquire("SELECT * FROM letters", 0);
            // Room's check throws if this thread is inside a suspending transaction, so the raw
            // query below is not run from within one.
            letterDao.database.assertNotSuspendingTransaction();
            // Passing false and null asks for the cursor as it is, without copying it into memory
            // first and without a cancellation signal.
            Cursor lettersCursor = DBUtil.query(letterDao.database, lettersQuery, false, null);
            List<Letter> listLetters;
            try {
                // Each lookup throws IllegalArgumentException if the column is missing, so a
                // schema that does not match fails before any row is read.
                int idIndex = CursorUtil.getColumnIndexOrThrow(lettersCursor, "id");
                int groupIdIndex = CursorUtil.getColumnIndexOrThrow(lettersCursor, "groupId");
                int letterIndex = CursorUtil.getColumnIndexOrThrow(lettersCursor, "letter");
                int pronounceIndex = CursorUtil.getColumnIndexOrThrow(lettersCursor, "pronounce");
                int translationIndex = CursorUtil.getColumnIndexOrThrow(lettersCursor, "translation");
                // The list is sized from the cursor's row count, so a table with 120 rows gets a
                // backing array of 120 and never grows.
                listLetters = new ArrayList<>(lettersCursor.getCount());
                // The cursor starts before the first row, so an empty table skips the loop and
                // leaves an empty list.
                while (lettersCursor.moveToNext()) {
                    Letter letter = new Letter();
                    letter.id = lettersCursor.getInt(idIndex);
                    letter.groupId = lettersCursor.getInt(groupIdIndex);
                    letter.letter = lettersCursor.getString(letterIndex);
                    letter.pronounce = lettersCursor.getString(pronounceIndex);
                    letter.translation = lettersCursor.getString(translationIndex);
                    listLetters.add(letter);
                }
            } finally {
                // The finally block closes the cursor and releases the pooled query even when a
                // column lookup or a read throws partway through.
                lettersCursor.close();
                lettersQuery.release();
            }

            // The remaining five reads all go to the user database, and each repeats the acquire,
            // query, map, close and release pattern used for letters.
            LearnDao learnDao = UserDatabase.getDatabase(getApplication()).getLearnDao();
            RoomSQLiteQuery learnQuery = RoomSQLiteQuery.acquire("SELECT * FROM learn", 0);
            learnDao.database.assertNotSuspendingTransaction();
            Cursor learnCursor = DBUtil.query(learnDao.database, learnQuery, false, null);
            try {
                int idIndex = CursorUtil.getColumnIndexOrThrow(learnCursor, "id");
                int dateIndex = CursorUtil.getColumnIndexOrThrow(learnCursor, "date");
                int lessonIdIndex = CursorUtil.getColumnIndexOrThrow(learnCursor, "lesson_id");
                int letterIdIndex = CursorUtil.getColumnIndexOrThrow(learnCursor, "letter_id");
                List<Learn> listLearn = new ArrayList<>(learnCursor.getCount());
                while (learnCursor.moveToNext()) {
                    Learn learn = new Learn();
                    learn.id = learnCursor.getInt(idIndex);
                    learn.date = learnCursor.getString(dateIndex);
                    learn.lessonId = learnCursor.getInt(lessonIdIndex);
                    learn.letterId = learnCursor.getInt(letterIdIndex);
                    listLearn.add(learn);
                }
            } finally {
                learnCursor.close();
                learnQuery.release();
            }

            TestingResultDao testingResultDao = UserDatabase.getDatabase(getApplication()).getTestingResultDao();
            RoomSQLiteQuery testingResultQuery = RoomSQLiteQuery.acquire("SELECT * FROM testing_result", 0);
            testingResultDao.database.assertNotSuspendingTransaction();
            Cursor testingResultCursor = DBUtil.query(testingResultDao.database, testingResultQuery, false, null);
            try {
                int idIndex = CursorUtil.getColumnIndexOrThrow(testingResultCursor, "id");
                int lessonIdIndex = CursorUtil.getColumnIndexOrThrow(testingResultCursor, "lesson_id");
                int scoreIndex = CursorUtil.getColumnIndexOrThrow(testingResultCursor, "score");
                int timeIndex = CursorUtil.getColumnIndexOrThrow(testingResultCursor, "time");
                List<TestingResult> listTestingResult = new ArrayList<>(testingResultCursor.getCount());
                while (testingResultCursor.moveToNext()) {
                    TestingResult testingResult = new TestingResult();
                    testingResult.id = testingResultCursor.getInt(idIndex);
                    testingResult.lessonId = testingResultCursor.getInt(lessonIdIndex);
                    // The score column is read as a float here, while testing_detail keeps its
                    // score_percent as an int.
                    testingResult.score = testingResultCursor.getFloat(scoreIndex);
                    testingResult.time = testingResultCursor.getInt(timeIndex);
                    listTestingResult.add(testingResult);
                }
            } finally {
                testingResultCursor.close();
                testingResultQuery.release();
            }

            TestingDao testingDao = UserDatabase.getDatabase(getApplication()).getTestingDao();
            RoomSQLiteQuery testingQuery = RoomSQLiteQuery.acquire("SELECT * FROM testing", 0);
            testingDao.database.assertNotSuspendingTransaction();
            Cursor testingCursor = DBUtil.query(testingDao.database, testingQuery, false, null);
            try {
                int idIndex = CursorUtil.getColumnIndexOrThrow(testingCursor, "id");
                int dateIndex = CursorUtil.getColumnIndexOrThrow(testingCursor, "date");
                int lessonIdIndex = CursorUtil.getColumnIndexOrThrow(testingCursor, "lesson_id");
                int scoreIndex = CursorUtil.getColumnIndexOrThrow(testingCursor, "score");
                int timeIndex = CursorUtil.getColumnIndexOrThrow(testingCursor, "time");
                List<Testing> listTesting = new ArrayList<>(testingCursor.getCount());
                while (testingCursor.moveToNext()) {
                    Testing testing = new Testing();
                    testing.id = testingCursor.getInt(idIndex);
                    testing.date = testingCursor.getString(dateIndex);
                    testing.lessonId = testingCursor.getInt(lessonIdIndex);
                    testing.score = testingCursor.getFloat(scoreIndex);
                    testing.time = testingCursor.getInt(timeIndex);
                    listTesting.add(testing);
                }
            } finally {
                testingCursor.close();
                testingQuery.release();
            }

            TestingDetailDao testingDetailDao = UserDatabase.getDatabase(getApplication()).getTestingDetailDao();
            RoomSQLiteQuery testingDetailQuery = RoomSQLiteQuery.acquire("SELECT * FROM testing_detail", 0);
            testingDetailDao.database.assertNotSuspendingTransaction();
            Cursor testingDetailCursor = DBUtil.query(testingDetailDao.database, testingDetailQuery, false, null);
            try {
                int idIndex = CursorUtil.getColumnIndexOrThrow(testingDetailCursor, "id");
                int testingIdIndex = CursorUtil.getColumnIndexOrThrow(testingDetailCursor, "testing_id");
                int letterIdIndex = CursorUtil.getColumnIndexOrThrow(testingDetailCursor, "letter_id");
                // test_type is read as a plain int code; this code gives no mapping from its
                // values to names.
                int testTypeIndex = CursorUtil.getColumnIndexOrThrow(testingDetailCursor, "test_type");
                int scorePercentIndex = CursorUtil.getColumnIndexOrThrow(testingDetailCursor, "score_percent");
                int timeIndex = CursorUtil.getColumnIndexOrThrow(testingDetailCursor, "time");
                List<TestingDetail> listTestingDetail = new ArrayList<>(testingDetailCursor.getCount());
                while (testingDetailCursor.moveToNext()) {
                    TestingDetail testingDetail = new TestingDetail();
                    testingDetail.id = testingDetailCursor.getInt(idIndex);
                    testingDetail.testingId = testingDetailCursor.getInt(testingIdIndex);
                    testingDetail.letterId = testingDetailCursor.getInt(letterIdIndex);
                    testingDetail.testType = testingDetailCursor.getInt(testTypeIndex);
                    testingDetail.scorePercent = testingDetailCursor.getInt(scorePercentIndex);
                    testingDetail.time = testingDetailCursor.getInt(timeIndex);
                    listTestingDetail.add(testingDetail);
                }
            } finally {
                testingDetailCursor.close();
                testingDetailQuery.release();
            }

            RatingRequestDao ratingRequestDao = UserDatabase.getDatabase(getApplication()).getRatingRequestDao();
            RoomSQLiteQuery ratingRequestQuery = RoomSQLiteQuery.acquire("SELECT * FROM rating_request", 0);
            ratingRequestDao.database.assertNotSuspendingTransaction();
            Cursor ratingRequestCursor = DBUtil.query(ratingRequestDao.database, ratingRequestQuery, false, null);
            try {
                int idIndex = CursorUtil.getColumnIndexOrThrow(ratingRequestCursor, "id");
                int dateIndex = CursorUtil.getColumnIndexOrThrow(ratingRequestCursor, "date");
                int typeIndex = CursorUtil.getColumnIndexOrThrow(ratingRequestCursor, "type");
                int resultIndex = CursorUtil.getColumnIndexOrThrow(ratingRequestCursor, "result");
                List<RatingRequest> listRatingRequest = new ArrayList<>(ratingRequestCursor.getCount());
                while (ratingRequestCursor.moveToNext()) {
                    RatingRequest ratingRequest = new RatingRequest();
                    ratingRequest.id = ratingRequestCursor.getInt(idIndex);
                    ratingRequest.date = ratingRequestCursor.getString(dateIndex);
                    ratingRequest.type = ratingRequestCursor.getInt(typeIndex);
                    ratingRequest.result = ratingRequestCursor.getInt(resultIndex);
                    listRatingRequest.add(ratingRequest);
                }
            } finally {
                ratingRequestCursor.close();
                ratingRequestQuery.release();
            }

            // The size is the number of rows in the letters table, and it becomes the count
            // argument of onPostExecute.
            return listLetters.size();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        /**
         * AsyncTask calls this on the UI thread after doInBackground returns.
         */
        @Override
        public void onPostExecute(Integer count) {
            // A Handler made with no arguments attaches to the current thread's Looper, which is
            // the main thread's here, so the runnable runs on the UI thread after a 300 ms delay.
            new Handler().postDelayed(new StartMainRunnable(this), 300);

        }
    }

}
