/*
 * Turns each frame of a node-list animation into the paper's morph path and redraws it.
 */
package core.hanzi.writing.ui.animation;

import android.animation.ValueAnimator;

import app.mellelin.writechinese.ui.components.WhitePaper;

import lib.graphics.path.node.PathNode;
import lib.graphics.path.node.PathNodeBuilder;

import java.util.List;

/**
 * Rebuilds the morph path from the animated nodes.
 */
public class MorphUpdateListener implements ValueAnimator.AnimatorUpdateListener
{

    public WhitePaper paper;

    public MorphUpdateListener(WhitePaper paper)
    {
        this.paper = paper;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAnimationUpdate(ValueAnimator animation)
    {
        PathNodeBuilder builder = new PathNodeBuilder();
        // The animated value must be a List of PathNode, or the cast or the later node access
        // throws.
        builder.setNodes((List<PathNode>) animation.getAnimatedValue());
        // Reset first because toPath only appends; without it, each frame's shape would pile onto
        // the last.
        paper.morphPath.path.reset();
        builder.toPath(paper.morphPath);
        paper.invalidate();
    }
}
