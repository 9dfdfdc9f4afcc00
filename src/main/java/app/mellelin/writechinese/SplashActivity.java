package app.mellelin.writechinese;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import a.a.b.b.a_2;

import app.mellelin.writechinese.data.AppDatabase;
import app.mellelin.writechinese.data.UserDatabase;

import b.b.k.h_2;
import b.x.k;
import b.x.r.b_2;

import chinese.app.core.StartMainRunnable;
import chinese.app.core.db.Learn;
import chinese.app.core.db.LearnDao;
import chinese.app.core.db.Letter;
import chinese.app.core.db.LetterDao;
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
 * Splash screen. It registers itself as callback on both databases, reads every table on a
 * background thread, then starts the main screen after a short delay.
 */
public class SplashActivity extends h_2 implements AppDatabase.Callback, UserDatabase.Callback {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppDatabase appDatabase = AppDatabase.getDatabase(this);
        // Both callbacks are set before the load task starts, so both databases already hold this
        // activity while the reads run.
        appDatabase.callback = this;

        UserDatabase settingDatabase = UserDatabase.getDatabase(this);
        settingDatabase.callback = this;
        new LoadDataTask().execute("db");
    }

    /**
     * The task's Integer result is the number of letter rows read.
     */
    public class LoadDataTask extends AsyncTask<String, Integer, Integer> {
        @Override
        public Integer doInBackground(String... param) {
            Log.d("splash", "load DB completed");
            // Reads every table once so the databases are opened before the main screen
            LetterDao letterDao = (LetterDao) AppDatabase.getDatabase(SplashActivity.this).getLetterDao();
            k lettersQuery = k.h("SELECT * FROM letters", 0);
            letterDao.database.b();
            Cursor lettersCursor = b_2.b(letterDao.database, lettersQuery, false, null);
            List<Letter> listLetters;
            try {
                // Column indexes are looked up once by name, so the loop does not depend on column
                // order in the table.
                int idIndex = a_2.F(lettersCursor, "id");
                int groupIdIndex = a_2.F(lettersCursor, "groupId");
                int letterIndex = a_2.F(lettersCursor, "letter");
                int pronounceIndex = a_2.F(lettersCursor, "pronounce");
                int translationIndex = a_2.F(lettersCursor, "translation");
                // The list is presized to the cursor's row count, so it does not grow while
                // filling.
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
                // The finally block runs whether or not reading throws, so the cursor is always
                // closed before the next table is read.
                lettersCursor.close();
                lettersQuery.w();
            }

            LearnDao learnDao = (LearnDao) UserDatabase.getDatabase(getApplication()).getLearnDao();
            k learnQuery = k.h("SELECT * FROM learn", 0);
            learnDao.database.b();
            Cursor learnCursor = b_2.b(learnDao.database, learnQuery, false, null);
            try {
                int idIndex = a_2.F(learnCursor, "id");
                int dateIndex = a_2.F(learnCursor, "date");
                int lessonIdIndex = a_2.F(learnCursor, "lesson_id");
                int letterIdIndex = a_2.F(learnCursor, "letter_id");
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
                learnQuery.w();
            }

            TestingResultDao testingResultDao = (TestingResultDao) UserDatabase.getDatabase(getApplication()).getTestingResultDao();
            k testingResultQuery = k.h("SELECT * FROM testing_result", 0);
            testingResultDao.database.b();
            Cursor testingResultCursor = b_2.b(testingResultDao.database, testingResultQuery, false, null);
            try {
                int idIndex = a_2.F(testingResultCursor, "id");
                int lessonIdIndex = a_2.F(testingResultCursor, "lesson_id");
                int scoreIndex = a_2.F(testingResultCursor, "score");
                int timeIndex = a_2.F(testingResultCursor, "time");
                List<TestingResult> listTestingResult = new ArrayList<>(testingResultCursor.getCount());
                while (testingResultCursor.moveToNext()) {
                    TestingResult testingResult = new TestingResult();
                    testingResult.id = testingResultCursor.getInt(idIndex);
                    testingResult.lessonId = testingResultCursor.getInt(lessonIdIndex);
                    // testing_result.score is read as a float, as is testing.score, while
                    // testing_detail.score_percent is read as an int.
                    testingResult.score = testingResultCursor.getFloat(scoreIndex);
                    testingResult.time = testingResultCursor.getInt(timeIndex);
                    listTestingResult.add(testingResult);
                }
            } finally {
                testingResultCursor.close();
                testingResultQuery.w();
            }

            TestingDao testingDao = (TestingDao) UserDatabase.getDatabase(getApplication()).getTestingDao();
            k testingQuery = k.h("SELECT * FROM testing", 0);
            testingDao.database.b();
            Cursor testingCursor = b_2.b(testingDao.database, testingQuery, false, null);
            try {
                int idIndex = a_2.F(testingCursor, "id");
                int dateIndex = a_2.F(testingCursor, "date");
                int lessonIdIndex = a_2.F(testingCursor, "lesson_id");
                int scoreIndex = a_2.F(testingCursor, "score");
                int timeIndex = a_2.F(testingCursor, "time");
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
                testingQuery.w();
            }

            TestingDetailDao testingDetailDao = (TestingDetailDao) UserDatabase.getDatabase(getApplication()).getTestingDetailDao();
            k testingDetailQuery = k.h("SELECT * FROM testing_detail", 0);
            testingDetailDao.database.b();
            Cursor testingDetailCursor = b_2.b(testingDetailDao.database, testingDetailQuery, false, null);
            try {
                int idIndex = a_2.F(testingDetailCursor, "id");
                int testingIdIndex = a_2.F(testingDetailCursor, "testing_id");
                int letterIdIndex = a_2.F(testingDetailCursor, "letter_id");
                int testTypeIndex = a_2.F(testingDetailCursor, "test_type");
                int scorePercentIndex = a_2.F(testingDetailCursor, "score_percent");
                int timeIndex = a_2.F(testingDetailCursor, "time");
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
                testingDetailQuery.w();
            }

            RatingRequestDao ratingRequestDao = (RatingRequestDao) UserDatabase.getDatabase(getApplication()).getRatingRequestDao();
            k ratingRequestQuery = k.h("SELECT * FROM rating_request", 0);
            ratingRequestDao.database.b();
            Cursor ratingRequestCursor = b_2.b(ratingRequestDao.database, ratingRequestQuery, false, null);
            try {
                int idIndex = a_2.F(ratingRequestCursor, "id");
                int dateIndex = a_2.F(ratingRequestCursor, "date");
                int typeIndex = a_2.F(ratingRequestCursor, "type");
                int resultIndex = a_2.F(ratingRequestCursor, "result");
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
                ratingRequestQuery.w();
            }

            // Only the letters count is returned, which is 0 when the letters table is empty.
            return listLetters.size();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(Integer count) {
            // onPostExecute runs on the main thread, so this Handler posts to the main looper. The
            // main screen starts 300 ms after loading finishes.
            new Handler().postDelayed(new StartMainRunnable(this), 300);

        }
    }

}
