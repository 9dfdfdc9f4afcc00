/*
 * Runs after one stroke's animations end, then reads and updates the paper's stroke index, play
 * mode, guide flag, draw state and notifier.
 */
package core.hanzi.writing.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.mellelin.writechinese.ui.components.WhitePaper;

/**
 * At the end of a stroke's morph and fade: moves on to the next stroke, or finishes the letter.
 */
public class SetListener extends AnimatorListenerAdapter
{

    public WhitePaper paper;

    public SetListener(WhitePaper paper)
    {
        this.paper = paper;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // With pageCount 3, an index of 2 becomes 3; the next end then completes the letter.
        if (paper.strokeIndex < paper.pageCount)
        {
            paper.strokeIndex++;
            // && binds tighter than ||, so TRAIN always restarts the guide, and PRACTICE does so
            // only while guideActive.
            if (paper.playMode == WhitePaper.PlayMode.TRAIN || paper.playMode == WhitePaper.PlayMode.PRACTICE && paper.guideActive)
            {
                paper.startGuideAnimation();
            }
        } else
        {
            paper.drawState = paper.drawState.transition(WhitePaper.StateEvent.Complete);
            paper.changeNotifier.notifyObservers("finish");
        }
        paper.invalidate();
    }
}
