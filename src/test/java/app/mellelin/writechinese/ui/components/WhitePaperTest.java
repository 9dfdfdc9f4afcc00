/*
 * Exercises WhitePaper. paper builds a view measured at zero size and loaded with a letter. letter
 * builds a LetterDetail whose strokes carry only resource names. draw replays a median string as a
 * touch gesture. The tests check stroke acceptance with the morph-then-fade sequence, rejection of
 * wrong strokes, the DrawState transition table, and median parsing with stroke resource loading.
 * Several WhitePaper fields are read directly, so they must stay visible to this package.
 */
package app.mellelin.writechinese.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.mellelin.writechinese.AppTestSupport;
import app.mellelin.writechinese.data.AppDatabase;
import app.mellelin.writechinese.ui.components.WhitePaper.DrawState;
import app.mellelin.writechinese.ui.components.WhitePaper.StateEvent;

import common.app.core.data.LetterDetail;
import core.hanzi.writing.model.LetterItem;
import lib.graphics.path.node.PathNode;
import lib.util.PathNodeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WhitePaperTest extends AppTestSupport {
    Context context = RuntimeEnvironment.getApplication();

    WhitePaper paper(LetterDetail letter) {
        WhitePaper paper = new WhitePaper(context, null);
        // A measure spec of 0 means unspecified mode with size 0. The view is measured before
        // setData receives the letter.
        paper.measure(0, 0);
        paper.setData(letter);
        return paper;
    }

    static LetterDetail letter(String... names) {
        LetterDetail letter = new LetterDetail();
        letter.strokes = new ArrayList<>();
        for (String name : names) {
            LetterItem item = new LetterItem();
            item.resourceName = name;
            letter.strokes.add(item);
        }
        return letter;
    }

    static void draw(WhitePaper paper, String median, float dy) {
        // Splits on a single space or comma with no trimming, so the median must use single
        // separators and no leading blank.
        String[] n = median.split("[ ,]");
        long t = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        float x = 0, y = 0;
        for (int i = 0; i < n.length; i += 2) {
            // dy shifts the point in reference units before it is scaled to view pixels by
            // paper.scale.
            float nx = Float.parseFloat(n[i]) * paper.scale, ny = (Float.parseFloat(n[i + 1]) + dy) * paper.scale;
            // For the first point, only k = 10 runs, which sends one ACTION_DOWN exactly at the
            // point. The loop update then switches to ACTION_MOVE. Each later segment gets ten
            // MOVE events at tenths of its length. For example, 0,0 to 100,0 at scale 1 moves
            // through x = 10, 20 … 100.
            for (int k = i == 0 ? 10 : 1; k <= 10; k++, action = MotionEvent.ACTION_MOVE) {
                paper.onTouchEvent(MotionEvent.obtain(t, t, action, x + (nx - x) * k / 10, y + (ny - y) * k / 10, 0));
            }
            x = nx;
            y = ny;
        }
        // All events share one timestamp; the gesture ends with ACTION_UP at the last point.
        paper.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Training job: each stroke of 口 drawn along its median is accepted, morphs, fades in and advances; then "finish". Touches during a morph are ignored. */
    @Test
    public void drawingEveryStrokeFinishesTheLetter() {
        LetterDetail[] detail = new LetterDetail[1];
        // Letter 7 is read from the shipped database; the observer keeps the latest value in the
        // array.
        AppDatabase.getDatabase(context).getLetterDao().getLetterDetail(7).observeForever(d -> detail[0] = d);
        waitFor(() -> detail[0] != null);
        WhitePaper paper = paper(detail[0]);
        List<Object> notes = new ArrayList<>();
        // Records every argument sent through changeNotifier, so the end check can require exactly
        // one "finish".
        paper.changeNotifier.addObserver((o, arg) -> notes.add(arg));
        for (int i = 0; i < 3; i++) {
            assertTrue(paper.guideRunning);
            // strokeIndex counts from 1 while a stroke is awaited.
            assertEquals(i + 1, paper.strokeIndex);
            // Each stroke's median resource is named "m" followed by the stroke's resource name.
            String median = WhitePaper.lookupString(context, "m" + detail[0].strokes.get(i).resourceName);
            draw(paper, median, 0);
            assertEquals(DrawState.Morphing, paper.drawState);
            draw(paper, median, 0); // drawn again during the morph: ignored
            assertEquals(i + 1, paper.drawingPaths.size());
            // The fade starts at alpha 0, and the wait below runs until it reaches 255 with the
            // morph over.
            assertEquals(0, paper.fadePaint.getAlpha());
            waitFor(() -> paper.drawState != DrawState.Morphing && paper.fadePaint.getAlpha() == 255);
            assertFalse(paper.morphPath.path.isEmpty());
        }
        assertEquals(DrawState.Completed, paper.drawState);
        // After the last stroke, strokeIndex stays at the stroke count instead of moving past it.
        assertEquals(3, paper.strokeIndex);
        assertEquals(Arrays.asList("finish"), notes);
    }

    /** A stroke far from the model or much shorter than it is rejected; the paper stays at that stroke. */
    @Test
    public void farOrShortStrokeIsRejected() {
        WhitePaper paper = paper(letter("s1"));
        // A dy of 300 draws the right shape 300 reference units lower, so it is far from the
        // model.
        draw(paper, WhitePaper.lookupString(context, "ms1"), 300);
        // A two-point line, much shorter than the model stroke.
        draw(paper, "150,520 330,515", 0);
        assertEquals(DrawState.Pending, paper.drawState);
        assertEquals(1, paper.strokeIndex);
        // Neither rejected stroke adds a drawing path.
        assertTrue(paper.drawingPaths.isEmpty());
    }

    /** DrawState rules: Completed ignores every event, Complete ends every other state, touch-up ends a drawing. */
    @Test
    public void drawStateRules() {
        for (StateEvent event : StateEvent.values()) {
            assertEquals(DrawState.Completed, DrawState.Completed.transition(event));
        }
        for (DrawState state : DrawState.values()) {
            assertEquals(DrawState.Completed, state.transition(StateEvent.Complete));
        }
        assertEquals(DrawState.Pending, DrawState.Drawing.transition(StateEvent.TouchUp));
    }

    /** Stroke data: median offsets shorten its ends before scaling; a stroke without resources is skipped. */
    @Test
    public void strokeDataLoading() {
        assertEquals(Arrays.asList(new PathNode.StartNode(60, 0), new PathNode.EndNode(200, 0), new PathNode.EndNode(200, 100)),
                PathNodeUtils.parseMedianNodes("0,0 100,0 100,100", 2, 30, 50));
        // A head offset of 130 uses up the whole first segment of 100 and 30 units of the second.
        assertEquals(Arrays.asList(new PathNode.StartNode(200, 60), new PathNode.EndNode(200, 200)),
                PathNodeUtils.parseMedianNodes("0,0 100,0 100,100", 2, 130, 0));
        // s999 has no resources, so it is skipped and two of the three strokes load.
        WhitePaper paper = paper(letter("s1", "s999", "s3"));
        assertEquals(2, paper.strokePaths.size());
        assertEquals(2, paper.medianPaths.size());
    }
}
