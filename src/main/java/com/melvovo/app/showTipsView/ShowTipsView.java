/*
 * Shows a dimmed overlay over an activity's window with a circular hole and ring around a target
 * view, plus a title, a description and a close button. show() first consults TipsPreferences for
 * one-time tips, then after the configured delay adds the view to the decor view, fades it in and
 * waits for a layout pass of the target. That pass computes targetPoint and circleRadius,
 * repaints, and rebuilds the children around the circle. onDraw and buildTipLayout read the public
 * styling fields at draw and layout time, so setters take effect only if called before show(). The
 * close button runs the callback and removes the overlay from the decor view.
 */
package com.melvovo.app.showTipsView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvovo.app.R;

import app.core.ShowTipsCallback;
import app.core.TipsPreferences;

public class ShowTipsView extends RelativeLayout {

	public Paint backgroundPaint;
	public Paint bitmapPaint;
	public Paint strokePaint; // 画圆圈线
	public Paint clearPaint; // 挖空

	public PorterDuffXfermode clearXfermode;
	public Bitmap overlayBitmap;
	public Canvas overlayCanvas;
	public Point targetPoint;
	/**
	 * Radius of the cleared circle in pixels; with no explicit target it becomes half the target's
	 * width.
	 */
	public int circleRadius = 0;

	// PARAMETERS
	public View target;
	public boolean hasTarget;

	public String title;
	public String description;
	public int title_color;
	public int description_color;
	public int background_color;
	public int circleColor;
	public String buttonText;
	public int buttonColor;
	public int buttonTextColor;
	public Drawable closeButtonDrawable;
	public ShowTipsCallback callback;

	public boolean displayOneTime;
	/**
	 * Key passed to TipsPreferences to remember whether this tip was already shown.
	 */
	public int displayOneTimeID = 0; // 仅显示一次时使用的标识
	public int delay = 0; // UI 初始化显示视图前延时时间 ms
	/**
	 * Alpha from 0 to 255 applied to the background colour in onDraw; the setter clamps into this
	 * range.
	 */
	public int background_alpha = 220; // 视图背景透明度

	// VIEW
	public int viewWidth;
	/**
	 * Set from onSizeChanged and used by buildTipLayout to choose the text's side of the circle.
	 */
	public int viewHeight;
	public TipsPreferences displayRecord;

	public ShowTipsView(Context context) {
		super(context);
		initView();
	}

