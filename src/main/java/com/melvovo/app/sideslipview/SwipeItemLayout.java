package com.melvovo.app.sideslipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 可侧滑的列表行：第一个子 View 是行的内容，占满整行；其余子 View 是菜单，依次排在内容右侧。
 * 向左拖动露出菜单。拖动由 SwipeExpandableListView 驱动（dragBy / fling / close）。
 */
public class SwipeItemLayout extends ViewGroup {

	/**
	 * 触摸状态：RESET 静止，TAP 按下未移动，DRAG 正在拖动，FLING 松手后正在滑向停靠位置
	 */
	public enum Mode {
		RESET, TAP, DRAG, FLING
	}

	public Mode touchMode = Mode.RESET;
	public Scroller scroller;
	// 超过这个速度（像素/秒）的松手按方向打开或关闭，否则按露出的多少决定
	public int minFlingVelocity;

	public SwipeItemLayout(Context context) {
		this(context, null);
	}

	public SwipeItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		minFlingVelocity = (int) (context.getResources().getDisplayMetrics().density * 400);
	}

	/**
	 * 返回 parent 中位于 (x, y) 的最上层子 View，没有时为 null
	 */
	public static View findTopChildUnder(ViewGroup parent, int x, int y) {
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			View child = parent.getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return child;
			}
		}
		return null;
	}

	public Mode getTouchMode() {
		return touchMode;
	}

	public void setTouchMode(Mode mode) {
		// 滑动中被按住：停在当前位置，由新的拖动接手
		if (touchMode == Mode.FLING && mode != Mode.FLING && !scroller.isFinished()) {
			scroller.abortAnimation();
		}
		touchMode = mode;
	}

	/**
	 * 菜单的总宽度，即最大滑动距离
	 */
	public int getMenuWidth() {
		int width = 0;
		for (int i = 1; i < getChildCount(); i++) {
			width += getChildAt(i).getMeasuredWidth();
		}
		return width;
	}

	/**
	 * 菜单露出了一部分或全部
	 */
	public boolean isOpen() {
		return getScrollX() != 0;
	}

	/**
	 * 内容随手指移动 deltaX（向右为正），限制在关闭与全开之间
	 */
	public void dragBy(int deltaX) {
		int target = Math.max(0, Math.min(getMenuWidth(), getScrollX() - deltaX));
		scrollTo(target, 0);
	}

	/**
	 * 松手：快速向左打开、快速向右关闭，慢速时露出超过一半就打开
	 */
	public void fling(int velocityX) {
		boolean open;
		if (velocityX < -minFlingVelocity) {
			open = true;
		} else if (velocityX > minFlingVelocity) {
			open = false;
		} else {
			open = getScrollX() > getMenuWidth() / 2;
		}
		smoothScrollTo(open ? getMenuWidth() : 0);
	}

	public void close() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * 手势被取消：拖动中的行按当前位置停靠，其余状态复位
	 */
	public void cancelTouch() {
		if (touchMode == Mode.DRAG) {
			fling(0);
		} else if (touchMode != Mode.FLING) {
			touchMode = Mode.RESET;
		}
	}

	public void smoothScrollTo(int targetX) {
		int startX = getScrollX();
		if (startX == targetX) {
			touchMode = Mode.RESET;
			return;
		}
		touchMode = Mode.FLING;
		scroller.startScroll(startX, 0, targetX - startX, 0, 250);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		} else if (touchMode == Mode.FLING) {
			touchMode = Mode.RESET;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		View content = getChildAt(0);
		measureChild(content, widthMeasureSpec, heightMeasureSpec);
		int height = content.getMeasuredHeight();
		for (int i = 1; i < getChildCount(); i++) {
			View menu = getChildAt(i);
			menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (getChildCount() == 0) {
			return;
		}
		getChildAt(0).layout(0, 0, width, height);
		int left = width;
		for (int i = 1; i < getChildCount(); i++) {
			View menu = getChildAt(i);
			menu.layout(left, 0, left + menu.getMeasuredWidth(), height);
			left += menu.getMeasuredWidth();
		}
	}
}
