/*
 * On every fade frame, feeds FadeLastCompletedStroke to the paper's state machine, then
 * invalidates the paper so it redraws in the new state.
 */
package core.hanzi.writing.ui.animation;

import android.animation.ValueAnimator;

import app.mellelin.writechinese.ui.components.WhitePaper;

public class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener
{

    public WhitePaper paper;

    public FadeUpdateListener(WhitePaper paper)
    {
        this.paper = paper;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        paper.drawState = paper.drawState.transition(WhitePaper.StateEvent.FadeLastCompletedStroke);
        paper.invalidate();
    }
}