	public ShowTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ShowTipsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {

		// Hidden until the delayed runnable in show() attaches and reveals it.
		this.setVisibility(GONE);

		// Needs to do something when clicked
		setBackgroundColor(Color.TRANSPARENT);
		// The empty listener makes the overlay clickable, so taps are consumed here and don't
		// reach the views underneath.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// DO NOTHING
			}
		});

		displayRecord = new TipsPreferences(this.getContext());
		// Create the painter to draw the background
		backgroundPaint = new Paint();
		bitmapPaint = new Paint();
		strokePaint = new Paint();
		clearPaint = new Paint();
		clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	}

	public boolean laidOut;


	@SuppressWarnings("deprecation")
	public void show(final Activity context) {

		// An already shown one-time tip is detached at once; the removal goes through
		// getContext(), so the view must have been built with an Activity.
		if (this.isDisplayOneTime() && displayRecord.isTipShown(getDisplayOneTimeID())) {
			this.setVisibility(View.GONE);
			((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).removeView(this);
			return;
		}
		if (this.isDisplayOneTime()) {
			// The tip is recorded as shown before the delay ends, so it counts as shown even if
			// the activity goes away first.
			displayRecord.setTipShown(getDisplayOneTimeID());
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) context.getWindow().getDecorView()).addView(ShowTipsView.this);
				ShowTipsView.this.setVisibility(View.VISIBLE);
				Animation ainm = AnimationUtils.loadAnimation(getContext(), R.anim.show_tips_fade_in);
				ShowTipsView.this.startAnimation(ainm);

				// The position is read in a layout listener because before the target is laid out
				// its size and window location are still zero.
				getTargetView(ShowTipsView.this).getViewTreeObserver()
						.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								// Stops listening once a non-empty layout has been used or the
								// overlay has been removed from its parent.
								if (laidOut || getParent() == null) {
									getTargetView(ShowTipsView.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
									return;
								}
								// The listener is removed once the target has a non-zero size or
								// the overlay has been removed. Until then, every pass recomputes
								// the point and rebuilds the layout.
								if (getTargetView(ShowTipsView.this).getHeight() > 0
										&& getTargetView(ShowTipsView.this).getWidth() > 0) {
									laidOut = true;
									getTargetView(ShowTipsView.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
								}

								Point center;
								// Example without an explicit target: a 200x80 view at window
								// (100, 400) gives center (200, 440) and radius 100.
								if (!isTargetSet(ShowTipsView.this)) {
									int[] screenLocation = new int[2];
									getTargetView(ShowTipsView.this).getLocationInWindow(screenLocation);
									center = new Point(
											screenLocation[0] + getTargetView(ShowTipsView.this).getWidth() / 2,
											screenLocation[1] + getTargetView(ShowTipsView.this).getHeight() / 2);
									setTargetPoint(ShowTipsView.this, center);

									setCircleRadius(ShowTipsView.this, getTargetView(ShowTipsView.this).getWidth() / 2);
								} else {
									// With an explicit target the stored point is an offset added
									// to the target's window location, so offset (20, 30) on a
									// view at (100, 400) gives (120, 430); the radius from
									// setTarget is kept.
									int[] screenLocation = new int[2];
									getTargetView(ShowTipsView.this).getLocationInWindow(screenLocation);
									center = new Point(screenLocation[0] + getTargetPoint(ShowTipsView.this).x,
											screenLocation[1] + getTargetPoint(ShowTipsView.this).y);
									setTargetPoint(ShowTipsView.this, center);
								}


								// invalidate redraws the hole at the new point, and the rebuild
								// re-places the text relative to it.
								invalidate();

								rebuildTipLayout(ShowTipsView.this);
							}
						});
			}
		}, this.getDelay());
	}

	/*--------------------------------------------------
	  ---------------------布局------------------------
	  -------------------------------------------------

	 */
	@SuppressLint("ResourceType")
	private void buildTipLayout() {

		// Every layout pass calls this, so old children are removed first to avoid stacking
		// copies.
		this.removeAllViews();

			RelativeLayout rl = new RelativeLayout(this.getContext());

			TextView txt1 = new TextView(this.getContext());
			txt1.setText(getTitle());
			if (getTitle_color() != 0)
				txt1.setTextColor(getTitle_color());
			else
				txt1.setTextColor(getResources().getColor(android.R.color.holo_blue_bright));

			// Fixed id so the description can be placed BELOW the title within the same
			// RelativeLayout.
			txt1.setId(123);
			txt1.setTextSize(20f);

			rl.addView(txt1);

			TextView txt2 = new TextView(this.getContext());
			txt2.setText(getDescription());
			if (getDescription_color() != 0)
				txt2.setTextColor(getDescription_color());
			else
				txt2.setTextColor(Color.WHITE);

			txt2.setTextSize(15f);

			LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			layoutParams2.addRule(RelativeLayout.BELOW, 123);

			txt2.setLayoutParams(layoutParams2);

			rl.addView(txt2);

			LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			LayoutParams params3_1 = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Example: viewHeight 1920, center y 440, radius 100 puts the text box at topMargin
			// 540 with height 1380, starting under the circle. If viewHeight is still 0 this test
			// fails and the bottom branch runs.
			if (viewHeight / 2 > targetPoint.y) {
				//target is in the upper half
				int x = circleRadius;
				params3_1.height = viewHeight - (targetPoint.y + x);
				params3_1.topMargin = targetPoint.y + x;
				rl.setGravity(Gravity.START | Gravity.TOP);
				rl.setPadding(50, 50, 50, 50);
			} else {
				//target is near the bottom
				params3_1.height = targetPoint.y - circleRadius;
				rl.setGravity(Gravity.START | Gravity.BOTTOM);
				rl.setPadding(50,100,50,50);
			}
			rl.setLayoutParams(params3_1);
			// ------------end layout params -------------
			this.addView(rl);

		// ------------ BUTTON --------------
		Button closeButton = new Button(getContext());
		closeButton.setId(4375);
		closeButton.setText(this.getButtonText());
		if (buttonTextColor != 0) {
			closeButton.setTextColor(buttonTextColor);
		} else {
			closeButton.setTextColor(Color.WHITE);
		}

		if (closeButtonDrawable != null) {
			// A supplied drawable replaces the default button background.
			closeButton.setBackgroundDrawable(closeButtonDrawable);
		}
		if (buttonColor != 0)
			closeButton.getBackground().setColorFilter(buttonColor, PorterDuff.Mode.MULTIPLY);
		closeButton.setTextSize(12);
		closeButton.setGravity(Gravity.CENTER);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = 50;
		params.bottomMargin = 200;
		closeButton.setLayoutParams(params);
		// ------------end button -------------


		// Click listener on the button
		closeButton.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (getCallback() != null) {
					getCallback().onTipsClosed();
				}
				ShowTipsView.this.setVisibility(View.GONE);
				((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).removeView(ShowTipsView.this);
			}
		});
		this.addView(closeButton);
	}

	/*--------------------------------------------------
	  -----------------自定义view对象方法--------------
	  ------------------------------------------------
	 */

	public static View getTargetView(ShowTipsView showTipsView) {
		return showTipsView.target;
	}

	public static boolean isTargetSet(ShowTipsView showTipsView) {
		return showTipsView.hasTarget;
	}

	public static Point getTargetPoint(ShowTipsView showTipsView) {
		return showTipsView.targetPoint;
	}

	public static Point setTargetPoint(ShowTipsView showTipsView, Point point) {
		return showTipsView.targetPoint = point;
	}

	public static int setCircleRadius(ShowTipsView showTipsView, int viewW_2) {
		return showTipsView.circleRadius = viewW_2;
	}

	public static void rebuildTipLayout(ShowTipsView showTipsView) {
		showTipsView.buildTipLayout();
	}

	/**
	 * Uses left/top, so the result is in the parent's coordinates, not in window coordinates like
	 * the point computed in show().
	 */
	public static Point getViewCenter(View v) {
		Point center = new Point();
		center.x = v.getLeft() + (v.getWidth() / 2);
		center.y = v.getTop() + (v.getHeight() / 2);
		return center;
	}

	/**
	 * Draw the view in the canvas.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Initialisation du cache bitmap
		if (overlayBitmap == null) {
			// Created once at the first canvas size and reused on later draws.
			overlayBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
			overlayCanvas = new Canvas(overlayBitmap);
		}
		// Draw the background with a transparent hole
		if (this.background_color != 0)
			backgroundPaint.setColor(this.background_color);
		else
			backgroundPaint.setColor(Color.parseColor("#000000"));

		backgroundPaint.setAlpha(background_alpha);
		// The whole bitmap is refilled on every draw, so the hole cleared on the previous draw is
		// covered before the new one is cut.
		overlayCanvas.drawRect(0, 0, overlayCanvas.getWidth(), overlayCanvas.getHeight(), backgroundPaint);

		clearPaint.setColor(getResources().getColor(android.R.color.transparent));
		clearPaint.setXfermode(clearXfermode);

		float x = targetPoint.x;
		float y = targetPoint.y;

		// 挖空动作
		overlayCanvas.drawCircle(x, y, this.circleRadius, clearPaint);
		canvas.drawBitmap(overlayBitmap, 0, 0, bitmapPaint);

		// 添加边框.
		strokePaint.setStyle(Paint.Style.STROKE);
		if (this.circleColor != 0)
			strokePaint.setColor(this.circleColor);
		else
			strokePaint.setColor(Color.RED);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(3.0f);
		// Drawn on the real canvas after the bitmap, so the ring sits on top of the hole's edge
		// and isn't cleared.
		canvas.drawCircle(x, y, this.circleRadius, strokePaint);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;

	}

	/** --------------Getters and setters-------------------------- */
	public void setTarget(View target) {
		// Leaves hasTarget false, so show() derives the center and radius from the view's bounds.
		this.target = target;
	}

	// 直接指定圆心坐标与半径，圆心坐标相对目标视图在窗口中的位置
	public void setTarget(View target, int screenX, int screenY, int radius) {
		// hasTarget selects the offset branch in show(), which keeps this radius instead of
		// deriving one.
		this.hasTarget = true;
		this.target = target;
		this.targetPoint = new Point(screenX, screenY);
		this.circleRadius = radius;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getTitle_color() {
		return title_color;
	}

	public void setTitle_color(int title_color) {
		this.title_color = title_color;
	}

	public int getDescription_color() {
		return description_color;
	}

	public void setDescription_color(int description_color) {
		this.description_color = description_color;
	}

	public int getBackground_color() {
		return background_color;
	}

	public void setBackground_color(int background_color) {
		this.background_color = background_color;
	}

	public String getButtonText() {
		// A null or empty label falls back to a fixed default text.
		if (this.buttonText == null || this.buttonText.equals(""))
			return "完成";
		else
			return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public ShowTipsCallback getCallback() {
		return callback;
	}

	public void setCallback(ShowTipsCallback callback) {
		this.callback = callback;
	}

	public int getButtonColor() {
		return buttonColor;
	}

	public void setButtonColor(int buttonColor) {
		this.buttonColor = buttonColor;
	}

	public int getButtonTextColor() {
		return buttonTextColor;
	}

	public void setButtonTextColor(int buttonTextColor) {
		this.buttonTextColor = buttonTextColor;
	}

	public boolean isDisplayOneTime() {
		return displayOneTime;
	}

	public void setDisplayOneTime(boolean displayOneTime) {
		this.displayOneTime = displayOneTime;
	}

	public int getDisplayOneTimeID() {
		return displayOneTimeID;
	}

	public void setDisplayOneTimeID(int displayOneTimeID) {
		this.displayOneTimeID = displayOneTimeID;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getBackground_alpha() {
		return background_alpha;
	}

	public void setBackground_alpha(int background_alpha) {
		// Clamps out-of-range input, for example 300 becomes 255 and -5 becomes 0.
		if (background_alpha > 255) {
			this.background_alpha = 255;
		} else if (background_alpha < 0) {
			this.background_alpha = 0;
		} else {
			this.background_alpha = background_alpha;
		}
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public Drawable getCloseButtonDrawableBG() {
		return closeButtonDrawable;
	}

	public void setCloseButtonDrawableBG(Drawable close_button_drawable_bg) {
		this.closeButtonDrawable = close_button_drawable_bg;
	}
}
