/*
 * Turns drag gestures into vertical scrolling of a ScheduleLayout.
 */
package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.melvovo.app.weekmonthcalendar.ScheduleLayout;

public class ScheduleGestureListener extends GestureDetector.SimpleOnGestureListener {
    public ScheduleLayout scheduleLayout;

    public ScheduleGestureListener(ScheduleLayout scheduleLayout) {
        this.scheduleLayout = scheduleLayout;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float
            distanceX, float distanceY) {

        // distanceY is the movement since the previous scroll event, so each call scrolls by that
        // step and not by the total drag.
        scheduleLayout.scrollVertically(distanceY);

        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
}
