/*
 * A dialog fragment for choosing how a task repeats. It builds a rule string in repeatRule, which
 * the owner reads through getRepeatRule from its dismiss listener. Rules hold a count, a unit
 * letter and dash-separated values; for example, weekly on a Wednesday gives "1-W-3-". When
 * confirm is pressed, an end date from the date picker is appended in yyyy/MM/dd form.
 * onCreateView creates the helper dialogs, labels the options with today's date and wires the
 * radio group. The custom option opens TaskRepeatDialog when Utils.isInVipDuetime allows it and
 * shows an upgrade prompt when it does not.
 */
package com.melvovo.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.melvovo.app.R;
import com.melvovo.app.utils.Lunar;
import com.melvovo.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.core.UpdateAccountDialog;

@SuppressLint("ValidFragment")
public class SelectTaskRepeatTypeDialog extends DialogFragment {

	/**
	 * Null when the no-argument constructor was used; onCreateView then falls back to
	 * getActivity().
	 */
	public Context context=null;
	public Button confirmButton=null;
	public RadioGroup repeatTypeGroup=null;
	public TaskRepeatDialog taskRepeatDialog=null;
	public View rootView=null;
	public DialogInterface.OnDismissListener dismissListener=null;
	public RadioButton weekRadio=null;
	public RadioButton monthRadio=null;
	public RadioButton yearDateRadio=null;
	public RadioButton yearLunarRadio=null;
	/**
	 * Null means no repetition. It is set by the radio listener or by TaskRepeatDialog's result,
	 * and on confirm it may get the end date appended.
	 */
	public String repeatRule=null;
	public LinearLayout endRepeatLayout=null;
	public TextView endRepeatText=null;
	public UpdateAccountDialog vipDialog=null;

	public SelectTaskRepeatTypeDialog(Context context)
	{
		this.context=context;	
	}	

	public SelectTaskRepeatTypeDialog()
	{
	}

