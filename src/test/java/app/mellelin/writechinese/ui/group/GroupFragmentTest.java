/*
 * Tests the lesson list in GroupFragment inside MainActivity. list finds the fragment in
 * fragment_container, kinds renders items as group ids or "ad", and groups makes Group objects
 * with no id set. The tests cover the shipped list followed by ad insertion, opening a lesson and
 * coming back with the scroll position and the ads observer count kept, and the placement rules of
 * refreshList, driven directly through groupList and adList.
 */
package app.mellelin.writechinese.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mellelin.writechinese.AppTestSupport;
import app.mellelin.writechinese.MainActivity;
import app.mellelin.writechinese.R;
import app.mellelin.writechinese.ui.groupletter.GroupLetterFragment;

import common.app.core.data.Group;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class GroupFragmentTest extends AppTestSupport {
    static GroupFragment list(MainActivity activity) {
        return (GroupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String kinds(List<Object> items) {
        String out = "";
        // Any item that is not a Group is printed as "ad".
        for (Object item : items) out += item instanceof Group ? ((Group) item).id + " " : "ad ";
        return out;
    }

    static List<Group> groups(int count) {
        List<Group> groups = new ArrayList<>();
        // ids are left unset, so kinds prints 0 for each of these groups, as the assertions below
        // expect.
        for (int i = 1; i <= count; i++) groups.add(new Group());
        return groups;
    }

    // The list shows the shipped lessons, then an ad at position 5 once the ads arrive; the banner shows.
    @Test
    public void listShowsLessonsThenAds() {
        MainActivity activity = startApp();
        GroupFragment fragment = list(activity);
        waitFor(() -> fragment.adapter.items.size() > 0);
        // The groups show before the ads arrive, so adsLoading is still true here.
        assertTrue(activity.adsLoading);
        assertEquals("1 2 3 4 5 6 7 ", kinds(fragment.adapter.items));
        View row = ((RecyclerView) activity.findViewById(R.id.groups_rv)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lesson 1", ((TextView) row.findViewById(R.id.group_title_tv)).getText().toString());
        assertEquals("一二", ((TextView) row.findViewById(R.id.group_letters_tv)).getText().toString());
        assertEquals(View.VISIBLE, activity.bannerView.getVisibility());
        assertEquals("Writing Trainer", activity.getSupportActionBar().getTitle());
        waitFor(() -> !activity.adsLoading);
        // Three ads arrive, but with seven groups only position 5 has an ad, after the fifth
        // lesson.
        assertEquals(3, activity.nativeAds.size());
        assertEquals("1 2 3 4 5 ad 6 7 ", kinds(fragment.adapter.items));
        // The placed item is the same ad object held by the activity.
        assertSame(activity.nativeAds.get(0), fragment.adapter.items.get(5));
    }

    // Tapping a lesson opens its screen; up returns to the list at the saved scroll position, with one ads observer.
    @Test
    public void tapOpensLessonAndBackRestoresScroll() {
        MainActivity activity = startApp();
        // Eight items are the seven lessons plus the one ad.
        waitFor(() -> !activity.adsLoading && list(activity).adapter.items.size() == 8);
        RecyclerView rv = activity.findViewById(R.id.groups_rv);
        rv.scrollToPosition(7);
        waitFor(() -> rv.findViewHolderForAdapterPosition(6) != null);
        int first = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(first > 0);
        // Position 6 is lesson 6, because the ad at position 5 shifts the later lessons by one.
        rv.findViewHolderForAdapterPosition(6).itemView.performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GroupLetterFragment);
        GroupLetterFragment lesson = (GroupLetterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(6, lesson.getArguments().getInt("group_id"));
        // The banner is hidden while a lesson screen is shown.
        assertEquals(View.GONE, activity.bannerView.getVisibility());
        activity.onSupportNavigateUp();
        waitFor(() -> activity.findViewById(R.id.groups_rv) != null && list(activity).adapter.items.size() == 8);
        RecyclerView back = activity.findViewById(R.id.groups_rv);
        waitFor(() -> back.getChildCount() > 0);
        assertEquals(first, ((LinearLayoutManager) back.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.VISIBLE, activity.bannerView.getVisibility());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // Returning to the list must not register a second observer on adsObservable.
        assertEquals(1, activity.adsObservable.countObservers());
    }

    // refreshList: empty groups keep the items, ads cycle, no ad follows the last lesson.
    @Test
    public void refreshListRules() {
        MainActivity activity = startApp();
        GroupFragment fragment = list(activity);
        waitFor(() -> fragment.adapter.items.size() > 0);
        List<Object> before = fragment.adapter.items;
        fragment.groupList = new ArrayList<>();
        fragment.adList = Arrays.asList(new UnifiedNativeAd(), new UnifiedNativeAd());
        fragment.refreshList();
        // An empty group list leaves the very same item list in place.
        assertSame(before, fragment.adapter.items);
        fragment.groupList = groups(17);
        fragment.refreshList();
        List<Object> items = fragment.adapter.items;
        // Seventeen groups plus ads after groups 5, 10 and 15 give 20 items. The ads sit at 5, 11
        // and 17 and cycle through adList 0, 1, 0.
        assertEquals(20, items.size());
        assertEquals(Arrays.asList(fragment.adList.get(0), fragment.adList.get(1), fragment.adList.get(0)),
                Arrays.asList(items.get(5), items.get(11), items.get(17)));
        fragment.groupList = groups(10);
        fragment.refreshList();
        // Ten groups get only one ad, because an ad after the tenth would follow the last lesson.
        assertEquals("0 0 0 0 0 ad 0 0 0 0 0 ", kinds(fragment.adapter.items));
        fragment.groupList = groups(5);
        fragment.refreshList();
        // Five groups get no ad at all for the same reason.
        assertEquals("0 0 0 0 0 ", kinds(fragment.adapter.items));
    }
}
