/*
 * Shows a dialog that lists the current user's timed entries from the greenDAO store, sorted by
 * target time, with a button that opens a second dialog for adding one. onCreate calls setUp,
 * which loads the user's rows whose sync flag isn't "D", sorts them, attaches the adapter and
 * click handlers, and sizes the window. Tapping an entry that hasn't expired makes it the single
 * selected entry and writes that to the store; a long press soft-deletes it by setting its flag to
 * "D". Adding runs the date picker, then the time picker, whose callbacks build "yyyy/MM/dd HH:mm"
 * text in the static dateInput before the row is inserted.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.entity.XzCountDown;
import com.melvovo.app.entity.XzCountDownDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.DatePickerDialog;
import com.melvovo.app.view.LineEditText;
import com.melvovo.app.view.RadialPickerLayout;
import com.melvovo.app.view.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

public class CountDownDialog extends Dialog {

	public ListView listView;
	public CountDownAdapter adapter = null;
	/**
	 * Entries in display order, rebuilt in setUp from allCountDowns sorted by time; list positions
	 * index straight into this list.
	 */
	public List<XzCountDown> countDowns;

	public TextView emptyView;
	public TextView titleView;
	
	public SimpleDateFormat dateFormat = null;
	public SimpleDateFormat timeFormat;

	public Context context;
	public Window window;

	// 查询到的所有计时项
	public List<XzCountDown> allCountDowns;
	public SharedPreferences settings = null;
	public TaskActionMenu user = null;

	/**
	 * Static, so the picker callbacks write to whichever field the most recently opened add dialog
	 * assigned.
	 */
	public static LineEditText dateInput;
	
	public Calendar dialogCalendar = null;
	public Calendar calendar;
	public int pendingIndex = -1;

	public FragmentManager fragmentManager = null;

	public DatePickerDialog datePicker = null;
	public TimePickerDialog timePicker;
	
	public SharedPreferences cachePrefs = null;
	
	/**
	 * Built in two steps: onDateSet stores the date part and onTimeSet appends the time, so the
	 * time callback depends on the date callback having run first.
	 */
	public String selectedTime;
	
	public XzCountDown selectedCountDown;
	
	public String label;
	
	/**
	 * One holder shared by every getView call; it points at the views of whichever row is being
	 * bound at that moment.
	 */
	public ViewHolder holder;
	
	/**
	 * Row index of the last tap, -1 before any tap; getView reads it only once selectionMode is 1.
	 */
	public int selectedPosition = -1;
	
	/**
	 * At 0, getView shows each entry's stored selection flag; a successful tap sets it to 1, after
	 * which only selectedPosition can show as checked.
	 */
	public int selectionMode = 0;
	
	public SharedPreferences prefs;
	
	/**
	 * Assigned in setUp; openAddDialog and every handler use it, so setUp must have run before any
	 * of them.
	 */
	public XzCountDownDao dao;
	
	public CountDownDialog(Context context, FragmentManager fm) {
		super(context);
		this.context = context;
		this.fragmentManager = fm;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setUp, whose setContentView adds the content; Android refuses window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setUp();
		
	}


	/**
	 * Builds the add dialog on a fresh AlertDialog; the layout is set after show() because the
	 * AlertDialog installs its own content when first shown, and setting it afterwards replaces
	 * that.
	 */
	private void openAddDialog(final Context context) {
		final AlertDialog dialog =
				new AlertDialog.Builder(context,R.style.circleCornerDialog).create();
		dialog.setTitle(null);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.homepage_modify_dialog_layout);
		// 清除 FLAG_ALT_FOCUSABLE_IM，使对话框内的输入框可以使用输入法
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		
		TextView titleView = (TextView) window.findViewById(R.id.homepage_dialog_title_view);
		TextPaint tp = titleView.getPaint();
		tp.setFakeBoldText(true);
		titleView.setText("自定义计时器");
		
		final LineEditText etText01 = (LineEditText) window.findViewById(R.id.le01_homepage_dialog);
		etText01.setHint("输入倒计时项的名称");
		
		dateInput = (LineEditText) window.findViewById(R.id.le02_homepage_dialog);
		dateInput.setHint("设置倒计时日期");
		dateInput.setVisibility(View.VISIBLE);
		// Not focusable, so a tap opens the date picker instead of the keyboard; its text is
		// filled in only by onTimeSet.
		dateInput.setFocusable(false);
		dateInput.setFocusableInTouchMode(false);
		dateInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//弹出日期选择框
				datePicker.show(fragmentManager, "date_picker_dialog");
			}
		});
		
		Button btnCancel = (Button) window.findViewById(R.id.dialog_cancle_button);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnSure = (Button) window.findViewById(R.id.dialog_sure_button);
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the name and the picked date-time must be non-empty; otherwise a toast asks
				// for complete input and the add dialog stays open.
				if(!etText01.getText().toString().isEmpty()
						&&!dateInput.getText().toString().isEmpty()) {
					XzCountDown item = new XzCountDown();
					item.setCdContent(etText01.getText().toString());
					item.setUsrKey(MyApplication.currentUser.getUsrKey());
					item.setCdTime(dateInput.getText().toString());
					// "I" marks a row created locally; a deleted row gets "D", which setUp's query
					// leaves out.
					item.setSyncFlag("I");
					item.setIsSelected(false);
					item.setCdKey(Utils.convertDateToLongKey(new Date()));
					item.setLatestVersion(-1L);
					
					if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())){
						item.getLatestVersion().longValue();
					}
					
					// Only the store is changed; this dialog's list isn't refreshed, since the
					// list dialog was already dismissed when the add dialog opened.
					dao.insert(item);
					
					dialog.dismiss();
				} else {
					AbToastUtil.showToast(CountDownDialog.this.context, "请完善计时项的信息");
				}
			}
			
		});
		
	}
	

    /**
     * Stores the picked date as yyyy/MM/dd with zero-padded month and day, e.g. month index 0 and
     * day 7 give "/01/07", then opens the time picker to finish the value.
     */
    public DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener(){@Override
    public void onDateSet(DatePickerDialog dialog, int year, int month,
            int day) {
        // 拼接成 yyyy/MM/dd 形式
        String date = String.valueOf(year) + "/"
                + Utils.convertNumTwoStr(month + 1) +  // 月份用0~11表示，所以加1
                "/" + Utils.convertNumTwoStr(day);

        selectedTime = date;

        timePicker.show(fragmentManager, "time_picker_dialog");
    }};

    // 时间选择对话框的回调
    public TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener(){

        // Appends the time to the stored date, e.g. hour 9 and minute 5 add " 09:05", and shows
        // the result in dateInput in the same form setUp later parses.
        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay,
                int minute) {
            // 拼接成 HH:mm 形式
            String time = Utils.convertNumTwoStr(hourOfDay) + ":"
                    + Utils.convertNumTwoStr(minute);

            selectedTime += " " + time;
            
            dateInput.setText(selectedTime);
        }};

	@SuppressLint("SimpleDateFormat")
	private void setUp() {
		
		countDowns = new ArrayList<XzCountDown>();

		
		calendar = Calendar.getInstance();
		// Same pattern as the stored entry times, so the formatted current time can be compared
		// with them by Utils.
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		
		datePicker = DatePickerDialog.newInstance(onDateSetListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setYearRange(1985, 2036);
        timePicker = TimePickerDialog.newInstance(onTimeSetListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);
		
		cachePrefs = context.getSharedPreferences(
				Constant.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		
		timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_diy_count_down, null);
		setContentView(view);
		

		dao = MyApplication.getDaoSession(context).getXzCountDownDao();
		
		QueryBuilder qb = dao.queryBuilder();
		// Only rows of the current user, leaving out those soft-deleted with sync flag "D".
		qb.where(XzCountDownDao.Properties.UsrKey.eq(MyApplication.currentUser.getUsrKey()),
				XzCountDownDao.Properties.SyncFlag.notEq("D"));
		// 加载所有有效的计时项
		allCountDowns = qb.list();

		// 保存所有的计时项的时间
		// 保存如201507010900所示的格式
		List<Long> longTimes = new ArrayList<>();
		for (int i = 0; i < allCountDowns.size(); i++) {
			String time = allCountDowns.get(i).getCdTime();

			// Removing '/', ' ' and ':' turns yyyy/MM/dd HH:mm into the 12-digit number
			// yyyyMMddHHmm; because every field has fixed width and the larger units come first,
			// numeric order matches time order. A stored time that isn't all digits after this
			// makes parseLong throw and stops setUp.
			String longStime = time.replace("/", "").replace(" ", "")
					.replace(":", "");

			Long longTime = Long.parseLong(longStime);
			longTimes.add(longTime);
		}
		
		// 升序排序
		Collections.sort(longTimes);
		
		// Rebuilds the entries in sorted order by matching each sorted number back to the entries
		// with that time. Entries that share a time are all added at the first match, and the
		// contains check keeps the repeated number from adding them twice; such entries keep their
		// query order.
		for (int i = 0; i < longTimes.size(); i++) {
			for (int j = 0; j < allCountDowns.size(); j++) {
				long currentCountDownTime = Long.parseLong(
						allCountDowns.get(j).getCdTime().replace("/", "")
								.replace(" ", "").replace(":", ""));
				if (currentCountDownTime == longTimes.get(i)
						&& !countDowns.contains(allCountDowns.get(j))) {
					countDowns.add(allCountDowns.get(j));
				}
			}
		}
		
		listView = (ListView) view.findViewById(R.id.listview);
		emptyView = (TextView) view.findViewById(R.id.tv_null);
		emptyView.setText("当前没有正在进行的倒计时");
		
		titleView = (TextView) view.findViewById(R.id.grid_calendar_dialog_title_view);
		titleView.setText("自定义倒计时");
		
		LinearLayout addCountDownLayout = (LinearLayout) view
				.findViewById(R.id.grid_widget_dialog_add_task_btn);
		addCountDownLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入自定义倒计时界面
				openAddDialog(context);

				// Dismissing here doesn't break the add dialog, which keeps using this instance's
				// dao and pickers.
				dismiss();
			}
		});
		
		if (countDowns.size() == 0 || countDowns == null) {
			emptyView.setVisibility(View.VISIBLE);
		}
		
		// The adapter shares countDowns with the dialog, so a removal in the long-press handler
		// shows after notifyDataSetChanged.
		adapter = new CountDownAdapter();
		adapter.setCountDowns(countDowns);
		listView.setAdapter(adapter);
		
		
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		window = getWindow();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The window takes 95% of screen width and 70% of its height; on a 1080×1920 screen that
		// is 1026×1344 pixels.
		p.width = (int) (dm.widthPixels 
				* 0.95);
		p.height = (int) (dm.heightPixels * 0.7);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(p);
		window.setWindowAnimations(R.style.mystyle);
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Set before the expiry check, so an expired tap also moves selectedPosition.
				selectedPosition = position;
				// 当天
				String presentDay = dateFormat.format(new Date());
				// The code treats the result "已过期" as expired; any other text means the entry can
				// still be chosen.
				String dayAndHourOrMinuteSub = Utils.getDayAndHourOrMinuteSub(presentDay,
						String.valueOf(countDowns.get(position).getCdTime()));
				if(dayAndHourOrMinuteSub.equals("已过期")) {
					Toast.makeText(context, "已过期的倒计时无法选择！", Toast.LENGTH_SHORT).show();;
					
				} else {
					// Turns on single-selection display in getView; clearing every other flag and
					// writing each change leaves at most one entry in this list marked selected.
					selectionMode = 1;
					for (XzCountDown other : countDowns) {
						if (other != countDowns.get(position)
								&& Boolean.TRUE.equals(other.getIsSelected())) {
							other.setIsSelected(false);
							dao.update(other);
						}
					}
					countDowns.get(position).setIsSelected(true);
					selectedCountDown = countDowns.get(position);
					selectedCountDown.setIsSelected(true);
					((ViewHolder) view.getTag()).checkBox.setChecked(true);
					dao.update(selectedCountDown);
					
					adapter.notifyDataSetChanged();
				}

				// Reached from both branches, so every tap closes the dialog, including a tap on
				// an expired entry.
				dismiss();
			}
		});

		// 设置监听事件：长按删除该计时项
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					final int position, long id) {
				// The position is fixed when the press happens; the confirm handler marks and
				// removes that same index from countDowns.
				final ConfirmDialog dialog = new ConfirmDialog(context);
				dialog.setTitleText("删除");
				dialog.setMessageText("确认删除该自定义计时？");
				dialog.getConfirmButton().setOnClickListener(
						new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final XzCountDown item = countDowns.get(position);
								// Soft delete: the row stays in the store with flag "D", which
								// keeps it out of setUp's query next time.
								item.setSyncFlag("D");
								item.setLatestVersion(-1L);
								
								if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
									item.getLatestVersion().longValue();
								}
								
								dao.update(item);
								
								countDowns.remove(position);
								adapter.notifyDataSetChanged();
								dialog.dismiss();

								AbToastUtil.showToast(context, "删除成功");
							}
						});
				dialog.show();
				// Returning true consumes the long press, so the item click handler doesn't fire
				// as well.
				return true;
			}
		});
	}
	
	
	/**
	 * Binds each entry in countDowns to a row that shows its name, the remaining time from Utils
	 * and a radio button for selection.
	 */
	public class CountDownAdapter extends BaseAdapter {
		public LayoutInflater inflater;

		/**
		 * Assigns the outer field instead of keeping a copy, so adapter and dialog read the same
		 * list.
		 */
		public void setCountDowns(List<XzCountDown> countDowns) {
			CountDownDialog.this.countDowns = countDowns;
		}
		 
		@Override
		public int getCount() {
			return countDowns.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, final ViewGroup parent) {
			
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final String cdname = countDowns.get(position).getCdContent();
			
			// Child views are looked up only for a newly inflated row; recycled rows reuse the
			// holder stored in their tag.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_diy_count_down_dialog, null);
				
				holder.nameView = (TextView) view
						.findViewById(R.id.xzcount_down_name);
				holder.timeView = (TextView) view
						.findViewById(R.id.xzcount_down_time);
				holder.checkBox = (RadioButton) view
						.findViewById(R.id.rb_select);
				// The layout's own time colors are saved so a recycled row that was red for an
				// expired entry can be set back to them.
				holder.defaultTimeColors = holder.timeView.getTextColors();
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			// 当前日期
			String date = dateFormat.format(new Date());
			String countDownTime = String.valueOf(countDowns
					.get(position).getCdTime());
			String dayAndHourOrMinuteSub = Utils.getDayAndHourOrMinuteSub(date,
					countDownTime);
			// Expired entries are drawn red; all others get their saved default colors back.
			if(dayAndHourOrMinuteSub.equals("已过期")) {
				holder.timeView.setTextColor(context.getResources().getColor(com.ab.R.color.red));
			} else {
				holder.timeView.setTextColor(holder.defaultTimeColors);
			}
			
			holder.nameView.setText(cdname);
			holder.timeView.setText(dayAndHourOrMinuteSub);
			
			Boolean isCheck = countDowns.get(position).getIsSelected();
			
			// Mode 0 shows each entry's stored flag, with null counting as unchecked. In mode 1
			// only selectedPosition keeps its flag; every other row bound here is unchecked, its
			// flag is set to false and written to the store, and selectedCountDown is left
			// pointing at that row.
			if(selectionMode == 0) {	
				if(isCheck != null) {
					holder.checkBox.setChecked(isCheck);
				} else {
					holder.checkBox.setChecked(false);
				}
			} else {
				if(selectedPosition == position) {
					if(isCheck != null) {
						holder.checkBox.setChecked(isCheck);
					} else {
						holder.checkBox.setChecked(false);
					}
				} else {
					holder.checkBox.setChecked(false);

					countDowns.get(position).setIsSelected(false);
					selectedCountDown = countDowns.get(position);
					selectedCountDown.setIsSelected(false);
					dao.update(selectedCountDown);
				}
			}
			
			String status = "当前状态" + isCheck;
			
			return view;
		}
		
	}

	/**
	 * Cache of one row's views, kept in the row view's tag.
	 */
	public class ViewHolder {
		public TextView nameView;
		public TextView timeView;
		public RadioButton checkBox;
		public ColorStateList defaultTimeColors;
	}
	
}
