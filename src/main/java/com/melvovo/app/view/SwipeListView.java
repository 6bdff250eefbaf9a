/*
 * Turns each ListView row into a horizontally draggable panel. ACTION_DOWN picks the touched row
 * and its front_view_layout child, dispatchTouchEvent marks the gesture as a swipe once it moves
 * sideways far or fast enough, and onTouchEvent then scrolls that child with the finger. While
 * dragging, the offset is sorted into six zones, and each newly entered zone is reported once to
 * reachedListener. On release the zone and row position go to execReachedCmdListener, and a
 * Scroller animation starts; computeScroll drives it and at its end snaps the row back to 0 and
 * calls closedListener. All four listeners must be set before a swipe, since they are called
 * without null checks.
 */
package com.melvovo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import com.melvovo.app.R;

public class SwipeListView extends ListView {
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////内部接口和类/////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	//滑动过程中向左滑还是向右滑的枚举类
	public enum MoveDirection{
		RIGHT, LEFT;
	}
	
	//具体执行的命令的枚举类
	public enum ReachConditionsCmd{
		LCDT0, LCDT1, LCDT2, RCDT0, RCDT1, RCDT2;
	}
	
	public interface ReachConditionsListener{
		public void onReachedCondition(MoveDirection moveDirection, ReachConditionsCmd command);
	}
	
	public interface ExecReachedCmdListener{
		public void onReached(int touchedPostion, ReachConditionsCmd command);
	}
	
	public interface MovingStateListener{
		public void onMoving(MoveDirection moveDirection);
	}
	
	public interface SwipeListViewClosedListener{
		public void onClosed();
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////内部真正的实现//////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final int FLING_VELOCITY = 600;

	public View itemView;
	public Scroller scroller;
	public VelocityTracker velocityTracker;
	/**
	 * Display width in pixels, read once; every zone limit and slide target derives from it, e.g.
	 * 1080 puts limits at 180 (w/6) and 540 (w/2).
	 */
	public int screenWidth;
	public int touchSlop;
	/**
	 * downX starts as the ACTION_DOWN x, but onTouchEvent overwrites it on every move, so each
	 * move yields only the distance since the previous event.
	 */
	public int downY, downX;
	/**
	 * Adapter position of the touched row, or INVALID_POSITION when the touch missed every row or
	 * landed during an animation; onTouchEvent ignores swipes in that case.
	 */
	public int touchedPosition;
	public boolean swiping = false;
	/**
	 * One reported flag per zone, so reachedListener hears about a zone once per entry rather than
	 * on every move; entering a sibling zone on the same side or resetReachedFlags clears it.
	 */
	public boolean lcdt0Fired = false;
	public boolean lcdt1Fired = false;
	public boolean lcdt2Fired = false;
	public boolean rcdt0Fired = false;
	public boolean rcdt1Fired = false;
	public boolean rcdt2Fired = false;
	public ReachConditionsListener reachedListener;
	public ExecReachedCmdListener execReachedCmdListener;
	public MovingStateListener movingStateListener;
	public SwipeListViewClosedListener closedListener;
	public View frontView;
	/**
	 * Direction of the latest drag step: LEFT when deltaX >= 0 (finger moved left or stayed),
	 * RIGHT otherwise.
	 */
	public MoveDirection moveDirection;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * Obtained lazily, so the first event after recycleVelocityTracker has nulled the field starts
	 * a fresh tracker.
	 */
	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	
	private void resetReachedFlags(){
		lcdt0Fired = lcdt1Fired = lcdt2Fired = rcdt0Fired = rcdt1Fired = rcdt2Fired = false;
	}
	
	/**
	 * Decides where a slow release ends: past a sixth of the width on either side, the row
	 * animates fully off that side; inside that band it jumps back to 0 at once, and the close
	 * callback and flag reset run here because no animation will reach computeScroll's end branch.
	 * With width 1080, scrollX 200 slides left and -150 snaps back.
	 */
	private void settleFrontView(){
		if(frontView.getScrollX() >= screenWidth / 6){	//frontView的滚动距离大于1/6的屏幕宽度，就显示出frontView
			slideOpenLeft();
		}else if(frontView.getScrollX() <= -screenWidth / 6){
			slideOpenRight();
		}else{
			frontView.scrollTo(0, 0);		//一般回到原点，关闭恢复原位
			closedListener.onClosed();
			resetReachedFlags();
		}		
	}
	
	/**
	 * Animates scrollX up to +screenWidth at one millisecond per pixel; from scrollX 300 on a 1080
	 * screen that is 780 px in 780 ms. The invalidate makes the list redraw, which calls
	 * computeScroll to step the animation.
	 */
	private void slideOpenLeft(){		//frontView从当前位置向右滚动，显示出FrontView
		int dis = screenWidth - frontView.getScrollX();
		scroller.startScroll(frontView.getScrollX(), 0, dis, 0, Math.abs(dis));
		postInvalidate();
	}
	
