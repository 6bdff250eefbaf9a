/*
 * A ListView that swallows every move event, so dragging never scrolls it. A tap is passed on only
 * when the finger lifts over the same row it went down on. downPosition, recorded on down, is
 * compared with the row under the up or cancel point.
 */
package com.melvovo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollDisabledListView extends ListView {

    public int downPosition;

    public ScrollDisabledListView(Context context) {
        super(context);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downPosition = this.pointToPosition((int) ev.getX(),
                        (int) ev.getY());
                return super.dispatchTouchEvent(ev);

            case MotionEvent.ACTION_MOVE:
                // Consuming the move without calling super keeps ListView from ever seeing the
                // drag, so it neither scrolls nor updates its touch state.
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 点击的必须为同一个子策略
                int upPosition = this.pointToPosition((int) ev.getX(),
                        (int) ev.getY());
                // Down on row 2 and up on row 3, or up outside every row, clears the pressed look
                // and consumes the event, so no item click fires. A cancel on the same row still
                // reaches super.
                if (upPosition != downPosition) {
                    setPressed(false);
                    invalidate();
                    return true;
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            default:
                return super.dispatchTouchEvent(ev);
        }
    }
}
