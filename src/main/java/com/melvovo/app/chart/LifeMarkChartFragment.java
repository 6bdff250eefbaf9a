package com.melvovo.app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 人生格子图表：每格一个月，每行一年，从出生月份起已度过的月份涂上主题色。
 * 已度过的月数与个人主页一样按生日到服务器日期的天数除以 30 计算。
 */
public class LifeMarkChartFragment extends Fragment {

	// 图表画出的年数（行数）
	public static final int LIFE_YEARS = 100;

	public View rootView;
	public TextView summaryView;
	public LifeMarkView lifeMarkView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Context context = getActivity();

		ScrollView scrollView = new ScrollView(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = ThemeColorUtils.dpToPx(12);
		layout.setPadding(padding, padding, padding, padding);

		summaryView = new TextView(context);
		ThemeColorUtils.setThemeTextColor(summaryView);
		layout.addView(summaryView);

		lifeMarkView = new LifeMarkView(context);
		layout.addView(lifeMarkView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		scrollView.addView(layout);
		rootView = scrollView;

		loadLifeMonths();
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 重新显示时按最新的生日和日期刷新
		if (!hidden && rootView != null) {
			loadLifeMonths();
		}
	}

	/**
	 * 计算已度过的月数并刷新图表；没有生日时提示先设置生日
	 */
	public void loadLifeMonths() {
		String birthday = MyApplication.currentUser == null ? null : MyApplication.currentUser.getUsrBirthday();
		if (birthday == null || birthday.trim().isEmpty()) {
			summaryView.setText("请先在个人资料中设置生日");
			lifeMarkView.setLivedMonths(0);
			return;
		}
		String today = MyApplication.serverDate != null ? MyApplication.serverDate
				: new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		try {
			int livedMonths = Utils.daysBetween(birthday, today) / 30;
			summaryView.setText("每格一个月，每行一年。您已度过 " + livedMonths + " 个月（" + (livedMonths / 12) + " 岁）");
			lifeMarkView.setLivedMonths(livedMonths);
		} catch (ParseException e) {
			e.printStackTrace();
			summaryView.setText("请先在个人资料中设置生日");
			lifeMarkView.setLivedMonths(0);
		}
	}

	/**
	 * LIFE_YEARS 行、12 列的格子，前 livedMonths 格为实心
	 */
	public static class LifeMarkView extends View {

		public int livedMonths = 0;
		public Paint livedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		public Paint restPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public LifeMarkView(Context context) {
			super(context);
			livedPaint.setStyle(Paint.Style.FILL);
			livedPaint.setColor(context.getResources().getColor(ThemeColorUtils.getThemeAccentColor()));
			restPaint.setStyle(Paint.Style.STROKE);
			restPaint.setStrokeWidth(1f);
			restPaint.setColor(0xFFBDBDBD);
		}

		public void setLivedMonths(int months) {
			livedMonths = Math.max(0, months);
			invalidate();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// 格子为正方形，高度由宽度决定
			setMeasuredDimension(width, width / 12 * LIFE_YEARS);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			float cell = getWidth() / 12f;
			float gap = cell / 6f;
			for (int year = 0; year < LIFE_YEARS; year++) {
				for (int month = 0; month < 12; month++) {
					float left = month * cell + gap / 2;
					float top = year * cell + gap / 2;
					Paint paint = year * 12 + month < livedMonths ? livedPaint : restPaint;
					canvas.drawRect(left, top, left + cell - gap, top + cell - gap, paint);
				}
			}
		}
	}
}
