package com.melvovo.app.utils;

import android.content.Context;

import com.melvovo.app.entity.MDContent;
import com.melvovo.app.entity.MDContentDao;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.ProjectDao;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SceneDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.mr;

/**
 * Computes the left menu counts off the UI thread; the result always holds ten integers in the
 * order of the queries below.
 */
public class LoadLeftMenuIndicator extends BaseAsyncLeftMenu<List<Integer>> {

	// 数据库操作类
	public ProjectDao mProjectDao = null;
	public TasksDao mTaskDao = null;
	public MDContentDao mDiaryDao = null;
	public SceneDao mSceneDao = null;

	public SimpleDateFormat mDateFormat = null;

	public LoadLeftMenuIndicator(Context context, OnLeftMenuPreparedListener<List<Integer>> mOnLeftMenuPreparedListener) {
		super(context, mOnLeftMenuPreparedListener);

		mTaskDao = MyApplication.getDaoSession(context).getTasksDao();
		mDiaryDao = MyApplication.getDaoSession(mContext).getMDContentDao();
		mProjectDao = MyApplication.getDaoSession(mContext).getProjectDao();
		mSceneDao = MyApplication.getDaoSession(mContext).getSceneDao();

		// The pattern is zero-padded and year-first, so comparing two formatted values as strings
		// orders them the same as the dates.
		mDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	}

	@Override
	public List<Integer> doInBackground(Void... params) {
		// Each block appends exactly one count, so moving or removing a block shifts every later
		// index in the returned list.
		List<Integer> lAllTaskTips = new ArrayList<>();

		mr<MDContent> diaryBuilder = mDiaryDao.queryBuilder();
		diaryBuilder.ad(MDContentDao.Properties.SyncFlag.l("D"));
		lAllTaskTips.add(diaryBuilder.q().size());

		mr<Tasks> trashBuilder = mTaskDao.queryBuilder();
		trashBuilder.ad(TasksDao.Properties.TaskState.b(false),
				TasksDao.Properties.SyncFlag.l("D"),
				TasksDao.Properties.TaskStartItem.l("垃圾箱"),
				TasksDao.Properties.TaskStartItem.l("FT"));
		lAllTaskTips.add(trashBuilder.q().size());

		mr<Tasks> inboxBuilder = mTaskDao.queryBuilder();
		inboxBuilder.ad(TasksDao.Properties.TaskStartItem.b("收集箱"),
				TasksDao.Properties.TaskState.b(false),TasksDao.Properties.TaskStartItem.l("FT"),
				TasksDao.Properties.SyncFlag.l("D"),
				TasksDao.Properties.TaskStartItem.l("垃圾箱"));
		lAllTaskTips.add(inboxBuilder.q().size());

		Date date = new Date();// 现在日期
		// Date.setDate rolls past month and year ends, so the last day of a month becomes the
		// first of the next. The single-day count and the week range both start from this shifted
		// day, not from today.
		date.setDate(date.getDate()+1); // 加一天 for 明天
		mr<Tasks> todayBuilder = mTaskDao.queryBuilder();
		todayBuilder.ad(TasksDao.Properties.TaskCreateTime.b(mDateFormat.format(date)),
				TasksDao.Properties.TaskState.b(false),
				TasksDao.Properties.TaskStartItem.l("FT"),
				TasksDao.Properties.SyncFlag.l("D"),
				TasksDao.Properties.TaskCreateTime.l(""),
				TasksDao.Properties.TaskStartItem.l("垃圾箱"));
		lAllTaskTips.add(todayBuilder.q().size());

		Calendar c = Calendar.getInstance();
		c.setTime(date);
		Date fromDate = c.getTime();
		// With today as day D, the range runs from D+1 to D+8; both ends are compared as formatted
		// strings, like the single-day value above.
		c.add(Calendar.DATE, 7);
		Date toDate = c.getTime();
		mr<Tasks> thisWeekBuilder = mTaskDao.queryBuilder();
		thisWeekBuilder.ad(TasksDao.Properties.TaskCreateTime.c(mDateFormat.format(fromDate)),
				TasksDao.Properties.TaskCreateTime.i(mDateFormat.format(toDate)),
				TasksDao.Properties.TaskState.b(false),
				TasksDao.Properties.TaskStartItem.l("FT"),
				TasksDao.Properties.SyncFlag.l("D"),
				TasksDao.Properties.TaskCreateTime.l(""),
				TasksDao.Properties.TaskStartItem.l("垃圾箱"));
		lAllTaskTips.add(thisWeekBuilder.q().size());

		// This uses the same toDate as the week range above, so both counts share one boundary day
		// value.
		mr<Tasks> afterWeekBuilder = mTaskDao.queryBuilder();
		afterWeekBuilder.ad(
				TasksDao.Properties.TaskState.b(false),
				TasksDao.Properties.TaskCreateTime.d(mDateFormat.format(toDate)),
				TasksDao.Properties.TaskStartItem.l("FT"),
				TasksDao.Properties.SyncFlag.l("D"),
				TasksDao.Properties.TaskCreateTime.l(""),
				TasksDao.Properties.TaskStartItem.l("垃圾箱"));
		lAllTaskTips.add(afterWeekBuilder.q().size());

		mr<Tasks> futureBuilder = mTaskDao.queryBuilder();
		futureBuilder.ad(TasksDao.Properties.TaskStartItem.b("将来也许"),
				TasksDao.Properties.TaskStartItem.l("FT"),
				TasksDao.Properties.TaskState.b(false),
				TasksDao.Properties.SyncFlag.l("D"),
				TasksDao.Properties.TaskStartItem.l("垃圾箱"));
		lAllTaskTips.add(futureBuilder.q().size());

		mr<Project> projectBuilder = mProjectDao.queryBuilder();
		projectBuilder.ad(ProjectDao.Properties.SyncFlag.l("D"),
				ProjectDao.Properties.ProjectState.l("true"));
		lAllTaskTips.add(projectBuilder.q().size());

		mr<Scene> sceneBuilder = mSceneDao.queryBuilder();
		sceneBuilder.ad(SceneDao.Properties.SyncFlag.l("D"),
				SceneDao.Properties.SceneState.l("true"));
		lAllTaskTips.add(sceneBuilder.q().size());

		mr<Tasks> entrustBuilder = mTaskDao.queryBuilder();
		entrustBuilder.ad(
				TasksDao.Properties.TaskStartItem.b("委托等待"),
				TasksDao.Properties.TaskStartItem.l("FT"),
				TasksDao.Properties.TaskState.b(false),
				TasksDao.Properties.SyncFlag.l("D"),
				TasksDao.Properties.TaskStartItem.l("垃圾箱"));
		lAllTaskTips.add(entrustBuilder.q().size());
		return lAllTaskTips;
	}
}
