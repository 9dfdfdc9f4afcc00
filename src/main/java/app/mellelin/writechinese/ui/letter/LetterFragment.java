/*
 * Runs the writing screen for one letter: a WhitePaper canvas where strokes are traced, plus
 * title, pronunciation and translation views and a clickable guide text. The letter id comes from
 * the "letter_id" argument (default 1). The letter detail is loaded once the paper reports
 * "measured", and the letter's sound plays from a raw resource on creation and from the sound
 * button. When the paper reports "finish" in PRACTICE mode, a background task inserts a Learn row
 * into the user database; a second task then counts today's rows and marks the activity's daily
 * goal at five or more. The guide text moves the screen from TRAIN to PRACTICE and then on to the
 * next letter.
 */
package app.mellelin.writechinese.ui.letter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.mellelin.writechinese.MainActivity;
import app.mellelin.writechinese.R;
import app.mellelin.writechinese.data.AppDatabase;
import app.mellelin.writechinese.data.UserDatabase;
import app.mellelin.writechinese.ui.components.WhitePaper;

import lib.util.TimeUtils;

import common.app.core.data.Learn;
import app.common.data.db.LearnDao;
import app.common.data.db.LearnDao_Impl;
import app.common.data.db.LetterDao;
import app.common.data.db.LetterDao_Impl;
import common.app.core.data.LetterDetail;
import common.app.core.data.LetterQueryCallable;
import common.app.core.ui.letter.LetterArgs;
import common.app.core.ui.letter.LetterObserver;
import common.app.core.ui.letter.LetterQueryObserver;
import common.app.core.ui.letter.LetterViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public class LetterFragment extends Fragment {
    public LetterViewModel viewModel;
    public TextView titleTextView;
    public TextView pronounceTextView;
    public TextView translationTextView;
    public TextView guideTextView;
    public ImageButton replayButton, hintButton, soundButton;
    public WhitePaper paper;
    /**
     * Read from the arguments in onCreateView. It selects both the letter detail and the "l<id>"
     * sound resource.
     */
    public int letterId;
    /**
     * At most one player is kept. It is released before a new one is created and when the view is
     * destroyed.
     */
    public MediaPlayer player;
    /**
     * The finish and guide handlers check this for null and skip their database work while it is
     * unset.
     */
    public LetterDetail letter;

    public LetterFragment() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_letter, container, false);
        Bundle arguments = getArguments();
        arguments.setClassLoader(LetterArgs.class.getClassLoader());
        this.letterId = arguments.containsKey("letter_id") ? arguments.getInt("letter_id") : 1;
        this.viewModel = new ViewModelProvider(this).get(LetterViewModel.class);
        titleTextView = view.findViewById(R.id.letter_title_tv);
        pronounceTextView = view.findViewById(R.id.letter_pronounce_tv);
        translationTextView = view.findViewById(R.id.letter_translation_tv);
        guideTextView = view.findViewById(R.id.letter_guide_tv);
        final MainActivity activity = (MainActivity) getActivity();
        paper = view.findViewById(R.id.thepaper);
        // Paper events arrive as strings: "finish" ends a drawing, and "measured" triggers
        // loadLetter.
        paper.changeNotifier.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                String str = (String)arg;
                Log.d("letter", "paper event "+str);
                if (str.equals("finish")) {
                    // Ids below 214 show the guide after every finish. From 214 up it appears only
                    // after a TRAIN finish, so a PRACTICE finish leaves it hidden.
                    if (letterId < 214) {
                        guideTextView.setVisibility(View.VISIBLE);
                    } else {
                        if (paper.getPlayingMode() == WhitePaper.PlayMode.TRAIN) guideTextView.setVisibility(View.VISIBLE);
                    }
                    // Only PRACTICE finishes are recorded as learned.
                    if (paper.getPlayingMode() == WhitePaper.PlayMode.PRACTICE ) {
                        if (letter != null) {
                            // The entry stores the current time, the letter's group id as lessonId
                            // and the letter's own id.
                            Learn newLearnEntry = new Learn();
                            newLearnEntry.date = TimeUtils.now();
                            newLearnEntry.lessonId = letter.letterInfo.groupId;
                            newLearnEntry.letterId = letter.letterInfo.id;
                            LearnInsertTask insertTask = new LearnInsertTask(new LearnInsertListener(){
                                @Override
                                public void onInserted() {
                                    // The count is skipped when the activity reports the goal as
                                    // already handled or disabled, which avoids a query on every
                                    // finish.
                                    if (!activity.dailyGoalHandled && !activity.dailyGoalDisabled) {
                                        LearnCountTask countTask = new LearnCountTask(new LearnCountListener() {
                                            @Override
                                            public void onCounted(Integer count) {
                                                // Five or more Learn rows dated today reach the
                                                // goal. For example, the fifth practice finish of
                                                // the day gives a count of 5 and sets it.
                                                if (count >= 5) {
                                                    activity.setDailyGoalReached(true);
                                                }
                                            }
                                        });
                                        // doInBackground does not read this argument; the count
                                        // always targets today's date.
                                        countTask.execute(1);
                                    }
                                }
                            });
                            insertTask.execute(newLearnEntry);
                        }
                    }
                } else if (str.equals("measured")) loadLetter();
            }
        });
        guideTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WhitePaper.PlayMode train = WhitePaper.PlayMode.TRAIN, practice = WhitePaper.PlayMode.PRACTICE;
                // Clicks do nothing while the guide is hidden, so a drawing must be finished
                // first.
                if (guideTextView.getVisibility() == View.VISIBLE) {
                    // In TRAIN mode the click switches to PRACTICE and reloads the letter for the
                    // new mode.
                    if (paper.getPlayingMode() == train) {
                        paper.playMode = paper.playMode == train? practice : train;
                        loadLetter();
                    }
                    else if (paper.getPlayingMode() == practice) {
                        Log.d("letter", "go next letter");
                        if (letterId < 214) {
                            if (letter != null) {
                                int groupId = letter.letterInfo.groupId;
                                int id = letter.letterInfo.id;
                                LetterDao_Impl letterDao = (LetterDao_Impl) AppDatabase.getDatabase(viewModel.getApplication()).getLetterDao();
                                // Fetches a letter in the same group with a higher id. For letter
                                // 7 of group 2, this is at most one row with groupId 2 and an id
                                // above 7.
                                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM letters WHERE groupId = ? AND id > ? LIMIT 1", 2);
                                query.bindLong(1, groupId);
                                query.bindLong(2, id);
                                // Built on the invalidation tracker with inTransaction true, so
                                // the query reruns whenever the letters table changes. The
                                // observer is tied to the fragment's lifecycle, not the view's.
                                letterDao.database.getInvalidationTracker()
                                        .createLiveData(new String[]{"letters"}, true, new LetterQueryCallable(letterDao, query))
                                        .observe(LetterFragment.this, new LetterQueryObserver(LetterFragment.this));
                            }
                            // Flips back to TRAIN for the next letter. This happens even when
                            // letter was null and no query ran.
                            paper.playMode = paper.playMode == train? practice : train;
                        }
                    }
                    // Hidden again after either branch, so one finish allows exactly one step.
                    guideTextView.setVisibility(View.INVISIBLE);
                }
            }
        });
        replayButton = view.findViewById(R.id.replay_btn);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset the paper to its initial drawing state
                paper.strokeIndex = 1;
                paper.guideActive = false;
                paper.drawingPaths.clear();
                if (paper.playMode == WhitePaper.PlayMode.TRAIN) {
                    // In TRAIN mode the guide animation replays; in PRACTICE the paper only waits
                    // for input.
                    paper.startGuideAnimation();
                }
                paper.drawState = WhitePaper.DrawState.Pending;
                // Forces a redraw so the cleared paths disappear at once.
                paper.invalidate();
            }
        });
        hintButton = view.findViewById(R.id.hint_btn);
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paper.showGuide();
            }
        });
        soundButton = view.findViewById(R.id.sound_btn);
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playLetterSound();
            }
        });
        // The sound plays as soon as the view is created, before the letter detail has loaded.
        playLetterSound();

        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        int guideDefaultValue = 1;
        // Guide speed defaults to 1 when it was never saved. It is read from the activity's
        // private preferences.
        int guideSpeed = preferences.getInt(getString(R.string.saved_guide_speed_key), guideDefaultValue);
        paper.setGuideSpeedSettings(guideSpeed);
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d("letter fragment", "onresume");
        final MainActivity activity = (MainActivity) getActivity();
        activity.hideBannerView();
        activity.updateToolbar();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Frees the media resources held by the last sound played.
        if (player != null) player.release();
    }

    /**
     * Each call creates a new LiveData and a new observer tied to the fragment's lifecycle. A
     * letter reloaded several times therefore keeps several observers until the fragment is
     * destroyed.
     */
    public void loadLetter() {
        LiveData<LetterDetail> data;
        // The assignment inside the condition copies the fragment's id into the view model before
        // testing that it is positive.
        if ((viewModel.letterId = this.letterId) > 0) {
            LetterDao letterDao = AppDatabase.getDatabase(viewModel.getApplication()).getLetterDao();
            data = letterDao.getLetterDetail(viewModel.letterId);
        } else {
            data = null;
        }
        data.observe(this, new LetterObserver(this));
    }

    /**
     * Returns at once when the sound preference is switched off; the preference defaults to on.
     */
    public final void playLetterSound() {
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        boolean defaultValue = true;
        boolean enabled = preferences.getBoolean(getString(R.string.saved_sound_key), defaultValue);
        if (!enabled) return;
        try {
            // Letter 42 maps to the raw resource "l42". getIdentifier returns 0 when no such
            // resource exists.
            String name = "l" + Integer.toString(letterId);
            int resId = getResources().getIdentifier(name, "raw", getContext().getPackageName());
            // Releases the previous player first, so repeated taps never keep two players alive.
            if (player != null) player.release();
            player = MediaPlayer.create(getContext(), resId);
            // MediaPlayer.create returns null when it cannot prepare the resource, so start is
            // guarded.
            if (player != null) player.start();
        } catch(Resources.NotFoundException e) {
            Log.d("letter", "sound for letter "+letterId+" not found");
        } catch(Exception e) {
            Log.d("playsound", "exception " + e.getMessage());
        }
    }

    /**
     * Inserts one Learn row into the user database off the main thread, then reports back on the
     * main thread.
     */
    public class LearnInsertTask extends AsyncTask<Learn, Integer, Long> {
        public LearnInsertListener callback = null;

        @Override
        public Long doInBackground(Learn... args) {
            LearnDao learnDao = UserDatabase.getDatabase(getActivity()).getLearnDao();
            Learn entry = args[0];
            LearnDao_Impl learnDaoImpl = (LearnDao_Impl) learnDao;
            // Refuses to run inside a suspending transaction, then wraps the single insert in a
            // transaction.
            learnDaoImpl.database.assertNotSuspendingTransaction();
            learnDaoImpl.database.beginTransaction();
            long rowId;
            try {
                rowId = learnDaoImpl.insertionAdapter.insertAndReturnId(entry);
                learnDaoImpl.database.setTransactionSuccessful();
            } finally {
                // Runs in finally, so a failed insert ends the transaction without marking it
                // successful, and the insert is rolled back.
                learnDaoImpl.database.endTransaction();
            }
            return rowId;
        }

        @Override
        public void onProgressUpdate(Integer... args) {
            Log.d("letter fragment", "openDB in-progress");
        }

        @Override
        public void onPostExecute(Long rowId) {
            Log.d("letter fragment", "openDB post-executed");
            // The listener is always set by the constructor. It is called only after the insert
            // has finished.
            this.callback.onInserted();
        }

        public LearnInsertTask(LearnInsertListener learnInsertListener) {
            this.callback = learnInsertListener;
        }
    }

    /**
     * Counts the Learn rows whose date falls on today and passes the number to its listener on the
     * main thread.
     */
    public class LearnCountTask extends AsyncTask<Integer, Integer, Integer> {
        public LearnCountListener listener = null;

        @Override
        public Integer doInBackground(Integer... params) {
            // Today's date in the device's default time zone, in the yyyy-MM-dd form that SQLite's
            // DATE() produces.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String date = df.format(new Date());
            LearnDao learnDao = UserDatabase.getDatabase(getActivity()).getLearnDao();
            // DATE(date) reduces each stored value to its day, so entries from any time today
            // match, as long as the stored string is one that DATE() can read.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM learn WHERE DATE(date)=?", 1);
            if (date == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, date);
            }
            learnDao.database.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(learnDao.database, query, false, null);
            ArrayList<Learn> learnedToday;
            try {
                // getColumnIndexOrThrow throws if the learn table lacks one of these columns,
                // before any row is read.
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                int lessonIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lesson_id");
                int letterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "letter_id");
                learnedToday = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    Learn entry = new Learn();
                    entry.id = cursor.getInt(idIndex);
                    entry.date = cursor.getString(dateIndex);
                    entry.lessonId = cursor.getInt(lessonIdIndex);
                    entry.letterId = cursor.getInt(letterIdIndex);
                    learnedToday.add(entry);
                }
            } finally {
                // Closes the cursor and returns the pooled query even if reading fails.
                cursor.close();
                query.release();
            }
            // Only the number of rows is used; the entries built above are discarded.
            return learnedToday.size();
        }

        @Override
        public void onProgressUpdate(Integer... args) {
            Log.d("letter fragment", "openDB in-progress");
        }

        @Override
        public void onPostExecute(Integer count) {
            Log.d("letter fragment", "openDB post-executed");
            // Runs on the main thread, so the listener can act on the activity directly.
            this.listener.onCounted(count);
        }

        public LearnCountTask(LearnCountListener learnCountListener) {
            this.listener = learnCountListener;
        }
    }

    /**
     * Callback for LearnInsertTask, called on the main thread after the row is written.
     */
    public interface LearnInsertListener {
        void onInserted();
    }

    /**
     * Callback for LearnCountTask, receiving the number of Learn rows dated today.
     */
    public interface LearnCountListener {
        void onCounted(Integer count);
    }
}
