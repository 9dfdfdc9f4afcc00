/*
 * Shows a square writing sheet with a dashed grid and checks strokes drawn by hand against a
 * character's strokes, one stroke at a time. setData reads outline and median path strings from
 * string resources, scales them by the view's side divided by 1024, and fills strokePaths and
 * medianPaths. scale is only set in onMeasure, so data loaded before measuring is scaled by 0.
 * onTouchEvent builds the drawn stroke from bezier segments and accepts it if it stays near the
 * current outline and its length is close to the median's. An accepted stroke is resampled against
 * the median and morphed toward it, then faded in. DrawState decides which touch events are taken
 * and what onDraw paints, and the 1-based strokeIndex picks the current stroke in every list.
 */
package app.mellelin.writechinese.ui.components;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import lib.util.PathNodeUtils;

import lib.graphics.geometry.FloatRect;
import lib.graphics.path.StrokePath;
import lib.graphics.path.node.PathNode;
import lib.graphics.path.node.PathNodeBuilder;

import common.app.core.data.LetterDetail;
import core.hanzi.writing.model.LetterItem;
import core.hanzi.writing.ui.animation.FadeListener;
import core.hanzi.writing.ui.animation.FadeUpdateListener;
import core.hanzi.writing.ui.animation.MorphListener;
import core.hanzi.writing.ui.animation.MorphUpdateListener;
import core.hanzi.writing.ui.animation.SetListener;
import core.hanzi.writing.morph.NodeAlignment;
import core.hanzi.writing.morph.NodeEvaluator;

import kotlin._Assertions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

/**
 * State is held in public fields declared after the methods, and each animation listener created
 * in onTouchEvent is handed this view.
 */
public class WhitePaper extends View
{

    /**
     * Java runs the instance initializer block near the field list after super() and before the
     * rest of this body, so brushWidth and guideStrokeWidth already hold 20 and 2 when the paints
     * read them below.
     */
    public WhitePaper(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        strokePaths = new ArrayList<StrokePath>();
        medianPaths = new ArrayList<StrokePath>();
        drawingPaths = new ArrayList<StrokePath>();
        morphPath = new StrokePath();
        morphStartNodes = new ArrayList<PathNode>();
        morphEndNodes = new ArrayList<PathNode>();
        drawnNodes = new ArrayList<PathNode>();
        pathParser = new PathNodeBuilder();
        pathBuilder = new PathNodeBuilder();
        // strokeIndex is 1-based: the getters and onDraw read entry strokeIndex - 1, so 1 means
        // the first stroke.
        strokeIndex = 1;
        drawingPaint = new Paint();
        drawingPaint.setAntiAlias(true);
        drawingPaint.setDither(true);
        drawingPaint.setColor(Color.GREEN);
        drawingPaint.setStyle(Style.STROKE);
        drawingPaint.setStrokeJoin(Join.ROUND);
        drawingPaint.setStrokeCap(Cap.ROUND);
        drawingPaint.setStrokeWidth(brushWidth);
        trainFillPaint = new Paint();
        trainFillPaint.setAntiAlias(true);
        trainFillPaint.setDither(true);
        trainFillPaint.setColor(Color.LTGRAY);
        trainFillPaint.setStyle(Style.FILL);
        trainFillPaint.setStrokeJoin(Join.ROUND);
        trainFillPaint.setStrokeCap(Cap.ROUND);
        completedPaint = new Paint();
        completedPaint.setAntiAlias(true);
        completedPaint.setDither(true);
        completedPaint.setColor(Color.DKGRAY);
        completedPaint.setStyle(Style.FILL);
        completedPaint.setStrokeJoin(Join.ROUND);
        completedPaint.setStrokeCap(Cap.ROUND);
        fadePaint = new Paint();
        fadePaint.setAntiAlias(true);
        fadePaint.setDither(true);
        fadePaint.setColor(Color.DKGRAY);
        fadePaint.setStyle(Style.FILL);
        fadePaint.setStrokeJoin(Join.ROUND);
        fadePaint.setStrokeCap(Cap.ROUND);
        guidePaint = new Paint();
        guidePaint.setAntiAlias(true);
        guidePaint.setDither(true);
        guidePaint.setColor(Color.GRAY);
        guidePaint.setStyle(Style.STROKE);
        guidePaint.setStrokeJoin(Join.ROUND);
        guidePaint.setStrokeCap(Cap.ROUND);
        guidePaint.setStrokeWidth(12F);
        guideDotPath = new Path();
        // The guide dot is a circle of radius 20 around the origin; startGuideAnimation stamps it
        // along the median through a PathDashPathEffect.
        guideDotPath.addCircle(0.0f, 0.0f, 20f, Path.Direction.CW);
        touchCirclePaint = new Paint();
        touchCirclePath = new Path();
        touchCirclePaint.setAntiAlias(true);
        touchCirclePaint.setColor(Color.BLUE);
        touchCirclePaint.setStyle(Style.STROKE);
        touchCirclePaint.setStrokeJoin(Join.MITER);
        touchCirclePaint.setStrokeWidth(4F);
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStyle(Style.STROKE);
        // Grid lines are dashed as 10 pixels on, then 10 pixels off, starting at phase 0.
        gridPaint.setPathEffect(new DashPathEffect(new float[] {
            10F, 10F
        }, 0.0f));
        gridPaint.setStrokeWidth(guideStrokeWidth);
        gridVertical = new Path();
        gridDiagonal = new Path();
        gridHorizontal = new Path();
        gridAntiDiagonal = new Path();
        gridTop = new Path();
        gridLeft = new Path();
        gridBottom = new Path();
        gridRight = new Path();
        guideRunning = false;
        strokeValid = true;
        changeNotifier = new ChangeNotifier();
        drawState = DrawState.Pending;
        playMode = PlayMode.TRAIN;
        bezierMode = BezierMode.QUAD;
        debugNodes = new ArrayList<PathNode>();
    }

