/*
 * When the morph animator ends, moves the paper's drawState on with MorphingComplete, leaving the
 * morph path as it is.
 */
package core.hanzi.writing.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.mellelin.writechinese.ui.components.WhitePaper;

public class MorphListener extends AnimatorListenerAdapter
{

    public WhitePaper paper;

    public MorphListener(WhitePaper paper)
    {
        this.paper = paper;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        paper.drawState = paper.drawState.transition(WhitePaper.StateEvent.MorphingComplete);
    }
}