	/**
	 * Mirror of slideOpenLeft toward -screenWidth: from scrollX -200 on a 1080 screen, dis is 880
	 * and the row scrolls -880 px in 880 ms.
	 */
	private void slideOpenRight(){		//frontView从当前位置向左滚动，显示出FrontView
		int dis = screenWidth + frontView.getScrollX();
		scroller.startScroll(frontView.getScrollX(), 0, -dis, 0, Math.abs(dis));
		postInvalidate();
	}

	/**
	 * Horizontal velocity in pixels per second, positive when the finger moves right; the tracker
	 * must already exist, which trackVelocity at ACTION_DOWN ensures.
	 */
	private int getScrollVelocity() {
		velocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) velocityTracker.getXVelocity();
		return velocity;
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset still returns true on the frame that reaches the end, which is when
		// isFinished turns true, so the final branch runs once per animation.
		if (scroller.computeScrollOffset()) {
			frontView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			if (scroller.isFinished()) {
				if (null == reachedListener) {
					throw new NullPointerException(
							"ReachConditionsListener is null, we should called setRemoveListener()");
				}
				// A finished slide does not leave the row open; it returns straight to 0 and takes
				// the same close path as settleFrontView.
				frontView.scrollTo(0, 0);
				closedListener.onClosed();
				resetReachedFlags();
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			// The tracker is obtained even for touches that never become swipes, so ACTION_MOVE
			// below can always read a velocity.
			trackVelocity(ev);
			swiping = false;
			// A touch that lands while a row is still animating is not handled as a swipe.
			// Only the animation's target is updated by computeScroll.
			if (!scroller.isFinished()) {	//滚动没有结束，不能再滑动了，因为有可能点到其它的地方
				touchedPosition = AdapterView.INVALID_POSITION;
				return super.dispatchTouchEvent(ev);
			}
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			
			touchedPosition = pointToPosition(downX, downY);
			if (touchedPosition == AdapterView.INVALID_POSITION)
				return super.dispatchTouchEvent(ev);		//交给父类处理
			// getChildAt takes an index among visible children, e.g. position 12 with first
			// visible 9 is child 3. The row layout must contain R.id.front_view_layout, or
			// frontView is null.
			itemView = getChildAt((touchedPosition - getFirstVisiblePosition()));
			frontView = itemView.findViewById(R.id.front_view_layout);
			break;
			
		// Until onTouchEvent starts adding moves, the tracker holds only the down event, so the
		// velocity reads zero and the slop test decides; requiring small vertical travel leaves
		// vertical list scrolling alone.
		case MotionEvent.ACTION_MOVE:
			// Once set, swiping stays true for the rest of the gesture. ACTION_DOWN and
			// ACTION_UP in onTouchEvent clear it.
			if (Math.abs(getScrollVelocity()) > FLING_VELOCITY || 
					(Math.abs(ev.getX() - downX) > touchSlop	//速度足够大，或x方向滑动距离大于touchSlop
					&& Math.abs(ev.getY() - downY) < touchSlop)) { //且y方向小于touchSlop，就将其看作滑动事件
				swiping = true;		//重要的屏幕滑动的判断
			}
			break;
			
		case MotionEvent.ACTION_UP:
			// super runs first so onTouchEvent can still read the tracker for its fling test; only
			// afterwards is it released.
			boolean handled = super.dispatchTouchEvent(ev);
			recycleVelocityTracker();
			return handled;
		}

		return super.dispatchTouchEvent(ev);
	}
	
		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// Non-swipe gestures keep normal list behaviour; once swiping, every event is consumed
			// by returning true, so the list does not scroll vertically.
			if (!swiping || touchedPosition == AdapterView.INVALID_POSITION) {
				return super.onTouchEvent(ev);
			}

			trackVelocity(ev);
			int action = ev.getAction();
			int x = (int) ev.getX();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				// Finger 500 → 470 gives deltaX 30: scrollX grows by 30 and the content shifts
				// left.
				int deltaX = downX - x;
				downX = x;
				movingStateListener.onMoving(moveDirection);
				if(deltaX >= 0)
					moveDirection = MoveDirection.LEFT;
				else
					moveDirection = MoveDirection.RIGHT;
				frontView.scrollBy(deltaX, 0);		//在此进行拖动状态下画图的处理，只是scrollBy和scrollGo使得实现了拖动而不是直接走到目的地
				
