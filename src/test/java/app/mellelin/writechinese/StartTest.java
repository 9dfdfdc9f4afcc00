/*
 * Checks the cold start through startApp: the lesson list fills, exactly seven of its items are
 * Group rows, and the first group has id 1 and starts with 一 and 二.
 */
package app.mellelin.writechinese;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import common.app.core.data.Group;
import common.app.core.ui.group.GroupAdapter;

import org.junit.Test;

public class StartTest extends AppTestSupport {
    /** The start job: the splash reads both databases, then MainActivity lists the shipped lessons. */
    @Test
    public void splashOpensTheLessonList() {
        MainActivity activity = startApp();
        GroupAdapter adapter = (GroupAdapter) ((RecyclerView) activity.findViewById(R.id.groups_rv)).getAdapter();
        // Other item kinds can share the list, so the wait is on the size and the count filters to
        // Group.
        waitFor(() -> adapter.items.size() >= 7);
        assertEquals(7, adapter.items.stream().filter(item -> item instanceof Group).count());
        Group first = (Group) adapter.items.get(0);
        assertEquals(1, first.id);
        assertEquals("一", first.letters.get(0).letter);
        assertEquals("二", first.letters.get(1).letter);
    }
}
