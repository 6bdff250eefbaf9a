/*
 * Lets the user choose where a task moves and leaves the choice in selectedTarget for the caller,
 * read typically from the dismiss listener. onCreateView computes today, tomorrow and this week's
 * window from Monday to next Monday, then builds the six-row list and a date picker. Fixed rows
 * store a label, with today's or tomorrow's date where relevant, and dismiss. The week and
 * schedule rows open the picker, whose callback classifies the chosen date with
 * updateSelectedLabel and dismisses; Cancel leaves selectedTarget null.
 */
package com.melvovo.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.DialogFragment;

import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择任务移动目标的弹出式对话框。
 *
 */
@SuppressLint("ValidFragment")
public class TaskMoveToDialog extends DialogFragment {
	/**
	 * Static, so every instance shares it, and only the Context constructor sets it; the framework
	 * recreates fragments through the empty constructor, which keeps whatever an earlier instance
	 * stored.
	 */
	public static Context appContext = null;
	public ListView listView = null;
	public Button cancelButton = null;
	public String selectedTarget = null;	//保存当前选择目标项
	public Date selectedDate = null;		//选择的日期
	public Date todayDate = null;			//今天的日期
	public Date tomorrowDate = null;		//明天的日期
	public Date weekStartDate = null;		//一周的开始日期
	public Date weekEndDate = null;		//一周的结束日期
	public Date now = null;				//当前时间
	public GregorianCalendar calendar = null;	//日历实例
    public DialogInterface.OnDismissListener dismissListener = null;
    public SimpleDateFormat dateFormat = null;
    public View rootView = null;
    public Calendar calendarNow = null;
    public DatePickerDialog datePickerDialog = null;
    public String[] listLabels = {"收集箱", "今日待办", "明日待办", "未来一周", "日程表", "将来也许"};
    public int[] listIcons = {R.drawable.icon_leftbox_inbox, R.drawable.icon_leftbox_today,
    		R.drawable.icon_leftbox_tomorrow, R.drawable.icon_leftbox_week, R.drawable.icon_leftbox_scheduled,
    		R.drawable.icon_leftbox_someday};
    /**
     * The month is shifted by one because the picker is seeded with Calendar's zero-based month in
     * onCreateView; parsing back with dateFormat makes selectedDate midnight of the picked day.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePickerDialog view, int year,
				int month, int dayOfMonth) {
			String dateString = String.valueOf(year) + "/" + 
			        Utils.convertNumTwoStr(month + 1) + "/" +
					Utils.convertNumTwoStr(dayOfMonth);
			try {
				selectedDate = dateFormat.parse(dateString);
				updateSelectedLabel(selectedDate);
			} catch (ParseException e) {
				e.printStackTrace();
				AbToastUtil.showToast(appContext, dateFormat.format(selectedDate));
			}
			dismiss();
		}
	};
	
    public TaskMoveToDialog() {
    }

    public TaskMoveToDialog(Context context ) {
    	appContext = context.getApplicationContext();
    }
   
    public String[] getListLabels() {
		return listLabels;
	}

	//根据选择的日期设置选项
    public void updateSelectedLabel(Date date){
    	selectedTarget = "";
		if(date.before(weekStartDate) || dateFormat.format(date).equals(dateFormat.format(todayDate))){
			selectedTarget = "今日待办 " + dateFormat.format(date);
		}else if(dateFormat.format(date).equals(dateFormat.format(tomorrowDate))){
			selectedTarget = "明日待办 " + dateFormat.format(date);
		}else if(date.before(weekEndDate)){
			selectedTarget = "未来一周 " + dateFormat.format(date);
		}else{
			selectedTarget = "日程表 " + dateFormat.format(date);
		}
    }
	
    //获得取消对话框相应。
	public DialogInterface.OnDismissListener getDismissListener() {
		return dismissListener;
	}
	
	//用来返回选择的目标项
	public String getSelectedTarget(){
		return selectedTarget;
	}

	//用来处理ListView的单击事件
	public void selectLabel(String content){
		if(content.equals(listLabels[0])){
			selectedTarget = content;
			dismiss();
		}else if(content.equals(listLabels[1])){
			selectedTarget = "今日待办 " + dateFormat.format(todayDate);
			dismiss();
		}else if(content.equals(listLabels[2])){
			selectedTarget = "明日待办 " + dateFormat.format(tomorrowDate);
			dismiss();
		}else if(content.equals(listLabels[3])){
			datePickerDialog.show(getFragmentManager(), "task_move_to_dialog_tag");
		}else if(content.equals(listLabels[4])){
			datePickerDialog.show(getFragmentManager(), "task_move_to_dialog_tag");
		}else if(content.equals(listLabels[5])){
			selectedTarget = content;
			dismiss();
		}
	}
	
    public void setDismissListener(DialogInterface.OnDismissListener lis){
    	this.dismissListener = lis;
    }
    
    private void setupViews(){
    	cancelButton = (Button) rootView.findViewById(R.id.task_moveto_cancle_btn);
    	cancelButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				selectedTarget = null;
    			dismiss();
			}
		});
    	
    	listView = (ListView) rootView.findViewById(R.id.task_moveto_listview);
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes listLabels directly, which holds because populateList adds rows
				// in array order.
				selectLabel(listLabels[position]);
			}
    	});
    	
    	populateList();
    }
    
    /**
     * SimpleAdapter binds the "images" string to the ImageView by parsing it as a resource id, so
     * listIcons must stay parallel to listLabels.
     */
    private void populateList(){
    	List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    	Map<String, String> map = null;
        for(int i = 0;i < listLabels.length;i++){
         map = new HashMap<String, String>();
         map.put("images",String.valueOf(listIcons[i]));
         map.put("titles",listLabels[i]);
         data.add(map);
         }
        SimpleAdapter listAdapter = new SimpleAdapter(getActivity(),data,R.layout.add_task_moveto_dialog_item,
        		new String[]{"images","titles"},
        		new int[]{R.id.dialog_list_item_logo,R.id.dialog_list_item_content});
        listView.setAdapter(listAdapter);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle only takes effect before the dialog is created, hence onCreate rather than
		// onCreateView.
		setStyle(STYLE_NORMAL, R.style.circleCornerDialog);
	}    
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
     
