/*
 * Scales path nodes and turns a median point string into a start node followed by line nodes,
 * after shortening the polyline at both ends. parseMedianNodes reads number pairs and cuts the
 * start with trimHead. It reverses the list so trimHead can cut the end the same way, then
 * reverses back to pen order and scales each point while building nodes. trimHead changes the
 * point arrays and the list in place, so it only works on lists built here.
 */
package lib.util;

import lib.graphics.path.node.PathNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PathNodeUtils
{

    /**
     * Multiplies each entry of the node's values array by scale and builds the result with
     * withValues.
     */
    public static PathNode scaleNode(PathNode node, float scale)
    {
        float[] v = node.values();
        for (int i = 0; i < v.length; i++)
        {
            v[i] *= scale;
        }
        return node.withValues(v);
    }

    /**
     * Reads a median "x,y x,y ..." (reference units, first point where the pen starts), shortens
     * it by headOffset at its start and tailOffset at its end, and scales it: a StartNode, then
     * EndNodes (lines) for the other points.
     */
    public static List<PathNode> parseMedianNodes(String data, float scale, int headOffset, int tailOffset)
    {
        String[] numbers = data.trim().split("[\\s,]+");
        List<float[]> points = new ArrayList<float[]>();
        // Only full pairs are read, so a trailing odd number is dropped. Blank data splits into
        // one empty token, which gives no points and an empty list.
        for (int i = 0; i + 1 < numbers.length; i += 2)
        {
            points.add(new float[] {Float.parseFloat(numbers[i]), Float.parseFloat(numbers[i + 1])});
        }
        trimHead(points, headOffset);
        // Reversing lets trimHead cut from the far end; the second reverse restores drawing order.
        // Example: "0,0 100,0 100,100" with head 30 and tail 50 becomes 30,0 100,0 100,50, and
        // scale 2 gives 60,0 200,0 200,100.
        Collections.reverse(points);
        trimHead(points, tailOffset);
        Collections.reverse(points);
        List<PathNode> nodes = new ArrayList<PathNode>();
        for (float[] p : points)
        {
            // Only the first surviving point becomes a StartNode; all later points become
            // EndNodes.
            nodes.add(nodes.isEmpty() ? new PathNode.StartNode(p[0] * scale, p[1] * scale) : new PathNode.EndNode(p[0] * scale, p[1] * scale));
        }
        return nodes;
    }

    // Removes the first `offset` units of the polyline, moving its first point along the line.
    private static void trimHead(List<float[]> points, float offset)
    {
        // Whole segments no longer than the remaining offset are dropped, and the loop always
        // stops with at least one point left. A zero-length segment fails d > offset and is
        // removed, so the division below never sees d = 0. Example: offset 130 on 0,0 100,0
        // 100,100 drops the first point, leaving 30, then moves 100,0 to 100,30.
        while (offset > 0 && points.size() > 1)
        {
            float[] a = points.get(0);
            float[] b = points.get(1);
            float d = (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
            if (d > offset)
            {
                a[0] += (b[0] - a[0]) * offset / d;
                a[1] += (b[1] - a[1]) * offset / d;
                return;
            }
            points.remove(0);
            offset -= d;
        }
    }
}
