/*
 * Lets rows of type SwipeItemLayout in an expandable list be dragged sideways and flung, while
 * vertical movement still scrolls the list. onInterceptTouchEvent and onTouchEvent share the touch
 * state: the down position, the active pointer, the dragging/verticalScrolling/ignoreGesture
 * flags, the remembered row and a VelocityTracker. A move whose horizontal distance passes the
 * touch slop and exceeds the vertical one switches the row to DRAG and feeds it deltas through
 * dragBy; on up the measured velocity goes to fling. A down on another row while one is open
 * closes that row and swallows the rest of the gesture. resetTouchState clears the shared state on
 * every up and cancel.
 */
package com.melvovo.app.sideslipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ExpandableListView;

public class SwipeExpandableListView extends ExpandableListView {

	/**
	 * The row the current or last gesture started on; an open row stays stored so a later down can
	 * close it.
	 */
	public SwipeItemLayout swipedLayout;

	public VelocityTracker velocityTracker;

	public float downX;
	public float downY;

	public int touchSlop;
	public int maxFlingVelocity;

	public SwipeExpandableListView(Context context) {
		this(context, null);
	}

	public SwipeExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		// -1 means no pointer is being tracked yet.
		activePointerId = -1;
		verticalScrolling = false;
		dragging = false;
		ignoreGesture = false;
	}

	public int activePointerId;

	/**
	 * Also recycles the VelocityTracker; the next event obtains a fresh one.
	 */
	public void resetTouchState() {
		verticalScrolling = false;
		dragging = false;
		ignoreGesture = false;
		activePointerId = -1;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	public void closeSwipedItem(ViewGroup parent) {
		if (swipedLayout != null && swipedLayout.isOpen()) {
			swipedLayout.close();
		}
	}

	/**
	 * verticalScrolling means the list's own scrolling owns the gesture; dragging means a row is
	 * being moved sideways; ignoreGesture swallows events until up or cancel.
	 */
	public boolean verticalScrolling;
	public boolean dragging;
	public boolean ignoreGesture;

	@Override
	public boolean canScrollVertically(int direction) {

		// Reports true while a row is dragged or open or a gesture is ignored, so a parent
		// checking scrollability doesn't take the gesture; for example at the top with no open row
		// it returns false.
		if (!dragging && (swipedLayout == null || !swipedLayout.isOpen()) && !ignoreGesture
				&& !super.canScrollVertically(direction)) {
			return false;
		} else {
			return true;
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		boolean result = true;
		final int action = event.getActionMasked();

		// Every event of an ignored gesture is consumed; only its up or cancel falls through to
		// the reset below.
		if (ignoreGesture && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			return true;
		}

		if (ignoreGesture) {
			resetTouchState();
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			ignoreGesture = false;
			activePointerId = event.getPointerId(0);

			float x1 = event.getX(0);
			float y1 = event.getY(0);
			downX = x1;
			downY = y1;

			View target = SwipeItemLayout.findTopChildUnder(this, (int) x1, (int) y1);

			SwipeItemLayout swipedItem = null;

			// result here only marks whether the touch missed a swipeable row.
			if (target == null || (!(target instanceof SwipeItemLayout))) {
				result = true;
			} else {
				result = false;
				swipedItem = (SwipeItemLayout) target;
			}

			// A second touch on the remembered row: a row still in FLING is caught and dragged,
			// while an open row in TAP is intercepted so the tap goes to the list and not to the
			// row.
			if (!result && swipedLayout != null && swipedLayout == swipedItem) {
				if (swipedLayout.getTouchMode() == SwipeItemLayout.Mode.FLING) {
					swipedLayout.setTouchMode(SwipeItemLayout.Mode.DRAG);
					dragging = true;
					result = true;
				} else {
					swipedLayout.setTouchMode(SwipeItemLayout.Mode.TAP);
					if (swipedLayout.isOpen()) {
						result = true;
					}
				}
				if (result) {
					ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
				}
			} else {
				// A touch anywhere else while a row is open only closes that row; the break skips
				// the super call below, and the flag blocks the rest of the gesture.
				if (swipedLayout != null && swipedLayout.isOpen()) {
					swipedLayout.close();
					swipedLayout = null;
					ignoreGesture = true;
					result = true;
					break;
				}
				if (swipedItem != null) {
					swipedLayout = swipedItem;
					swipedLayout.setTouchMode(SwipeItemLayout.Mode.TAP);
				} else {
					swipedLayout = null;
				}
			}
			// Unless a drag was caught, the list decides from the down event whether it will
			// scroll.
			if (!dragging) {
				verticalScrolling = super.onInterceptTouchEvent(event);
			}
			result = dragging || verticalScrolling;
			break;

		case MotionEvent.ACTION_MOVE:
			if (verticalScrolling) {
				if (swipedLayout != null) {
					swipedLayout.close();
				}
				result = super.onInterceptTouchEvent(event);
				break;
			}

			// -1 means the tracked pointer isn't in this event.
			final int pointerIndex = event.findPointerIndex(activePointerId);
			if (pointerIndex == -1) {
				result = false;
				break;
			}

			float x2 = (int) (event.getX(pointerIndex) + 0.5f);
			float y2 = (int) ((int) event.getY(pointerIndex) + 0.5f);

			int deltaX = (int) (x2 - downX);
			int deltaY = (int) (y2 - downY);

			int offsetX = Math.abs(deltaX);
			int offsetY = Math.abs(deltaY);

			if (swipedLayout != null) {
				if (swipedLayout.getTouchMode() == SwipeItemLayout.Mode.TAP) {
					if (offsetX > touchSlop && offsetX > offsetY) {
						dragging = true;

						swipedLayout.setTouchMode(SwipeItemLayout.Mode.DRAG);
						getParent().requestDisallowInterceptTouchEvent(true);

						// Removes the slop from the first step so the row doesn't jump; with slop
						// 8 a delta of 30 drags by 22 and -30 by -22.
						deltaX = (deltaX > 0) ? deltaX - touchSlop : deltaX + touchSlop;
					} else {
						verticalScrolling = super.onInterceptTouchEvent(event);
					}
				}

				if (swipedLayout.getTouchMode() == SwipeItemLayout.Mode.DRAG) {
					// Rebasing on each DRAG move makes the next deltaX incremental, not counted
					// from the original down.
					downX = x2;
					downY = y2;
					swipedLayout.dragBy(deltaX);
				}
			} else {
				verticalScrolling = super.onInterceptTouchEvent(event);
			}
			if (verticalScrolling && swipedLayout != null) {
				swipedLayout.close();
			}
			result = dragging || verticalScrolling;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			result = false;
			break;

		case MotionEvent.ACTION_UP:
			if (dragging && swipedLayout != null) {
				if (swipedLayout.getTouchMode() == SwipeItemLayout.Mode.DRAG) {
					VelocityTracker velocityTracker = this.velocityTracker;
					// Velocity in pixels per second, capped at the system's maximum fling speed.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					final int velocityX = (int) velocityTracker.getXVelocity(activePointerId);
					swipedLayout.fling(velocityX);
					result = true;
				} else {
					result = false;
				}
			} else {
				result = super.onInterceptTouchEvent(event);
			}
			resetTouchState();
			break;

		case MotionEvent.ACTION_POINTER_UP:
			final int actionIndex = event.getActionIndex();
			if (event.getPointerId(actionIndex) == activePointerId) {
				// When the tracked pointer lifts, tracking moves to the other of the first two
				// pointers and the down position is rebased so the next delta doesn't jump.
				final int newIndex = actionIndex == 0 ? 1 : 0;
				activePointerId = event.getPointerId(newIndex);

				downX = event.getX(newIndex);
				downY = event.getY(newIndex);
			}
			result = super.onInterceptTouchEvent(event);
			break;

		case MotionEvent.ACTION_CANCEL:
			if (swipedLayout != null) {
				swipedLayout.cancelTouch();
			}
			super.onInterceptTouchEvent(event);
			resetTouchState();
			result = false;
			break;

		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result;

		final int action = ev.getActionMasked();
		final int actionIndex = ev.getActionIndex();

		if (ignoreGesture && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			return true;
		}

		if (ignoreGesture) {
			resetTouchState();
			return true;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			result = super.onTouchEvent(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			if (verticalScrolling) {
				if (swipedLayout != null) {
					swipedLayout.close();
				}
				result = super.onTouchEvent(ev);
				break;
			}

			final int pointerIndex = ev.findPointerIndex(activePointerId);
			// Returning true keeps the gesture's events coming even though this move can't be
			// measured.
			if (pointerIndex == -1) {
				result = true;
				break;
			}

			float x2 = (int) (ev.getX(pointerIndex) + 0.5f);
			float y2 = (int) ((int) ev.getY(pointerIndex) + 0.5f);

			int deltaX = (int) (x2 - downX);
			int deltaY = (int) (y2 - downY);

			int offsetX = Math.abs(deltaX);
			int offsetY = Math.abs(deltaY);

			if (swipedLayout != null) {
				if (swipedLayout.getTouchMode() == SwipeItemLayout.Mode.TAP) {
					if (offsetX > touchSlop && offsetX > offsetY) {
						dragging = true;

						swipedLayout.setTouchMode(SwipeItemLayout.Mode.DRAG);
						getParent().requestDisallowInterceptTouchEvent(true);

						deltaX = (deltaX > 0) ? deltaX - touchSlop : deltaX + touchSlop;
					} else if (offsetY > touchSlop) {
						verticalScrolling = true;
						super.onTouchEvent(ev);
					}
				}

				if (swipedLayout.getTouchMode() == SwipeItemLayout.Mode.DRAG) {
					downX = x2;
					downY = y2;
					swipedLayout.dragBy(deltaX);
				}
			} else {
				verticalScrolling = super.onTouchEvent(ev);
			}
			if (verticalScrolling && swipedLayout != null) {
				swipedLayout.close();
			}
			result = true;

			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// A newly placed finger becomes the tracked pointer and the origin for later deltas.
			activePointerId = ev.getPointerId(actionIndex);

			downX = ev.getX(actionIndex);
			downY = ev.getY(actionIndex);

			result = super.onTouchEvent(ev);
			break;

		case MotionEvent.ACTION_UP:
			if (dragging && swipedLayout != null) {
				if (swipedLayout.getTouchMode() == SwipeItemLayout.Mode.DRAG) {
					VelocityTracker velocityTracker = this.velocityTracker;
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					final int velocityX = (int) velocityTracker.getXVelocity(activePointerId);
					swipedLayout.fling(velocityX);
				}
			} else {
				super.onTouchEvent(ev);
			}
			resetTouchState();
			// The state is cleared before returning, so the next down starts from a clean gesture.
			result = true;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			if (ev.getPointerId(actionIndex) == activePointerId) {
				final int newIndex = actionIndex == 0 ? 1 : 0;
				activePointerId = ev.getPointerId(newIndex);

				downX = ev.getX(newIndex);
				downY = ev.getY(newIndex);
			}
			result = super.onTouchEvent(ev);
			break;

		case MotionEvent.ACTION_CANCEL:
			if (swipedLayout != null) {
				swipedLayout.cancelTouch();
			}
			super.onTouchEvent(ev);
			resetTouchState();
			result = true;
			break;

		default:
			result = true;
			break;
		}

		return result;
	}
}
