/*
 * Tests LetterFragment, the single-letter screen. open starts the app and shows a LetterFragment
 * with an optional letter_id. sql runs a query on the user database from a pool thread and returns
 * the first column of the first row. finish fires the paper's "finish" notification and waits
 * until the learn table holds the given number of rows. The tests cover showing a tapped letter,
 * recording practice runs toward the daily goal, the guide text that switches modes and moves to
 * the next letter, and sound playback with its setting.
 */
package app.mellelin.writechinese.ui.letter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.mellelin.writechinese.AppTestSupport;
import app.mellelin.writechinese.MainActivity;
import app.mellelin.writechinese.R;
import app.mellelin.writechinese.data.UserDatabase;
import app.mellelin.writechinese.ui.components.WhitePaper;

import lib.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class LetterFragmentTest extends AppTestSupport {
    MainActivity activity;

    LetterFragment open(int letterId) {
        activity = startApp();
        LetterFragment fragment = new LetterFragment();
        fragment.setArguments(new Bundle());
        // A letterId of 0 or less leaves letter_id absent, so the fragment falls back to its
        // default letter.
        if (letterId > 0) fragment.getArguments().putInt("letter_id", letterId);
        activity.openScreen(fragment);
        waitFor(() -> fragment.letter != null);
        return fragment;
    }

    static String sql(String query, Object... args) {
        // Runs on a common-pool thread, and join blocks until it returns, so callers get the
        // result at once. It gives null when the query has no row.
        return CompletableFuture.supplyAsync(() -> {
            try (Cursor c = UserDatabase.getDatabase(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase().query(query, args)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }).join();
    }

    static void finish(LetterFragment fragment, String rows) {
        // The notification goes straight to the observers, with no drawing involved.
        fragment.paper.changeNotifier.notifyObservers("finish");
        // sql returns COUNT(*) as text, so the expected count is passed as a string.
        waitFor(() -> rows.equals(sql("SELECT COUNT(*) FROM learn")));
        // Settling lets work that follows the insert, such as the daily goal check, finish before
        // the test goes on.
        settle();
    }

    @Test // tapping a lesson and a letter shows the letter from the shipped database and hands its strokes to the paper
    public void tappedLetterIsShown() {
        activity = startApp();
        RecyclerView groups = activity.findViewById(R.id.groups_rv);
        waitFor(() -> groups.getChildCount() > 1);
        // The second row is lesson 2.
        groups.getChildAt(1).performClick();
        // The lesson grid must show at least two letters before the second one is clicked.
        waitFor(() -> activity.findViewById(R.id.group_letters_rv) != null && ((RecyclerView) activity.findViewById(R.id.group_letters_rv)).getChildCount() > 1);
        ((RecyclerView) activity.findViewById(R.id.group_letters_rv)).getChildAt(1).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LetterFragment);
        LetterFragment f = (LetterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(() -> f.letter != null);
        // The second letter of lesson 2 is 十, read from the shipped database.
        assertEquals("十 shí ten", f.titleTextView.getText() + " " + f.pronounceTextView.getText() + " " + f.translationTextView.getText());
        // The paper gets the same letter object, not a separate one.
        assertSame(f.letter, f.paper.characterData);
        assertEquals("s7 s8", f.letter.strokes.get(0).resourceName + " " + f.letter.strokes.get(1).resourceName);
        assertEquals(2, f.paper.strokePaths.size());
    }

    @Test // finished practice runs add learn rows dated today; the fifth today reaches the daily goal once, not when disabled
    public void practiceIsRecordedTowardDailyGoal() {
        LetterFragment f = open(4);
        // In the default training mode a finish adds no learn row, so the count stays 0.
        finish(f, "0");
        f.paper.playMode = WhitePaper.PlayMode.PRACTICE;
        finish(f, "1");
        // The practice row is dated today and records lesson 2 and letter 4.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 2 4", sql("SELECT DATE(date)||' '||lesson_id||' '||letter_id FROM learn"));
        // Adds ids 2 to 4: one row from another day and two from today, so three of the four rows
        // are today's.
        sql("INSERT INTO learn (date, lesson_id, letter_id) VALUES ('2000-01-01 12:00:00', 1, 1), (?, 1, 1), (?, 1, 1)", TimeUtils.now(), TimeUtils.now());
        // Row 5 is the fourth row of today.
        finish(f, "5");
        activity.dailyGoalDisabled = true;
        // Row 6 is the fifth row of today, but the goal is disabled, so no toast shows.
        finish(f, "6");
        assertEquals(0, ShadowToast.shownToastCount());
        // Removing row 6 brings today back to four rows. The next finish gets id 7 and makes
        // today's fifth row with the goal enabled.
        sql("DELETE FROM learn WHERE id = 6");
        activity.dailyGoalDisabled = false;
        finish(f, "6");
        assertEquals(activity.getString(R.string.daily_goal_reached), ShadowToast.getTextOfLatestToast());
        finish(f, "7");
        // The later sixth row of today shows no second toast, because the goal is handled only
        // once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(activity.dailyGoalHandled);
    }

    @Test // the shown guide text switches training to practice, and in practice opens the lesson's next letter in training
    public void guideTextLeadsOn() {
        // Letter 3 is the first letter of lesson 2, followed by letter 4.
        LetterFragment f = open(3);
        f.guideTextView.performClick();
        // A click before any finish leaves the paper in training.
        assertEquals(WhitePaper.PlayMode.TRAIN, f.paper.playMode);
        f.paper.changeNotifier.notifyObservers("finish");
        // A finished training run shows the guide text.
        assertEquals(View.VISIBLE, f.guideTextView.getVisibility());
        f.guideTextView.performClick();
        assertEquals(WhitePaper.PlayMode.PRACTICE, f.paper.playMode);
        assertEquals(View.INVISIBLE, f.guideTextView.getVisibility());
        // A finished practice run records one learn row.
        finish(f, "1");
        f.guideTextView.performClick();
        // In practice, the click loads the next letter of the lesson and goes back to training.
        waitFor(() -> f.letter.letterInfo.id == 4);
        assertEquals("十", f.titleTextView.getText().toString());
        assertEquals(WhitePaper.PlayMode.TRAIN, f.paper.playMode);
        f.paper.playMode = WhitePaper.PlayMode.PRACTICE;
        finish(f, "2");
        f.guideTextView.performClick();
        settle();
        // After practice on letter 4, the click leaves the screen on letter 4.
        assertEquals(4, f.letter.letterInfo.id);
    }

    @Test // the letter's sound (letter_id 1 by default) starts on opening and from sound_btn, not with saved_sound_key false; a player is released when replaced or the screen closes
    public void soundFollowsTheSetting() {
        // Registers the raw l1 resource with the shadow player as 60000 ms long with no
        // preparation delay, so a player for it can prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://app.mellelin.writechinese/" + R.raw.l1), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // With no letter_id, the screen uses letter 1, whose sound is l1.
        LetterFragment f = open(0);
        MediaPlayer first = f.player;
        assertTrue(first.isPlaying());
        f.soundButton.performClick();
        // Pressing sound_btn releases the old player, which puts it in the END state, and starts a
        // new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(f.player.isPlaying());
        for (boolean on : new boolean[]{false, true}) {
            activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean(activity.getString(R.string.saved_sound_key), on).commit();
            // Clearing the field first means the check below sees only a player created by this
            // click.
            f.player = null;
            f.soundButton.performClick();
            // With the setting false no player is made; with true, a new one plays.
            assertEquals(on, f.player != null && f.player.isPlaying());
        }
        activity.onBackPressed();
        // Closing the screen releases the current player.
        waitFor(() -> shadowOf(f.player).getState() == ShadowMediaPlayer.State.END);
    }
}
