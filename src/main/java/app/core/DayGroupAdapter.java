/*
 * Shows diary entries as an expandable list. Each group has a header with its title and entry
 * count, and a single child that holds a grid of day numbers. getChildView turns each group's
 * entries into day strings and stores that list as the grid's tag. A tap opens that day's diary
 * screen. A long press points shared fields at the pressed grid, and showDeleteDialog then reads
 * them. Deleting marks the stored record with sync flag D and saves it. When a network is
 * available it also reports the deletion to the server. It then updates the grid and sends a
 * broadcast.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.melvovo.app.R;
import com.melvovo.app.activity.AdayMorningDiaryActivity;
import com.melvovo.app.entity.MDContent;
import com.melvovo.app.entity.MDContentDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.LineEditText;
import com.melvovo.app.view.MyGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import de.greenrobot.dao.query.QueryBuilder;

public class DayGroupAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	/*
	 * 父目录列表
	 */
	public List<Map<String, Object>> groupData;
	
	/*
	 * 子目录网格列表
	 */
	public DayGridAdapter childAdapter;
	
	/*
	 * 内容
	 */
	public List<String> dayNumbers;
	
	/**
	 * Entries per group, indexed like groupData; only their create time and M1F content are read
	 * here.
	 */
	public List<List<MDContent>> diaryEntries;
	
	public Context context;
	public ImageView groupIcon;
	public MyGridView gridView;	
	/**
	 * Obtained once in the constructor from the application's DAO session. It is used for the
	 * lookup and updates during deletion and again inside the HTTP callbacks.
	 */
	public MDContentDao dao;
	public EditText editText;
	
	/**
	 * Per-group counts shown beside each header with the 篇 suffix. They are read by group
	 * position, so the list must be at least as long as groupData.
	 */
	public List<Integer> groupCounts;
	
	/**
	 * Keeps the caller's lists by reference without copying them, so changes made by the caller
	 * show up on the next redraw.
	 */
	public DayGroupAdapter(Context c, List<Map<String, Object>> g,List<List<MDContent>> e,List<Integer> count) {
		this.context = c;
		this.groupData = g;
		this.diaryEntries = e;
		this.groupCounts = count;
		this.dao = MyApplication.getDaoSession(this.context).getMDContentDao();
	}

	
	/**
	 * position indexes the day list of the grid last long-pressed; onItemLongClick sets dayNumbers
	 * and childAdapter just before calling this.
	 */
	public void showDeleteDialog(final int position) {
		
		// Captured now because getChildView reassigns both fields whenever a child view is
		// rebuilt, which can happen while the dialog is open.
		final List<String> days = dayNumbers;
		final DayGridAdapter gridAdapter = childAdapter;
		final AlertDialog dialog= new AlertDialog.Builder(context,R.style.circleCornerDialog).create();
		dialog.setTitle(null);
		// AlertDialog installs its own content when shown, so the custom layout is set afterwards
		// to replace it.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.homepage_modify_dialog_layout);
		// AlertDialog sets this flag when it has no text field; clearing it lets the window take
		// input-method focus.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView title_view = (TextView) window.findViewById(R.id.homepage_dialog_title_view);
		TextView content_view = (TextView) window.findViewById(R.id.homempage_dialog_content_view);
		content_view.setVisibility(View.VISIBLE);
		content_view.setText("删除此篇日记？");
		// The layout's text field is hidden because deletion needs only a confirmation.
		editText = (LineEditText) window.findViewById(R.id.le01_homepage_dialog);
		editText.setVisibility(View.GONE);
		
		TextPaint tp = title_view.getPaint(); 
		title_view.setText("删除");
		tp.setFakeBoldText(true);
		Button cancelBtn_dialog = (Button) window
				.findViewById(R.id.dialog_cancle_button);
		cancelBtn_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button sureBtn_dialog = (Button) window
				.findViewById(R.id.dialog_sure_button);
		sureBtn_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// days and gridAdapter belong to the grid that was long-pressed, and
				// position indexes that list.
				String rst= days.get(position);
				// Strips any 日 and parses the day, so the string 7 becomes the int 7 for
				// Utils.convertNumTwoStr. Joined after Constant.currentYearMonth and a slash, it
				// rebuilds the create-time key used for the lookup.
				int nn = Integer.valueOf(rst.replace("日", ""));
				String day_number = Utils.convertNumTwoStr(nn);
				
				String pt = Constant.currentYearMonth + "/" + day_number;
				QueryBuilder<MDContent> qb = dao.queryBuilder();
				qb.where(MDContentDao.Properties.CreateTime.eq(pt));
				// Only the first matching record is marked. If none match, nothing changes, but
				// the dialog still closes.
				final List<MDContent> list_1 = qb.list();
				
				// The level change applies only when a record exists to delete.
				if(list_1.size()!=0){
					Utils.optUserLevelData(-25);//用户等级值发生变化
					final MDContent content = list_1.get(0);
					// The record is marked as deleted and updated, not removed. Its version starts
					// at 0 and is set to -1 by a failing server response.
					content.setSyncFlag("D");
					content.setLatestVersion(0L);
					
					if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {

						// TreeMap keeps the keys in sorted order (createTime, syncFlag, usrKey)
						// when SignUtil.packageParamter turns them into request parameters.
						SortedMap<String, String> signMap = new TreeMap<String, String>();
						
	
						signMap.put("createTime", pt);
						signMap.put("syncFlag", content.getSyncFlag());
						signMap.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
						
						AbRequestParams params = SignUtil.packageParamter(signMap);

						// The outcome arrives through the callbacks. On failure or a non-200
						// result code, the record is saved again with version -1.
						MyApplication.httpUtil.post(Constant.syncMDContentUrl,params, new AbStringHttpResponseListener() {

							@Override
							public void onStart() {
							}

							
							@Override
							public void onFinish() {

							}

							@Override
							public void onFailure(int statusCode,
									String message, Throwable error) {
								
								long id_0 = -1L;
								content.setLatestVersion(id_0);
								dao.update(content);

							}


							@Override
							public void onSuccess(int statusCode, String responseBody) {
								
								Type type = new TypeToken<AppResponse<Long>>() {
								}.getType();

								// Parses the body as an AppResponse carrying a Long. Result code
								// 200 passes that Long to
								// Utils.updateTableRecordVersionByTableName for the MD content
								// table.
								AppResponse<Long> resp = (AppResponse<Long>) AbJsonUtil.fromJson(responseBody, type);
								if (resp.getResultcode() == 200) {
									Long versionID = resp.getBody();
									Utils.updateTableRecordVersionByTableName(Constant.mdContentTableName,versionID);
								}else{
									long id_0 = -1L;
									content.setLatestVersion(id_0);
									dao.update(content);
								}
							
							}
						});

					}else{
						// Offline, the record keeps version 0 and is saved below with sync flag D.
						long id_0 = 0L;
						content.setLatestVersion(id_0);
					}
					
					// Saves on both branches, so the deletion is stored locally whatever the
					// server later answers.
					dao.update(content);
					// Removing the day from the captured list and notifying its adapter updates
					// only that grid. diaryEntries and groupCounts are left unchanged here.
					days.remove(position);
					gridAdapter.notifyDataSetChanged();
					
					//准备发送广播了
					AppContextHolder.getContext().sendBroadcast(new Intent(Constant.diaryChangedAction));
					
					AbToastUtil.showToast(AppContextHolder.getContext(),"删除成功");
				}
				
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// With one child per group, childPosition is 0, so this returns the first entry's M1F
		// content.
		return diaryEntries.get(groupPosition).get(childPosition).getM1FContent();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has exactly one child: the grid holding all of its days.
		return 1;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// Inflates a new layout on each call instead of reusing convertView, so each grid gets a
		// fresh adapter and day list.
		RelativeLayout layout = (RelativeLayout) RelativeLayout.inflate(context,
				R.layout.item_grid_child_layout, null);
		
		gridView = (MyGridView) layout.findViewById(R.id.gridview);
		int l = diaryEntries.get(groupPosition).size();
				
		// Reassigned on every call; each grid keeps its own list as its tag for the handlers.
		dayNumbers = new ArrayList<String>();
		
		for(int i=0;i<l;i++){
			String timeShape = diaryEntries.get(groupPosition).get(i).getCreateTime();
			String[] splittt_1 = timeShape.split("/");
			// Takes the third slash-separated part of the create time and reparses it, dropping
			// leading zeros: a third part of 07 gives 7. A time with fewer than three parts throws
			// here.
			String time = String.valueOf(Integer.valueOf(splittt_1[2]));
			dayNumbers.add(time);
		}
		
		childAdapter = new DayGridAdapter(context, dayNumbers);
		gridView.setAdapter(childAdapter);
		// The tag ties this grid to its own day list, which both item handlers read back from the
		// parent view.
		gridView.setTag(dayNumbers);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		return layout;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition).get("txt");
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		RelativeLayout layout =(RelativeLayout)LinearLayout.inflate(context, 
				R.layout.item_gridview_group_layout, null);
		TextView group_title = (TextView) layout.findViewById(R.id.group_title);
		TextView diary_num = (TextView) layout.findViewById(R.id.diary_num);
		ImageView group_folder_view = (ImageView) layout.findViewById(R.id.im_group_folder_view);
		groupIcon = (ImageView) layout.findViewById(R.id.im_group);
		
		// Expanded groups show the down arrow and open folder; collapsed ones show the up arrow
		// and closed folder.
		if (isExpanded) {
			groupIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_down_arrow_icon));
			group_folder_view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.folder_open_icon));
		} else {
			groupIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_up_arrow_icon));
			group_folder_view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.folder_close_icon));
		}
		
		
		group_title.setText(groupData.get(groupPosition).get("txt").toString());
		diary_num.setText(String.valueOf(groupCounts.get(groupPosition)) + "篇");
		
		ThemeColorUtils.setThemeTextColor(group_title);
		ThemeColorUtils.setThemeAccentTextColor(diary_num);
		ThemeColorUtils.setThemeIconTint(group_folder_view);
		ThemeColorUtils.setThemeIconTint(groupIcon);
		
		return layout;
	}

	@Override
	public boolean hasStableIds() {
		// Group and child ids are simply their positions.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Points the shared fields at the pressed grid so showDeleteDialog edits that grid's list
		// and adapter.
		dayNumbers = (List<String>) parent.getTag();
		childAdapter = (DayGridAdapter) parent.getAdapter();
		showDeleteDialog(position);
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, AdayMorningDiaryActivity.class);
		// Reads the day from the clicked grid's tag and builds the same currentYearMonth/day key
		// as deletion, passing it as the intent extra. diaryState is reset afterwards.
		String rst= ((List<String>) parent.getTag()).get(position);
		int nn = Integer.valueOf(rst.replace("日", ""));
		String day_number = Utils.convertNumTwoStr(nn);
		
		intent.putExtra("com.melvovo.app.list_morning_diary_intent_data",Constant.currentYearMonth+"/"+day_number);
		context.startActivity(intent);
		Constant.diaryState = 0;
	}
}