    /**
     * Decides whether a touch lies near the current stroke outline. It builds a square of
     * half-side margin around the point and intersects it with that outline, returning true only
     * if the overlap is not empty. For example, a touch at (300, 400) in TRAIN or TEST gives the
     * square 250,350 to 350,450, and PRACTICE widens it to 220,320 to 380,480. It returns false
     * when strokeIndex is outside strokePaths.
     */
    public final boolean isNearStroke(Point touchPoint)
    {
        StrokePath strokePath = getLastStrokePath();
        if (strokePath != null)
        {
            float margin = 50f;
            if (playMode == PlayMode.PRACTICE)
            {
                margin = 80f;
            }
            Path selectionPath = new Path();
            RectF bounds = new RectF();
            Matrix transform = new Matrix();
            FloatRect checkRect = new FloatRect(touchPoint.x - margin, touchPoint.y - margin, touchPoint.x + margin, touchPoint.y + margin);
            // Rectangle edges must not be NaN when assertions are enabled
            if (_Assertions.ENABLED && Float.isNaN(checkRect.left))
            {
                throw new AssertionError("Rect.left is NaN");
            }
            if (_Assertions.ENABLED && Float.isNaN(checkRect.top))
            {
                throw new AssertionError("Rect.top is NaN");
            }
            if (_Assertions.ENABLED && Float.isNaN(checkRect.right))
            {
                throw new AssertionError("Rect.right is NaN");
            }
            if (_Assertions.ENABLED && Float.isNaN(checkRect.bottom))
            {
                throw new AssertionError("Rect.bottom is NaN");
            }
            // The cast to int truncates each edge toward zero, so the tested square can shift by
            // less than a pixel.
            bounds.set(new Rect((int) checkRect.left, (int) checkRect.top, (int) checkRect.right, (int) checkRect.bottom));
            selectionPath.addRect(bounds, Path.Direction.CCW);
            // Path.op returns whether the operation succeeded and leaves the intersection in
            // selectionPath, so the isEmpty check is what tells overlap from no overlap.
            if (selectionPath.op(strokePath.path, Path.Op.INTERSECT) && !selectionPath.isEmpty())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Loops a dot along the current stroke's median. Duration is 1000 ms, or 2000 ms when the
     * median is longer than 500 pixels, and is halved when guideSpeed is above 1. For example, a
     * 600-pixel median at speed 2 gives 1000 ms. The animator is created once and reused. On reuse
     * its old update listeners are removed first, so only one listener at a time moves the dot. It
     * does nothing if no medians are loaded.
     */
    public void startGuideAnimation()
    {
        if (medianPaths.isEmpty())
        {
            return;
        }
        try
        {
            StrokePath strokePath = getLastMedianPath();
            if (strokePath != null)
            {
                // The length is kept in a field because the update listener reads it on every
                // frame to place the dash phase.
                medianLength = (new PathMeasure(strokePath.path, false)).getLength();
                long duration = 1000L;
                if (medianLength > 500F)
                {
                    duration = 2000L;
                }
                if (guideSpeed > 1)
                {
                    duration /= 2L;
                }
                guideRunning = true;
                if (guideAnimator == null)
                {
                    guideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    guideAnimator.setDuration(duration);
                    // The loop runs until a touch-up ends it.
                    guideAnimator.setRepeatCount(ValueAnimator.INFINITE);
                } else
                {
                    guideAnimator.setDuration(duration);
                    guideAnimator.removeAllUpdateListeners();
                }
                guideAnimator.start();
                guideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        // Moves the guide dot along the median path with a cosine easing
                        float offset = (1.0f - (float)(Math.cos(Math.PI * ((Float)animation.getAnimatedValue() + 1.0f)) / 2D) + 0.5f) * medianLength;
                        PathDashPathEffect dashEffect = new PathDashPathEffect(guideDotPath, medianLength, offset, PathDashPathEffect.Style.TRANSLATE);
                        guidePaint.setPathEffect(dashEffect);
                        invalidate();
                    }
                });
                invalidate();
            }
        }
        catch (Exception ex)
        {
            // Any exception while starting the dot is only logged, so a failure leaves
            // guideRunning as it was set.
            Log.d("dotanimation", ex.getMessage());
        }
    }

    /**
     * Paints layers in a fixed order, and later layers cover earlier ones: white background and
     * grid, outline hints, finished strokes in dark gray, the current stroke when finished or
     * fading, the stroke being drawn, the guide dot, the morphing line, then debug points.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The opaque white fill clears the previous frame, so every layer must be redrawn on each
        // call.
        canvas.drawARGB(255, 255, 255, 255);
        canvas.drawPath(gridTop, gridPaint);
        canvas.drawPath(gridLeft, gridPaint);
        canvas.drawPath(gridBottom, gridPaint);
        canvas.drawPath(gridRight, gridPaint);
        canvas.drawPath(gridVertical, gridPaint);
        canvas.drawPath(gridDiagonal, gridPaint);
        canvas.drawPath(gridHorizontal, gridPaint);
        canvas.drawPath(gridAntiDiagonal, gridPaint);
        if (playMode == PlayMode.TRAIN)
        {
            if (strokePaths.size() > 0)
            {
                // Walks every outline exactly like a counted for loop; in TRAIN all strokes are
                // hinted in light gray.
                int i = 0;
                do
                {
                    if (i >= strokePaths.size())
                    {
                        break;
                    }
                    canvas.drawPath(strokePaths.get(i).path, trainFillPaint);
                    i++;
                } while (true);
            }
        } else
        if ((playMode == PlayMode.PRACTICE || playMode == PlayMode.TEST) && guideActive && strokeIndex > 0)
        {
            // PRACTICE and TEST hint only the current stroke, and only after showGuide has set
            // guideActive.
            canvas.drawPath(strokePaths.get(strokeIndex - 1).path, trainFillPaint);
        }
        if (strokePaths.size() > 0)
        {
            // Strokes before the current one count as done. With strokeIndex 3, indices 0 and 1
            // are drawn in dark gray.
            if (strokeIndex > 1)
            {
                for (int i = 0; i < strokeIndex - 1; i++)
                {
                    canvas.drawPath(strokePaths.get(i).path, completedPaint);
                }

            }
            if (drawState == DrawState.Completed)
            {
                canvas.drawPath(strokePaths.get(strokeIndex - 1).path, completedPaint);
            } else
            if (drawState == DrawState.FadeLastCompleted)
            {
                // fadePaint starts at alpha 0 and is animated to 255 after a morph, so the current
                // stroke fades in at the same index the Completed branch paints solid.
                canvas.drawPath(strokePaths.get(strokeIndex - 1).path, fadePaint);
            }
        }
        // Only the newest drawn path is shown, and only while a finger is down. Accepted earlier
        // paths stay in drawingPaths but are not drawn here.
        if (drawingPaths.size() > 0 && drawState == DrawState.Drawing)
        {
            StrokePath strokePath = getLastDrawingPath();
            if (strokePath != null && drawState == DrawState.Drawing)
            {
                canvas.drawPath(strokePath.path, drawingPaint);
            }
        }
        if (guideRunning)
        {
            try
            {
                // If strokeIndex points past the loaded medians, the get throws and the catch
                // below logs it, so the rest of the frame is still drawn.
                StrokePath strokePath = medianPaths.get(strokeIndex - 1);
                if (strokePath != null)
                {
                    canvas.drawPath(strokePath.path, guidePaint);
                }
            }
            catch (Exception ex)
            {
                Log.d("runningdot", ex.getMessage());
            }
        }
        if (drawState == DrawState.Morphing)
        {
            // The morphing line uses the same green round brush as the stroke being drawn.
            canvas.drawPath(morphPath.path, drawingPaint);
        }
        // Debug points are drawn only when the flag is on. A new Paint is built each frame, node 0
        // is skipped, and each start, quad or end node is marked by its end point with a 1-pixel
        // circle. Any other node type is skipped.
        if (showDebugNodes && medianPaths.size() > 0)
        {
            Paint nodePaint = new Paint();
            nodePaint.setAntiAlias(true);
            nodePaint.setDither(true);
            nodePaint.setColor(Color.BLUE);
            nodePaint.setStyle(Style.STROKE);
            nodePaint.setStrokeJoin(Join.ROUND);
            nodePaint.setStrokeCap(Cap.ROUND);
            nodePaint.setStrokeWidth(10F);
            for (int i = 0; i < debugNodes.size(); i++)
            {
                if (i <= 0)
                {
                    continue;
                }
                PathNode node = debugNodes.get(i);
                float x = 0.0f;
                float y = 0.0f;
                if (node instanceof PathNode.StartNode)
                {
                    x = ((PathNode.StartNode)node).x;
                    y = ((PathNode.StartNode)node).y;
                } else
                if (node instanceof PathNode.QuadNode)
                {
                    x = ((PathNode.QuadNode)node).endX;
                    y = ((PathNode.QuadNode)node).endY;
                } else
                if (node instanceof PathNode.EndNode)
                {
                    x = ((PathNode.EndNode)node).x;
                    y = ((PathNode.EndNode)node).y;
                } else
                {
                    continue;
                }
                canvas.drawCircle(x, y, 1.0f, nodePaint);
            }

        }
    }

    /**
     * Ignores both measure specs and sizes the view to the shorter side of the whole display,
     * which overwrites the first min taken from the measured width and height. For example, a 1080
     * by 2340 display gives a 1080 square and scale 1080 / 1024 = 1.0547.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasuredSpec)
    {
        measuredSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        measuredSize = Math.min(metrics.heightPixels, metrics.widthPixels);
        // The division is done in float because referenceSize is a float. Resource coordinates use
        // a 1024 side, so this maps them onto the screen square.
        scale = measuredSize / referenceSize;
        float center = measuredSize / 2.0f;
        // The grid has eight lines: the four borders, the centre vertical and horizontal, and both
        // diagonals. The segments are appended to the paths and never reset here.
        gridTop.moveTo(0.0f, 0.0f);
        gridTop.lineTo(measuredSize, 0.0f);
        gridLeft.moveTo(0.0f, 0.0f);
        gridLeft.lineTo(0.0f, measuredSize);
        gridBottom.moveTo(0.0f, measuredSize);
        gridBottom.lineTo(measuredSize, measuredSize);
        gridRight.moveTo(measuredSize, measuredSize);
        gridRight.lineTo(measuredSize, 0.0f);
        gridVertical.moveTo(center, 0.0f);
        gridVertical.lineTo(center, measuredSize);
        gridDiagonal.moveTo(0.0f, 0.0f);
        gridDiagonal.lineTo(measuredSize, measuredSize);
        gridHorizontal.moveTo(0.0f, center);
        gridHorizontal.lineTo(measuredSize, center);
        gridAntiDiagonal.moveTo(measuredSize, 0.0f);
        gridAntiDiagonal.lineTo(0.0f, measuredSize);
        setMeasuredDimension(measuredSize, measuredSize);
        // Observers get "measured" once scale and size are set, which is the point from which
        // setData scales paths correctly.
        changeNotifier.notifyObservers("measured");
    }

    /**
     * Handles one finger. Touches are refused until setData has run, and returning false on that
     * path stops Android from sending the rest of the gesture. A press starts a path, moves add
     * smoothed segments, and a lift checks the stroke and either starts the morph or discards it.
     * Every handled action returns true so the gesture keeps arriving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = 0.0f;
        float y = 0.0f;
        boolean alignable = false;
        if (characterData == null)
        {
            Log.d("ontouchevent", "pathdata is not ready yet");
            return false;
        }
        x = event.getX();
        y = event.getY();
        // Other actions are consumed without a redraw.
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            if (drawState == null)
            {
                break;
            }
            if (drawState != DrawState.Pending && drawState != DrawState.Drawing)
            {
                Log.d("touchstart", "not allow drawing, current state " + drawState);
                break;
            }
            // At this point the state is Pending or Drawing, so this refuses only a second press
            // made while still Drawing after every stroke already has a drawn path.
            if (drawingPaths.size() == characterData.strokes.size() && drawState != DrawState.Pending)
            {
                Log.d("touchstart", "not allow drawing, current state " + drawState);
                break;
            }
            // Pending and Drawing both move to, or stay in, Drawing on TouchStart.
            drawState = drawState.transition(StateEvent.TouchStart);
            drawnNodes.clear();
            drawnNodes.add(new PathNode.StartNode(x, y));
            StrokePath strokePath = new StrokePath();
            strokePath.path.moveTo(x, y);
            // Once there are as many drawn paths as strokes, the new path is not stored, and later
            // segments are appended to the last stored path through getLastDrawingPath.
            if (drawingPaths.size() < characterData.strokes.size())
            {
                drawingPaths.add(strokePath);
            }
            lastX = x;
            lastY = y;
            // Nearness is checked again on every move and at the lift, and the value from the lift
            // is the one that decides.
            strokeValid = isNearStroke(new Point((int) x, (int) y));
            break;

        case MotionEvent.ACTION_MOVE:
            if (drawState == null)
            {
                break;
            }
            if (drawState != DrawState.Drawing)
            {
                Log.d("touchmove", "not allow drawing, current state " + drawState);
                break;
            }
            if (drawingPaths.size() == characterData.strokes.size() && drawState != DrawState.Drawing)
            {
                Log.d("touchmove", "not allow drawing, current state " + drawState);
                break;
            }
            // TouchMove keeps Drawing unchanged, so this transition never alters the state here.
            drawState = drawState.transition(StateEvent.TouchMove);
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            // A sample is taken only after moving 20 pixels on either axis. Each segment uses the
            // previous sample as control and ends halfway to the new point. For example, from
            // (100, 100) to (110, 125), dy is 25, so the segment is controlled at (100, 100) and
            // ends at (105, 112.5).
            if (dx >= 20F || dy >= 20F)
            {
                if (bezierMode == BezierMode.QUAD)
                {
                    drawnNodes.add(new PathNode.QuadNode(lastX, lastY, (x + lastX) / 2.0f, (y + lastY) / 2.0f));
                    strokePath = getLastDrawingPath();
                    if (strokePath != null)
                    {
                        strokePath.path.quadTo(lastX, lastY, (x + lastX) / 2.0f, (y + lastY) / 2.0f);
                    }
                } else
                if (bezierMode == BezierMode.CUBIC)
                {
                    // In cubic mode both control points sit on the previous sample, and the end
                    // point is the same midpoint used by quad mode.
                    drawnNodes.add(new PathNode.CubicNode(lastX, lastY, lastX, lastY, (x + lastX) / 2.0f, (y + lastY) / 2.0f));
                    strokePath = getLastDrawingPath();
                    if (strokePath != null)
                    {
                        strokePath.cubicTo(lastX, lastY, lastX, lastY, (x + lastX) / 2.0f, (y + lastY) / 2.0f);
                    }
                }
                lastX = x;
                lastY = y;
                touchCirclePath.reset();
                // The 30-pixel circle follows the last accepted sample and is cleared again at the
                // lift.
                touchCirclePath.addCircle(lastX, lastY, 30F, Path.Direction.CW);
            }
            strokeValid = isNearStroke(new Point((int) x, (int) y));
            break;

        case MotionEvent.ACTION_UP:
            if (drawState == null)
            {
                break;
            }
            if (drawState != DrawState.Drawing)
            {
                Log.d("touchup", "not allow drawing, current state " + drawState);
                break;
            }
            if (drawingPaths.size() == characterData.strokes.size() && drawState != DrawState.Drawing)
            {
                Log.d("touchup", "not allow drawing, current state " + drawState);
                break;
            }
            // TouchUp returns Drawing to Pending, which is the only state that later accepts the
            // Morphing event.
            drawState = drawState.transition(StateEvent.TouchUp);
            // The path ends at the midpoint of the last two samples, so this straight line covers
            // the remaining half to the last sample. The lift position is used only if it was
            // sampled.
            drawnNodes.add(new PathNode.EndNode(lastX, lastY));
            strokePath = getLastDrawingPath();
            if (strokePath != null)
            {
                strokePath.path.lineTo(lastX, lastY);
            }
            touchCirclePath.reset();
            // The final nearness test uses the last accepted sample, not the exact lift point.
            strokeValid = isNearStroke(new Point((int) lastX, (int) lastY));
            // Lifting the finger stops the looping dot and drops its listener; startGuideAnimation
            // adds a new one when it runs again.
            if (guideAnimator != null && guideAnimator.isRunning())
            {
                guideRunning = false;
                guideAnimator.end();
                guideAnimator.removeAllUpdateListeners();
            }
            // The drawn length must be within a fraction of the median length. For a 400-pixel
            // median, TRAIN and TEST need strictly between 240 and 560, and PRACTICE needs between
            // 200 and 600. If either path is missing, matchLength stays false and the stroke is
            // rejected.
            boolean matchLength = false;
            StrokePath drawPath = getLastDrawingPath();
            StrokePath medianPath = getLastMedianPath();
            if (drawPath != null && medianPath != null)
            {
                float len1 = (new PathMeasure(drawPath.path, false)).getLength();
                float len2 = (new PathMeasure(medianPath.path, false)).getLength();
                float difference = playMode == PlayMode.PRACTICE ? 0.5F : 0.4F;
                matchLength = Math.abs(len1 - len2) < difference * len2;
            }
            // The bitwise & on booleans gives the same result as && here, because both sides are
            // already computed.
            strokeValid = strokeValid & matchLength;
            if (strokeValid)
            {
                if (!drawingPaths.isEmpty())
                {
                    // The newest drawn path's position in drawingPaths is the stroke index used to
                    // load its median.
                    int idx = drawingPaths.size() - 1;
                    Log.d("align", " index " + idx);
                    ArrayList<PathNode> medianNodes = loadMedianNodes(idx);
                    if (medianNodes != null && !medianNodes.isEmpty() && !drawnNodes.isEmpty())
                    {
                        // Resample both paths into the same number of evenly spaced points
                        NodeAlignment alignment = new NodeAlignment(medianNodes, drawnNodes);
                        int steps = Math.max(alignment.nodesA.size(), alignment.nodesB.size()) - 1;
                        alignment.alignedA = new ArrayList<PathNode>();
                        alignment.alignedB = new ArrayList<PathNode>();
                        PathNodeBuilder builderA = new PathNodeBuilder();
                        builderA.setNodes(alignment.nodesA);
                        StrokePath pathA = new StrokePath();
                        builderA.toPath(pathA);
                        PathMeasure measureA = new PathMeasure(pathA.path, false);
                        float lengthA = measureA.getLength();
                        float stepA = lengthA / steps;
                        PathNodeBuilder builderB = new PathNodeBuilder();
                        builderB.setNodes(alignment.nodesB);
                        StrokePath pathB = new StrokePath();
                        builderB.toPath(pathB);
                        PathMeasure measureB = new PathMeasure(pathB.path, false);
                        float stepB = measureB.getLength() / steps;
                        float[] posA = new float[2];
                        float[] tanA = new float[2];
                        float[] posB = new float[2];
                        float[] tanB = new float[2];
                        // Each aligned list starts with the first original node. Sampling at
                        // distance 0 then adds the same start position again, so each list holds
                        // steps + 2 nodes.
                        alignment.alignedA.add(alignment.nodesA.get(0));
                        alignment.alignedB.add(alignment.nodesB.get(0));
                        for (int step = 0; step <= steps; step++)
                        {
                            measureA.getPosTan(step * stepA, posA, tanA);
                            Log.d("nwalignment", "positionA " + posA[0] + "," + posA[1]);
                            measureB.getPosTan(step * stepB, posB, tanB);
                            Log.d("nwalignment", "positionB " + posB[0] + "," + posB[1]);
                            PathNode.EndNode nodeA = new PathNode.EndNode(posA[0], posA[1]);
                            PathNode.EndNode nodeB = new PathNode.EndNode(posB[0], posB[1]);
                            alignment.alignedA.add(nodeA);
                            alignment.alignedB.add(nodeB);
                        }
                        // Removes, from both aligned lists, any node that PathNode's equals treats
                        // as a start node at the origin.
                        Iterator[] iterators = {alignment.alignedA.iterator(), alignment.alignedB.iterator()};
                        for (int k = 0; k < 2; k++)
                        {
                            Iterator iterator = iterators[k];
                            while (iterator.hasNext())
                            {
                                if (((PathNode) iterator.next()).equals(new PathNode.StartNode(0.0f, 0.0f)))
                                {
                                    iterator.remove();
                                }
                            }
                        }
                        // Both lists are cleared and refilled, so adding at index 0 simply
                        // appends. medianNodes was passed first to NodeAlignment, and its A side
                        // fills morphStartNodes.
                        morphStartNodes.clear();
                        morphStartNodes.addAll(0, alignment.alignedA);
                        morphEndNodes.clear();
                        morphEndNodes.addAll(0, alignment.alignedB);
                        alignable = true;
                    } else
                    {
                        alignable = false;
                    }
                }
                // The morph runs only when both sides are non-empty and the same size, which
                // NodeEvaluator needs in order to pair nodes.
                if (alignable && !morphStartNodes.isEmpty() && !morphEndNodes.isEmpty() && morphStartNodes.size() == morphEndNodes.size())
                {
                    // Pending goes to Morphing here. MorphingCompleted, FadeLastCompleted and the
                    // return to Pending are reached through events sent elsewhere.
                    drawState = drawState.transition(StateEvent.Morphing);
                    // The animator runs from morphEndNodes to morphStartNodes, that is, from the B
                    // side toward the A side of the alignment.
                    morphAnimator = ValueAnimator.ofObject(new NodeEvaluator(), morphEndNodes, morphStartNodes);
                    morphAnimator.setDuration(morphDuration);
                    // Alpha is reset to 0 so the stroke is invisible until the fade starts. With
                    // default durations the morph takes 500 ms and the fade the next 250 ms, 750
                    // ms in total.
                    fadePaint.setAlpha(0);
                    ObjectAnimator fadeAnimation = ObjectAnimator.ofInt(fadePaint, "alpha", 0, 255);
                    fadeAnimation.setDuration(250L);
                    AnimatorSet animSetXY = new AnimatorSet();
                    // play(...).before(...) runs the fade only after the morph has ended.
                    animSetXY.play(morphAnimator).before(fadeAnimation);
                    animSetXY.start();
                    morphAnimator.addUpdateListener(new MorphUpdateListener(this));
                    morphAnimator.addListener(new MorphListener(this));
                    fadeAnimation.addUpdateListener(new FadeUpdateListener(this));
                    fadeAnimation.addListener(new FadeListener(this));
                    animSetXY.addListener(new SetListener(this));
                }
            } else
            {
                // A rejected stroke is cleared and removed, so drawingPaths again holds only
                // accepted strokes. Clean keeps Pending as Pending.
                Log.d("paper", "failed draw");
                if (drawingPaths.size() > 0)
                {
                    StrokePath failedPath = getLastDrawingPath();
                    if (failedPath != null)
                    {
                        failedPath.path.reset();
                        drawingPaths.remove(drawingPaths.size() - 1);
                    }
                }
                drawState = drawState.transition(StateEvent.Clean);
                invalidate();
                // && binds tighter than ||, so the dot restarts in TRAIN always, and in PRACTICE
                // only once the guide has been shown. TEST never restarts it here.
                if (playMode == PlayMode.TRAIN || playMode == PlayMode.PRACTICE && guideActive)
                {
                    startGuideAnimation();
                }
            }
            break;

        default:
            return true;
        }
        invalidate();
        return true;
    }

    /**
     * Loads a character and resets per-character state, including stroke 1 and Pending. In a first
     * pass it parses each stroke's outline string, scales every node by scale and builds
     * strokePaths. In a second pass it builds medianPaths from loadMedianNodes. A stroke whose
     * outline resource is missing is logged and skipped, and a median that fails to load adds no
     * entry. In both cases the later entries move down one index against strokeIndex.
     */
    public void setData(LetterDetail letterDetail)
    {
        characterData = letterDetail;
        strokePaths.clear();
        medianPaths.clear();
        drawingPaths.clear();
        List<PathNode> nodes = new ArrayList<PathNode>();
        ArrayList<PathNode> transformedNodes = new ArrayList<PathNode>();
        strokeIndex = 1;
        guideRunning = false;
        guideActive = false;
        strokeValid = true;
        drawState = DrawState.Pending;
        pageCount = characterData.strokes.size();
        for (int i = 0; i < characterData.strokes.size(); i++)
        {
            // Both builders are reused for every stroke, so their node lists are cleared first.
            // After the assignment below, nodes points at the parser's own list.
            pathParser.nodes.clear();
            nodes.clear();
            LetterItem pathItem = characterData.strokes.get(i);
            try
            {
                String pathData = lookupString(context, pathItem.resourceName);
                if (pathData == null)
                {
                    continue;
                }
                StrokePath path = new StrokePath();
                pathParser.parse(pathData);
                nodes = pathParser.nodes;
                if (nodes.size() > 0)
                {
                    pathBuilder.nodes.clear();
                    transformedNodes.clear();
                    for (int j = 0; j < nodes.size(); j++)
                    {
                        // Each node is scaled by scale. With a 1080 side, a point at 512 in
                        // resource units lands near 540 pixels.
                        transformedNodes.add(PathNodeUtils.scaleNode(nodes.get(j), scale));
                    }

                    pathBuilder.setNodes(transformedNodes);
                }
                pathBuilder.toPath(path);
                strokePaths.add(path);
            }
            catch (Resources.NotFoundException nfe)
            {
                Log.d("setdata", "not found string");
            }
        }

        if (showDebugNodes)
        {
            debugNodes.clear();
        }
        for (int i = 0; i < characterData.strokes.size(); i++)
        {
            pathParser.nodes.clear();
            pathBuilder.nodes.clear();
            if (transformedNodes != null)
            {
                transformedNodes.clear();
            }
            // A fresh list replaces the reused one, so the clear above only empties the list left
            // by the earlier iteration.
            transformedNodes = loadMedianNodes(i);
            if (transformedNodes != null)
            {
                if (showDebugNodes)
                {
                    debugNodes.addAll(transformedNodes);
                }
                pathBuilder.setNodes(transformedNodes);
                StrokePath path = new StrokePath();
                pathBuilder.toPath(path);
                medianPaths.add(path);
            }
        }

        // In TRAIN the guide dot starts as soon as the data is loaded. PRACTICE and TEST wait for
        // showGuide.
        if (playMode == PlayMode.TRAIN)
        {
            startGuideAnimation();
        }
        invalidate();
    }

    /**
     * Resolves a string resource by name in the app's package. An unknown name gives identifier 0,
     * and getString then throws Resources.NotFoundException, which every caller catches.
     */
    public static String lookupString(Context context, String name)
        throws Resources.NotFoundException
    {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "string", context.getPackageName());
        return res.getString(id);
    }

    /**
     * Returns the newest drawn path, or null when none exists.
     */
    private StrokePath getLastDrawingPath()
    {
        if (drawingPaths.size() > 0)
        {
            return drawingPaths.get(drawingPaths.size() - 1);
        } else
        {
            return null;
        }
    }

    /**
     * Returns the median at strokeIndex - 1, or null when strokeIndex is 0 or greater than the
     * number of medians loaded.
     */
    private StrokePath getLastMedianPath()
    {
        if (strokeIndex > 0 && strokeIndex <= medianPaths.size())
        {
            return medianPaths.get(strokeIndex - 1);
        } else
        {
            return null;
        }
    }

    /**
     * Same range rule as the median getter, applied to the outlines.
     */
    private StrokePath getLastStrokePath()
    {
        if (strokeIndex > 0 && strokeIndex <= strokePaths.size())
        {
            return strokePaths.get(strokeIndex - 1);
        } else
        {
            return null;
        }
    }

    /**
     * Builds the scaled median nodes for stroke idx. For resource name X it reads mX, then
     * optional integers mX_head_offset and mX_tail_offset, which stay 0 when missing or not
     * numeric. PathNodeUtils.parseMedianNodes receives the data with scale and both offsets, and
     * the result is copied into a new ArrayList. A missing mX logs the default message; any other
     * exception, including an out-of-range idx, logs its message. Both return null.
     */
    public final ArrayList<PathNode> loadMedianNodes(int idx)
    {
        String msg = "not found median datastring";
        try
        {
            LetterItem pathItem = characterData.strokes.get(idx);
            String pathData = lookupString(context, "m" + pathItem.resourceName);
            if (pathData == null)
            {
                return null;
            }
            int mstart_offset = 0;
            int mend_offset = 0;
            String moffset = null;
            try
            {
                moffset = lookupString(context, "m" + pathItem.resourceName + "_head_offset");
                if (moffset != null)
                {
                    mstart_offset = Integer.parseInt(moffset);
                }
            }
            catch (Resources.NotFoundException nfe)  { }
            catch (NumberFormatException nfe) { }
            try
            {
                moffset = lookupString(context, "m" + pathItem.resourceName + "_tail_offset");
                if (moffset != null)
                {
                    mend_offset = Integer.parseInt(moffset);
                }
            }
            catch (Resources.NotFoundException nfe)  { }
            catch (NumberFormatException nfe) { }
            List<PathNode> nodes = PathNodeUtils.parseMedianNodes(pathData, scale, mstart_offset, mend_offset);
            if (nodes != null)
            {
                return new ArrayList<PathNode>(nodes);
            } else
            {
                return null;
            }
        }
        catch (Resources.NotFoundException nfe)
        {
        }
        catch (Exception ex)
        {
            msg = "exception " + ex.getMessage();
        }
        Log.e("getMedianPathNodes", msg);
        return null;
    }

    /**
     * Shows the hint once per character in PRACTICE or TEST, until the character is finished.
     * guideActive makes onDraw fill the current outline and is cleared again by setData.
     */
    public void showGuide()
    {
        if ((playMode == PlayMode.PRACTICE || playMode == PlayMode.TEST) && !guideActive && drawState != DrawState.Completed)
        {
            guideActive = true;
            startGuideAnimation();
        }
    }

    @Override
    public void finalize() throws Throwable
    {
        // Only logs; the view holds nothing that needs releasing here.
        Log.d("paper", "clean object");
    }

    public BezierMode getBezierMode()
    {
        return bezierMode;
    }

    public PlayMode getPlayingMode()
    {
        return playMode;
    }

    public void setBezierMode(BezierMode mode)
    {
        bezierMode = mode;
    }

    /**
     * The speed is read only when startGuideAnimation runs, so a change affects the next loop.
     */
    public void setGuideSpeedSettings(int speed)
    {
        guideSpeed = speed;
    }

    /**
     * Nothing is redrawn or restarted here; the new mode applies from the next draw, touch or
     * setData.
     */
    public void setPlayingMode(PlayMode mode)
    {
        playMode = mode;
    }

    /**
     * Aligned nodes from the A side of the last alignment, used as the target value of the morph
     * animator.
     */
    public ArrayList<PathNode> morphStartNodes;
    public ArrayList<PathNode> morphEndNodes;
    /**
     * Nodes of the stroke being drawn: a start node, one curve node per sample, and an end node
     * added at the lift.
     */
    public ArrayList<PathNode> drawnNodes;
    /**
     * Scaled outline of each loaded stroke, in stroke order.
     */
    public ArrayList<StrokePath> strokePaths;
    /**
     * Scaled median line of each loaded stroke, used for the guide dot and for the length check.
     */
    public ArrayList<StrokePath> medianPaths;
    /**
     * Paths drawn by hand. Rejected strokes are removed, so only accepted ones remain.
     */
    public ArrayList<StrokePath> drawingPaths;
    public PathNodeBuilder pathParser;
    public PathNodeBuilder pathBuilder;
    public Paint completedPaint;
    public Paint fadePaint;
    public Paint trainFillPaint;
    public Paint guidePaint;
    public Paint drawingPaint;
    public Paint touchCirclePaint;
    public Paint gridPaint;
    public Path gridVertical;
    public Path gridHorizontal;
    public Path gridDiagonal;
    public Path gridAntiDiagonal;
    public Path gridLeft;
    public Path gridTop;
    public Path gridRight;
    public Path gridBottom;
    public Path guideDotPath;
    public Path touchCirclePath;
    public StrokePath morphPath;
    /**
     * Last accepted touch sample. It is used as the curve control point and as the point where the
     * path finishes.
     */
    public float lastX;
    public float lastY;
    public float brushWidth;
    public float guideStrokeWidth;
    /**
     * Length of the current median, measured when the guide starts and read by the dot listener on
     * each frame.
     */
    public float medianLength;
    /**
     * View side divided by referenceSize; it stays 0 until onMeasure runs.
     */
    public float scale;
    public Context context;
    public DrawState drawState;
    public PlayMode playMode;
    public BezierMode bezierMode;
    /**
     * Side of the square view in pixels, taken from the display and not from the layout.
     */
    public int measuredSize;
    public List<PathNode> debugNodes;
    public boolean showDebugNodes;
    public LetterDetail characterData;
    /**
     * Side of the coordinate space used by the path resources; it maps to scale 1.
     */
    public float referenceSize;
    public long morphDuration;
    public int guideSpeed;
    /**
     * 1-based index of the current stroke. Inside this class it is only ever set to 1.
     */
    public int strokeIndex;
    /**
     * Number of strokes in the loaded character.
     */
    public int pageCount;
    public ChangeNotifier changeNotifier;
    /**
     * Set by showGuide so that PRACTICE and TEST hint the current stroke; it is reset by setData.
     */
    public boolean guideActive;
    /**
     * True while the guide dot loops; onDraw paints the dot only while it is true.
     */
    public boolean guideRunning;
    /**
     * Result of the latest nearness test, combined with the length check at the lift.
     */
    public boolean strokeValid;
    public ValueAnimator morphAnimator;
    public ValueAnimator guideAnimator;

    {
        // These defaults give a 1024-unit reference, a 500 ms morph, a 20-pixel brush, 2-pixel
        // grid lines, debug points off and normal guide speed.
        referenceSize = 1024F;
        morphDuration = 500L;
        brushWidth = 20F;
        guideStrokeWidth = 2.0f;
        showDebugNodes = false;
        guideSpeed = 1;
    }

    /**
     * Each state maps an event to the next state and keeps itself for any event it does not list.
     * Pending goes to Drawing on press or move, Drawing returns to Pending on lift or Clean,
     * Pending goes to Morphing, Morphing goes on to MorphingCompleted or FadeLastCompleted, and
     * the end of the fade returns to Pending. Complete leads to Completed from every state.
     */
    public enum DrawState
    {
        Pending
        {
            @Override
            public DrawState transition(StateEvent event)
            {
                if (event == StateEvent.TouchStart || event == StateEvent.TouchMove)
                {
                    return DrawState.Drawing;
                }
                if (event == StateEvent.Morphing)
                {
                    return DrawState.Morphing;
                }
                if (event == StateEvent.Complete)
                {
                    return DrawState.Completed;
                } else
                {
                    return this;
                }
            }

        },
        Drawing
        {
            @Override
            public DrawState transition(StateEvent event)
            {
                if (event == StateEvent.TouchUp)
                {
                    return DrawState.Pending;
                }
                if (event == StateEvent.Clean)
                {
                    return DrawState.Pending;
                }
                if (event == StateEvent.Complete)
                {
                    return DrawState.Completed;
                } else
                {
                    return this;
                }
            }

        },
        Morphing
        {
            @Override
            public DrawState transition(StateEvent event)
            {
                if (event == StateEvent.MorphingComplete)
                {
                    return DrawState.MorphingCompleted;
                }
                if (event == StateEvent.FadeLastCompletedStroke)
                {
                    return DrawState.FadeLastCompleted;
                }
                if (event == StateEvent.Complete)
                {
                    return DrawState.Completed;
                } else
                {
                    return this;
                }
            }

        },
        MorphingCompleted
        {
            @Override
            public DrawState transition(StateEvent event)
            {
                if (event == StateEvent.FadeLastCompletedStroke)
                {
                    return DrawState.FadeLastCompleted;
                }
                if (event == StateEvent.Complete)
                {
                    return DrawState.Completed;
                } else
                {
                    return this;
                }
            }

        },
        FadeLastCompleted
        {
            @Override
            public DrawState transition(StateEvent event)
            {
                if (event == StateEvent.FadeLastCompletedStrokeComplete)
                {
                    return DrawState.Pending;
                }
                if (event == StateEvent.Complete)
                {
                    return DrawState.Completed;
                } else
                {
                    return this;
                }
            }

        },
        /**
         * Completed ignores every event. Only setData, which assigns Pending directly, leaves it.
         */
        Completed
        {
            @Override
            public DrawState transition(StateEvent event)
            {
                return this;
            }

        };

        public abstract DrawState transition(StateEvent stateEvent);
    }

    /**
     * onTouchEvent sends TouchStart, TouchMove, TouchUp, Clean and Morphing. The remaining events
     * are not sent from this class.
     */
    public enum StateEvent
    {
        TouchStart,
        TouchMove,
        TouchUp,
        Clean,
        Morphing,
        MorphingComplete,
        FadeLastCompletedStroke,
        FadeLastCompletedStrokeComplete,
        Complete
    }

    /**
     * QUAD is the default and adds quadTo segments; CUBIC adds cubic segments whose two control
     * points coincide.
     */
    public enum BezierMode
    {
        QUAD,
        CUBIC

    }

    /**
     * TRAIN hints every outline and starts the dot on load. PRACTICE widens the touch margin and
     * the length tolerance. TEST uses the strict values and never restarts the dot after a failed
     * stroke.
     */
    public enum PlayMode
    {
        TRAIN,
        PRACTICE,
        TEST

    }

    /**
     * Observable delivers only when its changed flag is set. Both overrides set it first, so each
     * notifyObservers call reaches the registered observers.
     */
    public class ChangeNotifier extends Observable
    {

        @Override
        public void notifyObservers()
        {
            setChanged();
            super.notifyObservers();
        }

        @Override
        public void notifyObservers(Object obj)
        {
            setChanged();
            super.notifyObservers(obj);
        }
    }

}
