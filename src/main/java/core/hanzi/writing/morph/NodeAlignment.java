/*
 * Pairs two node lists for point-by-point comparison. The constructor only keeps references to
 * both lists, and alignedA and alignedB stay null until they are filled.
 */
package core.hanzi.writing.morph;

import lib.graphics.path.node.PathNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A median (nodesA) and a drawn stroke (nodesB); WhitePaper fills alignedA and alignedB with the
 * same number of evenly spaced points of each.
 */
public class NodeAlignment
{

    public List<PathNode> nodesA;
    public List<PathNode> nodesB;
    public ArrayList<PathNode> alignedA;
    public ArrayList<PathNode> alignedB;

    public NodeAlignment(List<PathNode> a, List<PathNode> b)
    {
        nodesA = a;
        nodesB = b;
    }
}
