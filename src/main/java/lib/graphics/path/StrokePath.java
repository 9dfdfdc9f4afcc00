/*
 * Wraps a Path; PathNodeBuilder sends cubics through cubicTo and other segments to path directly.
 */
package lib.graphics.path;

import android.graphics.Path;

public class StrokePath
{

    public Path path = new Path();

    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        path.cubicTo(x1, y1, x2, y2, x3, y3);
    }
}
