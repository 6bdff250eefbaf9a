package com.melvovo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.melvovo.app.entity.SubTask;

import java.util.List;

import core.SubTaskListAdapter;

/**
 * 可拖动排序的子任务列表：按住某行右端的拖动按钮上下移动，该行随手指换到新位置，
 * 松手后回调DragListener.onDragViewUp()。
 */
public class SubTaskDragListView extends ListView {
    public int handleWidth;	//行右端可拖动区域的宽度
    public int dragPosition = INVALID_POSITION;	//正在拖动的行
    public boolean moved;	//本次拖动是否换过位置
    public DragListener dragListener;

    /**
     * 拖动结束的回调。
     */
    public interface DragListener {
        void onDragViewUp();
    }

    public SubTaskDragListView(Context context) {
        this(context, null);
    }

    public SubTaskDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = (int) (48 * getResources().getDisplayMetrics().density);
    }

    /**
     * 放在ScrollView里：按全部行的高度测量，由外层ScrollView负责滚动。
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setDragOverListener(DragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() >= getWidth() - handleWidth) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION) {
                // A press on the drag button takes the gesture, so neither the row nor the
                // enclosing scroll view sees the moves.
                dragPosition = position;
                moved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != dragPosition) {
                    SubTaskListAdapter adapter = (SubTaskListAdapter) getAdapter();
                    List<SubTask> items = adapter.getItems();
                    items.add(target, items.remove(dragPosition));
                    adapter.notifyDataSetChanged();
                    dragPosition = target;
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                if (moved && dragListener != null) {
                    dragListener.onDragViewUp();
                }
                break;
        }
        return true;
    }
}
