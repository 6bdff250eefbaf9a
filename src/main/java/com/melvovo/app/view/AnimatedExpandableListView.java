package com.melvovo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ExpandableListView;

/**
 * 展开分组时子项淡入的ExpandableListView。
 */
public class AnimatedExpandableListView extends ExpandableListView {
    public static final int ANIMATION_DURATION = 300;	//淡入时长（毫秒）

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 图表页的列表在ScrollView里，与MGridView一样量出全部行的高度
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean expandGroup(int groupPos) {
        final int group = groupPos;
        boolean expanded = super.expandGroup(groupPos);
        if (expanded) {
            // The child rows exist only after the next layout pass, so the fade starts from there.
            post(new Runnable() {
                @Override
                public void run() {
                    fadeInChildren(group);
                }
            });
        }
        return expanded;
    }

    /**
     * A tap on a group header expands the group without going through expandGroup, so the fade is
     * started here as well.
     */
    @Override
    public boolean performItemClick(View v, int position, long id) {
        final int group = getPackedPositionGroup(getExpandableListPosition(position));
        boolean wasExpanded = isGroupExpanded(group);
        boolean handled = super.performItemClick(v, position, id);
        if (!wasExpanded && isGroupExpanded(group)) {
            post(new Runnable() {
                @Override
                public void run() {
                    fadeInChildren(group);
                }
            });
        }
        return handled;
    }

    private void fadeInChildren(int group) {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == group) {
                View child = getChildAt(i);
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(ANIMATION_DURATION);
                child.startAnimation(fade);
            }
        }
    }
}