	/**
	 * Gives the radio circle the theme colour. A missing button or drawable is skipped. SRC_IN
	 * keeps the drawable's shape and replaces its colour.
	 */
	private void tintButtonDrawable(RadioButton radioButton, int color) {
		if (radioButton == null || radioButton.getButtonDrawable() == null) {
			return;
		}
		Drawable drawable = radioButton.getButtonDrawable().mutate();
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			radioButton.setButtonDrawable(drawable);
		}
	}

	private void applyThemeColors() {
		if (rootView instanceof ViewGroup) {
			// The root's first child is treated as the title.
			View titleView = ((ViewGroup) rootView).getChildAt(0);
			if (titleView instanceof TextView) {
				com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor((TextView) titleView);
			}
		}
		if (confirmButton != null) {
			com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(confirmButton);
		}
		RadioButton noneRepeat = (RadioButton) rootView.findViewById(R.id.none_repeat_type_view);
		RadioButton everyDay = (RadioButton) rootView.findViewById(R.id.every_day_type_view);
		RadioButton everyWeekend = (RadioButton) rootView.findViewById(R.id.every_week_end_type_view);
		RadioButton customRepeat = (RadioButton) rootView.findViewById(R.id.custom_repeat_type_view);
		com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(noneRepeat);
		com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(everyDay);
		com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(everyWeekend);
		com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(weekRadio);
		com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(monthRadio);
		com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(yearDateRadio);
		com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(yearLunarRadio);
		com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(customRepeat);
		// getThemeIconColor yields a colour resource id, which is resolved to a colour here.
		int iconColor = context.getResources().getColor(com.melvovo.app.utils.ThemeColorUtils.getThemeIconColor());
		tintButtonDrawable(noneRepeat, iconColor);
		tintButtonDrawable(everyDay, iconColor);
		tintButtonDrawable(everyWeekend, iconColor);
		tintButtonDrawable(weekRadio, iconColor);
		tintButtonDrawable(monthRadio, iconColor);
		tintButtonDrawable(yearDateRadio, iconColor);
		tintButtonDrawable(yearLunarRadio, iconColor);
		tintButtonDrawable(customRepeat, iconColor);
	}
	
	/**
	 * monthOfYear comes in zero-based, so it is incremented before both strings are built.
	 * dateText holds the slash form appended on confirm. The label shows the unpadded year, month
	 * and day form.
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener=new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePickerDialog view, int year,
				int monthOfYear, int dayOfMonth) {
			monthOfYear++;
			dateText=String.valueOf(year)+"/"+Utils.convertNumTwoStr(monthOfYear)+"/"+Utils.convertNumTwoStr(dayOfMonth);
		
			String cancelText=String.valueOf(year)+"年"+String.valueOf(monthOfYear)+"月"+String.valueOf(dayOfMonth)+"日";
			endRepeatText.setText(cancelText);
		}
	};
	
	/**
	 * When the custom dialog closes, its prefix becomes the rule and this dialog closes as well.
	 * Custom rules therefore never get the end date appended.
	 */
	public DialogInterface.OnDismissListener taskRepeatDismissListener=new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			
			repeatRule=taskRepeatDialog.getRepeatRulePrefix();
			dismiss();
		}
	};
	
	public String getDailyRule()
	{
		return "1-D-";
	}
	/**
	 * Formats today and maps Utils.getWeekOfDate's label from Monday to "1" through Sunday to "7".
	 * A label that matches none of these returns null.
	 */
	public String getWeekDayNumber()
	{
		String weekday=dateFormat.format(new Date());
		if(Utils.getWeekOfDate(weekday).equals("周一"))
		{
			return "1";
		}
		else if(Utils.getWeekOfDate(weekday).equals("周二"))
		{
			return "2";
		}
		else if(Utils.getWeekOfDate(weekday).equals("周三"))
		{
			return "3";
		}
		else if(Utils.getWeekOfDate(weekday).equals("周四"))
		{
			return "4";
		}
		else if(Utils.getWeekOfDate(weekday).equals("周五"))
		{
			return "5";
		}
		else if(Utils.getWeekOfDate(weekday).equals("周六"))
		{
			return "6";
		}
		else if(Utils.getWeekOfDate(weekday).equals("周日"))
		{
			return "7";
		}
		return null;
	}
	public String getWeekendRule()
	{
		// Lists days 1 to 5, which in getWeekDayNumber's numbering are Monday to Friday.
		return "1-W-1-2-3-4-5-";
	}
	public String getWeeklyRule()
	{
		return "1-W-"+getWeekDayNumber()+"-";
	}
	public String getMonthRepeatRule()
	{
		// 5 is Calendar.DAY_OF_MONTH, read from the calendar captured in onCreateView. On the
		// ninth the rule is "1-M-9-".
		return "1-M-"+String.valueOf(calendar.get(5))+"-";
	}
	public String getYearlyRule()
	{
		// Both the solar and the lunar yearly options give this same rule.
		return "1-N-";
	}
	public DialogInterface.OnDismissListener getDismissListener() {
		return dismissListener;
	}
	public String getRepeatRule() {
		return repeatRule;
	}
	public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
	public void setRepeatRule(String repeatRule) {
		this.repeatRule = repeatRule;
	}
	/**
	 * Both stay null until onCreateView, so the weekly and monthly rule getters work only after
	 * the view exists.
	 */
	public SimpleDateFormat dateFormat=null;
	public Calendar calendar=null;

	public String dateText=null;
	public DatePickerDialog datePickerDialog=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(DialogFragment.STYLE_NORMAL, R.style.circleCornerDialog);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(context==null)
		{
			context=getActivity();
		}
		this.rootView=inflater.inflate(R.layout.select_task_repeat_dialog_layout,container);
		
		// Removes the dialog's title bar.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		dateFormat=new SimpleDateFormat("yyyy/MM/dd");

		calendar=Calendar.getInstance();
		taskRepeatDialog=new TaskRepeatDialog(context);
		vipDialog=new UpdateAccountDialog(context);
		taskRepeatDialog.setDismissListener(taskRepeatDismissListener);

		// The picker opens on today's date, limited to years 1985 to 2036.
		datePickerDialog =DatePickerDialog.newInstance(dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));	
		datePickerDialog.setYearRange(1985, 2036);
		weekRadio=(RadioButton)rootView.findViewById(R.id.every_week_type_view);
		monthRadio=(RadioButton)rootView.findViewById(R.id.every_month_type_view);
		yearDateRadio=(RadioButton)rootView.findViewById(R.id.every_year_date_view);
		yearLunarRadio=(RadioButton)rootView.findViewById(R.id.every_year_lunar_view);
		endRepeatLayout=(LinearLayout)rootView.findViewById(R.id.end_repeat_set_layout);
		endRepeatText=(TextView)rootView.findViewById(R.id.end_repeat_text_view);
		repeatTypeGroup=(RadioGroup)rootView.findViewById(R.id.task_repeat_type_radiogroup_view);
		weekRadio.setText("每周"+"("+Utils.getWeekOfDate(dateFormat.format(new Date()))+")");
		// Takes the day from the formatted date. Integer.valueOf drops the leading zero, so "05"
		// is shown as 5.
		Integer tempDate=Integer.valueOf(dateFormat.format(new Date()).split("/")[2]);
		monthRadio.setText("每月"+"("+tempDate+"日)");
		
		Integer tempDate2=Integer.valueOf(dateFormat.format(new Date()).split("/")[1]);
		Integer tempDate3=Integer.valueOf(dateFormat.format(new Date()).split("/")[2]);
		yearDateRadio.setText("每年"+"("+tempDate2+"月"+tempDate3+"日)");
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getDefault());
		// The constructor fills Lunar's static month and day fields
		new Lunar(c);
		// Lunar.month is one-based, so month minus one indexes chineseNumber.
		yearLunarRadio.setText("每年"+"("+"农历"+Lunar.chineseNumber[Lunar.month-1]+"月"+Lunar.getChinaDayString(Lunar.day)+")");
		
		// Sets the end-date row to match the radio button checked when the layout is inflated,
		// before any change fires the listener.
		if(repeatTypeGroup.getCheckedRadioButtonId()==R.id.none_repeat_type_view)
		{
			endRepeatLayout.setVisibility(View.GONE);
		}
		else
		{
			endRepeatLayout.setVisibility(View.VISIBLE);
		}
		
		endRepeatText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.show(getFragmentManager(), "date_picker_dialog");
			}
		});
		
		this.repeatTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId)
				{
				case R.id.none_repeat_type_view:
					repeatRule=null;
					break;
				case R.id.every_day_type_view:
					repeatRule=getDailyRule();
					break;
				case R.id.every_week_end_type_view:
					repeatRule=getWeekendRule();
					break;
				case R.id.custom_repeat_type_view:
					// Without VIP time only the prompt appears, and repeatRule keeps whatever the
					// previous option set.
					if(!Utils.isInVipDuetime())
					{
						vipDialog.setContentText("\t\t可以创建自定义按天、按星期、按月、按年带有无截止日期的重复任务，日程管理如此省心。\n\n\t\t此功能属于高级功能，您的高级账户已经过期，请续费以便享受更好的服务。");
						vipDialog.show();
					}
					else
					{
						taskRepeatDialog.show(getFragmentManager(), "task_repeat_dialog");
					}
					break;
				case R.id.every_week_type_view:
					repeatRule=getWeeklyRule();
					break;
				case R.id.every_month_type_view:
					repeatRule=getMonthRepeatRule();
					break;
				case R.id.every_year_date_view:
					repeatRule=getYearlyRule();
					break;
				case R.id.every_year_lunar_view:
					repeatRule=getYearlyRule();
					break;
				default:
					break;
				}
				
		     	if(repeatTypeGroup.getCheckedRadioButtonId()==R.id.none_repeat_type_view)
				{
					endRepeatLayout.setVisibility(View.GONE);
				}
				else
				{
					endRepeatLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		confirmButton=(Button)rootView.findViewById(R.id.select_task_repeat_sure_btn);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				// An end date is added only when a repeating rule exists. "1-D-" with a chosen
				// date becomes "1-D-" followed by the yyyy/MM/dd text.
				if(dateText!=null && repeatRule!=null)
				{
					repeatRule=repeatRule+dateText;
				}	
				dismiss();
			}
		});
		applyThemeColors();
		return rootView;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(dismissListener!=null)
		{
			dismissListener.onDismiss(dialog);
		}
		super.onDismiss(dialog);
	}
}