				//Added reached listener here
				if(frontView.getScrollX() >= 0 && frontView.getScrollX() < screenWidth / 6 && !lcdt0Fired){
					// Zones for width w: LCDT0 [0, w/6), LCDT1 [w/6, w/2), LCDT2 [w/2, w); RCDT0
					// (-w/6, 0], RCDT1 [-w/2, -w/6], RCDT2 at or below -w/2. Width 1080 and
					// scrollX 300 fall in LCDT1. Left and right flags are separate, so at scrollX
					// 0 both LCDT0 and RCDT0 can fire.
					reachedListener.onReachedCondition(moveDirection, ReachConditionsCmd.LCDT0);
					lcdt0Fired = true;
					lcdt1Fired = lcdt2Fired = false;
				}
				if(frontView.getScrollX() >= screenWidth / 6 && frontView.getScrollX() < screenWidth / 2 && !lcdt1Fired){
					reachedListener.onReachedCondition(moveDirection, ReachConditionsCmd.LCDT1);
					lcdt1Fired = true;
					lcdt0Fired = lcdt2Fired = false;
				}
				if(frontView.getScrollX() >= screenWidth / 2 && frontView.getScrollX() < screenWidth){
					lcdt1Fired = false;
					if(!lcdt2Fired){
						reachedListener.onReachedCondition(moveDirection, ReachConditionsCmd.LCDT2);
						lcdt2Fired = true;
						lcdt0Fired = false;
						lcdt1Fired = false;
					}
				}
				if(frontView.getScrollX() > -screenWidth / 6 && frontView.getScrollX() <= 0 && !rcdt0Fired){
					reachedListener.onReachedCondition(moveDirection, ReachConditionsCmd.RCDT0);
					rcdt0Fired = true;
					rcdt1Fired = rcdt2Fired = false;
				}
				if(frontView.getScrollX() <= -screenWidth / 6 && frontView.getScrollX() >= -screenWidth / 2 && !rcdt1Fired){
					reachedListener.onReachedCondition(moveDirection, ReachConditionsCmd.RCDT1);
					rcdt1Fired = true;
					rcdt0Fired = rcdt2Fired = false;
				}
				if(frontView.getScrollX() <= -screenWidth / 2){
					rcdt1Fired = false;
					if(!rcdt2Fired){
						reachedListener.onReachedCondition(moveDirection, ReachConditionsCmd.RCDT2);
						rcdt2Fired = true;
						rcdt0Fired = false;
						rcdt1Fired = false;
					}
				}

				break;
				
			// The release uses the same bounds as the drag zones, so scrollX 0 reports both LCDT0
			// and RCDT0, and beyond +w no left command is sent.
			case MotionEvent.ACTION_UP:
				//弹起执行相关的响应
				if(frontView.getScrollX() >= 0 && frontView.getScrollX() < screenWidth / 6)
					execReachedCmdListener.onReached(touchedPosition, ReachConditionsCmd.LCDT0);
				if(frontView.getScrollX() >= screenWidth / 6 && frontView.getScrollX() < screenWidth / 2)
					execReachedCmdListener.onReached(touchedPosition, ReachConditionsCmd.LCDT1);
				if(frontView.getScrollX() >= screenWidth / 2 && frontView.getScrollX() < screenWidth)
					execReachedCmdListener.onReached(touchedPosition, ReachConditionsCmd.LCDT2);
				if(frontView.getScrollX() > -screenWidth / 6 && frontView.getScrollX() <= 0)
					execReachedCmdListener.onReached(touchedPosition, ReachConditionsCmd.RCDT0);
				if(frontView.getScrollX() <= -screenWidth / 6 && frontView.getScrollX() >= -screenWidth / 2)
					execReachedCmdListener.onReached(touchedPosition, ReachConditionsCmd.RCDT1);
				if(frontView.getScrollX() <= -screenWidth / 2)
					execReachedCmdListener.onReached(touchedPosition, ReachConditionsCmd.RCDT2);

				// A fast release follows the finger, not the offset: rightward faster than 600
				// px/s slides to -w, leftward to +w, whichever side of 0 the row is on; slower
				// releases go to settleFrontView.
				int velocityX = getScrollVelocity();	
				if(velocityX > FLING_VELOCITY){	//向右拖动到一定的速度
					slideOpenRight();
				} else if(velocityX < - FLING_VELOCITY){
					slideOpenLeft();
				} else {
					settleFrontView();
				}
				
				recycleVelocityTracker();
				swiping = false;
				break;
			}
			return true;
		}
	
	public void	setExecReachedCmdListener(ExecReachedCmdListener l){
		execReachedCmdListener = l;
	}
	
	public void setMovingStateListener(MovingStateListener l){
		movingStateListener = l;
	}
	
	public void setReachedListener(ReachConditionsListener l) {
		reachedListener = l;
	}
	
	public void setSwipeListViewClosedListener(SwipeListViewClosedListener l){
		closedListener = l;
	}

}
