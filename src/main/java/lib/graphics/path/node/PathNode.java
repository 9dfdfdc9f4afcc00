/*
 * Models path segments as nodes that can be compared, hashed and interpolated. Each subclass
 * returns its coordinates as a fresh float array from values() and rebuilds a node of its own kind
 * from such an array with withValues. NodeEvaluator relies on this pair to blend nodes without
 * changing the originals. equals and hashCode depend on the exact class and every value, so nodes
 * of different kinds never compare equal.
 */
package lib.graphics.path.node;

import java.util.Arrays;

/**
 * One step of a path: the node kinds map to moveTo, quadTo, cubicTo and lineTo.
 */
public abstract class PathNode
{

    /** The node's coordinates, in constructor order. */
    public abstract float[] values();

    /** A node of the same kind with the given coordinates. */
    public abstract PathNode withValues(float[] v);

    @Override
    public boolean equals(Object o)
    {
        // Comparing getClass() rather than using instanceof keeps a StartNode from equaling an
        // EndNode with the same x and y. Arrays.equals compares floats bitwise, so 0.0 and -0.0
        // differ while NaN equals NaN.
        return o != null && o.getClass() == getClass() && Arrays.equals(values(), ((PathNode) o).values());
    }

    @Override
    public int hashCode()
    {
        // Mixes in the class so hashing agrees with equals.
        return 31 * getClass().hashCode() + Arrays.hashCode(values());
    }

    public static class StartNode extends PathNode
    {
        public float x;
        public float y;

        public StartNode(float x, float y)
        {
            this.x = x;
            this.y = y;
        }

        public float[] values()
        {
            // A new array on each call, so callers may change it freely.
            return new float[] {x, y};
        }

        public PathNode withValues(float[] v)
        {
            // Reads only v[0] and v[1]; a shorter array throws.
            return new StartNode(v[0], v[1]);
        }
    }

    public static class QuadNode extends PathNode
    {
        public float cx;
        public float cy;
        public float endX;
        public float endY;

        public QuadNode(float cx, float cy, float endX, float endY)
        {
            this.cx = cx;
            this.cy = cy;
            this.endX = endX;
            this.endY = endY;
        }

        public float[] values()
        {
            // Control point first, then end point, matching the argument order of quadTo.
            return new float[] {cx, cy, endX, endY};
        }

        public PathNode withValues(float[] v)
        {
            return new QuadNode(v[0], v[1], v[2], v[3]);
        }
    }

    public static class CubicNode extends PathNode
    {
        public float cx1;
        public float cy1;
        public float cx2;
        public float cy2;
        public float endX;
        public float endY;

        public CubicNode(float cx1, float cy1, float cx2, float cy2, float endX, float endY)
        {
            this.cx1 = cx1;
            this.cy1 = cy1;
            this.cx2 = cx2;
            this.cy2 = cy2;
            this.endX = endX;
            this.endY = endY;
        }

        public float[] values()
        {
            // Two control points, then the end point, in cubicTo order.
            return new float[] {cx1, cy1, cx2, cy2, endX, endY};
        }

        public PathNode withValues(float[] v)
        {
            return new CubicNode(v[0], v[1], v[2], v[3], v[4], v[5]);
        }
    }

    /**
     * Produced by PathNodeBuilder for L pairs and for Z; toPath draws it with lineTo.
     */
    public static class EndNode extends PathNode
    {
        public float x;
        public float y;

        public EndNode(float x, float y)
        {
            this.x = x;
            this.y = y;
        }

        public float[] values()
        {
            return new float[] {x, y};
        }

        public PathNode withValues(float[] v)
        {
            return new EndNode(v[0], v[1]);
        }
    }
}
