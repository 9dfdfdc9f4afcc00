/*
 * Lets a ValueAnimator animate whole paths by blending each start node toward the end node at the
 * same index.
 */
package core.hanzi.writing.morph;

import android.animation.TypeEvaluator;

import lib.graphics.path.node.PathNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Interpolates two node lists of equal size, node by node (the start node gives the kind).
 */
public class NodeEvaluator implements TypeEvaluator<List<PathNode>>
{

    @Override
    public List<PathNode> evaluate(float fraction, List<PathNode> startNodes, List<PathNode> endNodes)
    {
        List<PathNode> nodes = new ArrayList<PathNode>();
        for (int i = 0; i < startNodes.size(); i++)
        {
            float[] a = startNodes.get(i).values();
            float[] b = endNodes.get(i).values();
            for (int j = 0; j < a.length; j++)
            {
                // Linear blend: start 10, end 20 at fraction 0.25 gives 12.5. Changing a leaves
                // the start node intact, because values() builds a new array.
                a[j] += (b[j] - a[j]) * fraction;
            }
            nodes.add(startNodes.get(i).withValues(a));
        }
        return nodes;
    }
}
