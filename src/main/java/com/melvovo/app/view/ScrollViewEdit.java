/*
 * A ScrollView that keeps a reference to an outer ScrollView, given through setParent_scrollview.
 * setParentScrollAble(false) asks that outer view to stop intercepting touches so this inner view
 * can scroll by itself. It needs the reference set first.
 */
package com.melvovo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewEdit extends ScrollView {
	public int savedScrollY;
	public ScrollView parentScrollView;
	public ScrollViewEdit(Context context) {
		super(context);
	}

	private void setParentScrollAble(boolean flag){
		parentScrollView.requestDisallowInterceptTouchEvent(!flag);
	}
	public ScrollViewEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollView getParent_scrollview() {
		return parentScrollView;
	}

	public void setParent_scrollview(ScrollView parent_scrollview) {
		this.parentScrollView = parent_scrollview;
	}
}