    	rootView = inflater.inflate(R.layout.task_moveto_dialog_layout, container);
		calendarNow = Calendar.getInstance();
        calendar = new GregorianCalendar();
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		now = new Date();
		calendar.setTime(now);
		todayDate = calendar.getTime();
		calendar.setTime(now);	//将time设为现在
		calendar.add(Calendar.DAY_OF_MONTH, 1);		//增加一天
		tomorrowDate = calendar.getTime();
		calendar.setTime(now);
		weekStartDate = calendar.getTime();
		// Date.getDay() counts Sunday as 0, so Sunday steps back six days and other days step back
		// to day 1; Wednesday (3) moves by -2 to Monday. weekStartDate keeps the current time of
		// day because the time is zeroed only afterwards.
		if(weekStartDate.getDay() == 0)
			calendar.add(Calendar.DAY_OF_MONTH, -6);
		else
			calendar.add(Calendar.DAY_OF_MONTH, -weekStartDate.getDay() + 1);
		weekStartDate = calendar.getTime();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Monday 00:00 plus one week is next Monday 00:00, the exclusive end that
		// updateSelectedLabel checks with before().
		calendar.add(Calendar.WEEK_OF_YEAR, 1);
		weekEndDate = calendar.getTime();
		datePickerDialog = DatePickerDialog.newInstance(
				dateSetListener, calendarNow.get(Calendar.YEAR),
				calendarNow.get(Calendar.MONTH),
				calendarNow.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setYearRange(1985, 2036);		//设置对话框选择的起始年限
    	setupViews();
    	return rootView;
    }
    
    /**
     * The caller's listener runs before the base dismissal, when selectedTarget already holds the
     * final choice.
     */
    @Override
	public void onDismiss(DialogInterface dialog) {
    	//用来处理监听对话框取消的事件
    	if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
        super.onDismiss(dialog);
    }

}
