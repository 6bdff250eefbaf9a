/*
 * Adds drag and fling rotation to a pie chart on top of the base touch handling, with zoom turned
 * off. handleTouchEvent feeds each event to the base handler and then to a GestureDetector whose
 * listener turns finger movement around the circle's centre into a rotation change. A scroll
 * applies that change at once, while a fling starts a ScrollerCompat fling whose current Y value
 * computeScroll copies into the chart rotation. onDown, onScroll, onFling and computeScroll all
 * check rotationEnabled first, so disabling it stops both dragging and running flings from moving
 * the chart.
 */
package app.core;

import android.content.Context;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.core.widget.ScrollerCompat;

import lecho.lib.hellocharts.view.PieChartView;

import lecho.lib.hellocharts.gesture.ChartTouchHandler;

/**
 * 饼状图的触摸处理，支持手势旋转。
 */
public class PieChartTouchHandler extends ChartTouchHandler {
    /**
     * Divides the computed angle before it is applied, for both scroll and fling. For example, an
     * angle of 10 becomes 10 / 4 = 2 after integer division.
     */
    public static final int FLING_DIVISOR = 4;
    public boolean rotationEnabled = true;
    public PieChartView pieChartView;
    public ScrollerCompat scroller;

    public PieChartTouchHandler(Context context, PieChartView chart) {
        super(context, chart);
        pieChartView = chart;
        scroller = ScrollerCompat.create(context);
        // Assigns gestureDetector and scaleGestureDetector with the rotation listener and with a scale listener whose onScale
        // always returns false.
        gestureDetector = new GestureDetector(context, new RotationGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        isZoomEnabled = false;
    }

    /**
     * Static helper that the inner listener calls with PieChartTouchHandler.this to read the outer
     * handler's flag.
     */
    public static boolean isEnabledFor(PieChartTouchHandler handler) {
        return handler.rotationEnabled;
    }
    /**
     * Advances a running fling and copies its current Y value into the chart rotation without
     * animation. It always returns false and does nothing while rotation is disabled.
     */
    @Override
    public boolean computeScroll() {
        if (!rotationEnabled) {
            return false;
        }
        if (scroller.computeScrollOffset()) {
            pieChartView.setChartRotation(scroller.getCurrY(), false);
        }
        return false;
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        // Base handling runs first. Since gestureDetector.onTouchEvent is evaluated before ||, the rotation
        // detector always sees the event while rotation is enabled.
        boolean needInvalidate = super.handleTouchEvent(event);
        if (rotationEnabled) {
            if (gestureDetector.onTouchEvent(event) || needInvalidate) {
                needInvalidate = true;
            }
        }
        return needInvalidate;
    }

    public class RotationGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returns the movement length, signed by the cross product of the touch position relative
         * to the centre with the movement, which gives the turning direction. Position (100, 0)
         * with movement (0, 10) gives sign(0 + 1000) = +1 and length 10, so the result is 10;
         * movement (0, -10) gives -10.
         */
        private float calculateAngle(float distanceX, float distanceY, float absoluteX, float absoluteY) {
            return (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY) * Math.signum(-absoluteY * distanceX + absoluteX * distanceY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Stops any fling so that a new touch holds the pie still. Returning true lets the
            // detector go on to report scroll and fling.
            if (isEnabledFor(PieChartTouchHandler.this)) {
                scroller.abortAnimation();
                return true;
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (isEnabledFor(PieChartTouchHandler.this)) {
                final RectF circleOval = pieChartView.getCircleOval();
                final float centerX = circleOval.centerX();
                final float centerY = circleOval.centerY();
                // Velocities go into calculateAngle just like distances, so the fling speed is the
                // velocity's length, signed by the turning direction.
                final float angle = calculateAngle(velocityX, velocityY, e2.getX() - centerX, e2.getY() - centerY);
                scroller.abortAnimation();
                // The fling runs on the Y axis from the current rotation, with velocity (int)
                // angle / FLING_DIVISOR and Y limits of Integer.MIN_VALUE and Integer.MAX_VALUE.
                scroller.fling(0, pieChartView.getChartRotation(), 0, (int) angle / FLING_DIVISOR, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (isEnabledFor(PieChartTouchHandler.this)) {
                final RectF circleOval = pieChartView.getCircleOval();
                final float centerX = circleOval.centerX();
                final float centerY = circleOval.centerY();
                // The distances are previous minus current position, and the result is subtracted
                // from the current rotation. For example, an angle of 10 lowers the rotation by 10
                // / 4 = 2.
                final float angle = calculateAngle(distanceX, distanceY, e2.getX() - centerX, e2.getY() - centerY);
                /**
                 * 根据滑动角度旋转饼图。
                 */
                pieChartView.setChartRotation(pieChartView.getChartRotation() - (int) angle / FLING_DIVISOR, false);
                return true;
            }
            return false;
        }
    }

    public class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    /**
     * Takes effect from the next event or scroll frame, since the rotation paths read this flag
     * each time.
     */
    public void setRotationEnabled(boolean isRotatable) {
        this.rotationEnabled = isRotatable;
    }
}
