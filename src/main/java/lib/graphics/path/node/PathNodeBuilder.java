/*
 * Converts between outline strings and PathNode lists. parse splits the string into command
 * letters and numbers, collects numbers until the current command has its full count, and emits
 * one node per group. setNodes swaps in a prepared list, and toPath appends the nodes to a
 * StrokePath's Path. All three share the nodes field, so parse replaces whatever setNodes stored.
 */
package lib.graphics.path.node;

import android.graphics.Path;

import lib.graphics.path.StrokePath;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads outline data (absolute M, L, Q, C, Z) into nodes and turns nodes into a path.
 */
public class PathNodeBuilder
{

    /**
     * Only uppercase M, L, Q, C and Z count as commands; separators between tokens are skipped.
     */
    private static final Pattern TOKEN = Pattern.compile("[MLQCZ]|-?[0-9.]+");

    public List<PathNode> nodes = new ArrayList<PathNode>();

    public void parse(String data)
    {
        nodes.clear();
        Matcher m = TOKEN.matcher(data);
        // Numbers that come before any command are read as M.
        char cmd = 'M';
        // Sized for C, the command that takes the most numbers.
        float[] v = new float[6];
        int n = 0;
        PathNode.StartNode start = null;
        while (m.find())
        {
            String token = m.group();
            if (Character.isLetter(token.charAt(0)))
            {
                cmd = token.charAt(0);
                // Z is a straight line back to the start of the outline, which closes it.
                if (cmd == 'Z')
                {
                    // A Z before any M leaves start null and throws.
                    nodes.add(new PathNode.EndNode(start.x, start.y));
                }
                continue;
            }
            v[n++] = Float.parseFloat(token);
            // Example: "M 10 20 30 40" gives StartNode(10, 20), then, with cmd switched to L,
            // EndNode(30, 40).
            if (n < (cmd == 'Q' ? 4 : cmd == 'C' ? 6 : 2))
            {
                continue;
            }
            n = 0;
            if (cmd == 'M')
            {
                start = new PathNode.StartNode(v[0], v[1]);
                nodes.add(start);
                // Further pairs after M are lines, as in SVG.
                cmd = 'L';
            } else
            if (cmd == 'Q')
            {
                nodes.add(new PathNode.QuadNode(v[0], v[1], v[2], v[3]));
            } else
            if (cmd == 'C')
            {
                nodes.add(new PathNode.CubicNode(v[0], v[1], v[2], v[3], v[4], v[5]));
            } else
            {
                nodes.add(new PathNode.EndNode(v[0], v[1]));
            }
        }
    }

    public void setNodes(List<PathNode> nodes)
    {
        // Keeps the caller's list itself, so a later parse clears that same list.
        this.nodes = nodes;
    }

    public void toPath(StrokePath strokePath)
    {
        // Appends to the existing path without resetting it, so callers reset it first when
        // redrawing.
        Path path = strokePath.path;
        for (PathNode node : nodes)
        {
            float[] v = node.values();
            if (node instanceof PathNode.StartNode)
            {
                path.moveTo(v[0], v[1]);
            } else
            if (node instanceof PathNode.QuadNode)
            {
                path.quadTo(v[0], v[1], v[2], v[3]);
            } else
            if (node instanceof PathNode.CubicNode)
            {
                strokePath.cubicTo(v[0], v[1], v[2], v[3], v[4], v[5]);
            } else
            {
                // Any node that is not a start, quad or cubic node is drawn as a straight line,
                // which covers EndNode.
                path.lineTo(v[0], v[1]);
            }
        }
    }
}
