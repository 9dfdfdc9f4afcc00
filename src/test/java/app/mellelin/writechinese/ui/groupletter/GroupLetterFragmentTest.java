/*
 * Tests the lesson screen GroupLetterFragment. shown reads the fragment in fragment_container,
 * letters renders adapter items as id plus character, and openLesson taps a row of the lesson list
 * and waits until the lesson screen has letters. The tests check the action bar and grid layout,
 * opening a letter and going back, the default lesson when group_id is absent, and that a write to
 * the letters table from another thread reaches the open lesson with exactly one adapter refresh.
 */
package app.mellelin.writechinese.ui.groupletter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.mellelin.writechinese.AppTestSupport;
import app.mellelin.writechinese.MainActivity;
import app.mellelin.writechinese.R;
import app.mellelin.writechinese.data.AppDatabase;
import app.mellelin.writechinese.ui.letter.LetterFragment;

import common.app.core.data.Letter;

import org.junit.Test;

public class GroupLetterFragmentTest extends AppTestSupport {
    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String letters(GroupLetterFragment fragment) {
        String out = "";
        // Every item is cast to Letter, so any other item kind would throw ClassCastException
        // here.
        for (Object item : fragment.adapter.items) out += ((Letter) item).id + ((Letter) item).letter + " ";
        return out;
    }

    static GroupLetterFragment openLesson(MainActivity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.groups_rv);
        // The row must be laid out before it can be clicked.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The fragment is replaced before its letters load, so both conditions are waited for.
        waitFor(() -> shown(activity) instanceof GroupLetterFragment && ((GroupLetterFragment) shown(activity)).adapter.items.size() > 0);
        return (GroupLetterFragment) shown(activity);
    }

    // Opening lesson 3 from the list shows "Lesson 3", its two letters side by side, the white back arrow.
    @Test
    public void lessonShowsItsLetters() {
        MainActivity activity = startApp();
        // Position 2 is lesson 3, since the only ad sits at position 5.
        GroupLetterFragment lesson = openLesson(activity, 2);
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("Lesson 3", bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Drawable arrow = ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getNavigationIcon();
        // The navigation icon must come from ic_arrow_back and carry a color filter, which tints
        // it.
        assertEquals(R.drawable.ic_arrow_back, shadowOf(arrow).getCreatedFromResId());
        assertNotNull(arrow.getColorFilter());
        assertEquals(View.GONE, activity.bannerView.getVisibility());
        // Lesson 3 holds letters 5 人 and 6 八 from the shipped database.
        assertEquals("5人 6八 ", letters(lesson));
        RecyclerView grid = activity.findViewById(R.id.group_letters_rv);
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        View first = grid.findViewHolderForAdapterPosition(0).itemView, second = grid.findViewHolderForAdapterPosition(1).itemView;
        // An equal top with the second item further right shows the letters are laid out in a row,
        // not stacked.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() > first.getLeft());
        assertEquals("八", ((TextView) second.findViewById(R.id.letter_char_tv)).getText().toString());
        assertEquals("bā", ((TextView) second.findViewById(R.id.letter_pinyin_tv)).getText().toString());
    }

    // Tapping a letter opens the letter screen for its id; back returns to the lesson.
    @Test
    public void tapLetterOpensLetterScreen() {
        MainActivity activity = startApp();
        openLesson(activity, 0);
        RecyclerView grid = activity.findViewById(R.id.group_letters_rv);
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> shown(activity) instanceof LetterFragment);
        // Position 1 of lesson 1 is letter id 2, 二.
        assertEquals(2, shown(activity).getArguments().getInt("letter_id"));
        // The letter screen shows the app title instead of the lesson title.
        assertEquals("Writing Trainer", activity.getSupportActionBar().getTitle());
        activity.onBackPressed();
        // Going back restores the lesson screen and its "Lesson 1" title.
        waitFor(() -> shown(activity) instanceof GroupLetterFragment && "Lesson 1".equals(activity.getSupportActionBar().getTitle()));
    }

    // A lesson screen without group_id shows lesson 1.
    @Test
    public void missingGroupIdShowsLessonOne() {
        MainActivity activity = startApp();
        GroupLetterFragment lesson = new GroupLetterFragment();
        // An empty Bundle leaves group_id absent.
        lesson.setArguments(new Bundle());
        activity.openScreen(lesson);
        waitFor(() -> lesson.adapter != null && lesson.adapter.items.size() > 0);
        assertEquals("Lesson 1", activity.getSupportActionBar().getTitle());
        assertEquals("1一 2二 ", letters(lesson));
    }

    // The lesson re-reads its letters once when the letters table changes, also after a letter screen came and went.
    @Test
    public void lessonFollowsTableChanges() throws Exception {
        MainActivity activity = startApp();
        GroupLetterFragment lesson = openLesson(activity, 0);
        LetterFragment letter = new LetterFragment();
        letter.setArguments(new Bundle());
        // A letter screen is shown over the lesson and then closed, to check that the lesson's
        // observers survive the round trip.
        activity.openScreen(letter);
        waitFor(() -> letter.letter != null);
        activity.onBackPressed();
        waitFor(() -> shown(activity) == lesson && lesson.adapter.items.size() > 0);
        // The round trip must not add a second ads observer.
        assertEquals(1, activity.adsObservable.countObservers());
        // Settling first lets pending loads finish, so they are not counted as refreshes below.
        settle();
        int[] refreshes = {0};
        lesson.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        AppDatabase db = AppDatabase.getDatabase(activity);
        // The insert runs on its own thread inside runInTransaction, and join makes sure it has
        // committed before the wait starts.
        Thread writer = new Thread(() -> db.runInTransaction(() -> db.getOpenHelper().getWritableDatabase()
                .execSQL("INSERT INTO letters (id, groupId, letter) VALUES (99, 1, '丁')")));
        writer.start();
        writer.join();
        // The new letter 99 appears after ids 1 and 2 of lesson 1.
        waitFor(() -> letters(lesson).equals("1一 2二 99丁 "));
        settle();
        // Exactly one onChanged shows the lesson reacted to the change once, not once per observer
        // left behind by the letter screen.
        assertEquals(1, refreshes[0]);
    }
}
