/*
 * Counts the records behind each menu entry: doInBackground runs ten greenDAO queries over the
 * diary, task, project and scene tables and returns their sizes in a fixed order. The constructor
 * must run first, because it fetches the four DAOs from the application's DAO session and builds
 * the yyyy/MM/dd formatter that the date filters compare against. Every query skips rows whose
 * SyncFlag is "D", and every task query also requires TaskState false and excludes a TaskStartItem
 * of "FT" or 垃圾箱.
 */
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

import de.greenrobot.dao.query.QueryBuilder;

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

		// Zero-padded yyyy/MM/dd strings sort in the same order as the dates they stand for, so if
		// TaskCreateTime holds text in this format, the ge, le and gt filters below can compare
		// dates as plain text.
		mDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	}

	@Override
	public List<Integer> doInBackground(Void... params) {
		// The order of the add calls fixes each index: 0 diary entries, 1 all open tasks, 2 收集箱, 3
		// tomorrow, 4 the seven-day window, 5 later, 6 将来也许, 7 projects, 8 scenes, 9 委托等待. Moving
		// a block shifts every later index.
		List<Integer> lAllTaskTips = new ArrayList<>();

		QueryBuilder<MDContent> diaryBuilder = mDiaryDao.queryBuilder();
		diaryBuilder.where(MDContentDao.Properties.SyncFlag.notEq("D"));
		// Each count loads the full result list and takes its size.
		lAllTaskTips.add(diaryBuilder.list().size());

		QueryBuilder<Tasks> trashBuilder = mTaskDao.queryBuilder();
		// This task query has no TaskStartItem equality filter, so it counts every task that
		// passes the shared exclusions.
		trashBuilder.where(TasksDao.Properties.TaskState.eq(false),
				TasksDao.Properties.SyncFlag.notEq("D"),
				TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
				TasksDao.Properties.TaskStartItem.notEq("FT"));
		lAllTaskTips.add(trashBuilder.list().size());

		QueryBuilder<Tasks> inboxBuilder = mTaskDao.queryBuilder();
		inboxBuilder.where(TasksDao.Properties.TaskStartItem.eq("收集箱"),
				TasksDao.Properties.TaskState.eq(false),TasksDao.Properties.TaskStartItem.notEq("FT"),
				TasksDao.Properties.SyncFlag.notEq("D"),
				TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
		lAllTaskTips.add(inboxBuilder.list().size());

		Date date = new Date();// 现在日期
		// Date rolls overflow into the next month, so adding one to the last day of a month gives
		// the first of the next. The query below then matches only tasks whose TaskCreateTime
		// equals that formatted day exactly.
		date.setDate(date.getDate()+1); // 加一天 for 明天
		QueryBuilder<Tasks> todayBuilder = mTaskDao.queryBuilder();
		todayBuilder.where(TasksDao.Properties.TaskCreateTime.eq(mDateFormat.format(date)),
				TasksDao.Properties.TaskState.eq(false),
				TasksDao.Properties.TaskStartItem.notEq("FT"),
				TasksDao.Properties.SyncFlag.notEq("D"),
				TasksDao.Properties.TaskCreateTime.notEq(""),
				TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
		lAllTaskTips.add(todayBuilder.list().size());

		Calendar c = Calendar.getInstance();
		c.setTime(date);
		Date fromDate = c.getTime();
		// The window runs from tomorrow to seven days after it, with both ends inclusive. For
		// example, tomorrow on day 28 of a 30-day month gives an upper bound on day 5 of the next
		// month.
		c.add(Calendar.DATE, 7);
		Date toDate = c.getTime();
		QueryBuilder<Tasks> thisWeekBuilder = mTaskDao.queryBuilder();
		thisWeekBuilder.where(TasksDao.Properties.TaskCreateTime.ge(mDateFormat.format(fromDate)),
				TasksDao.Properties.TaskCreateTime.le(mDateFormat.format(toDate)),
				TasksDao.Properties.TaskState.eq(false),
				TasksDao.Properties.TaskStartItem.notEq("FT"),
				TasksDao.Properties.SyncFlag.notEq("D"),
				TasksDao.Properties.TaskCreateTime.notEq(""),
				TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
		lAllTaskTips.add(thisWeekBuilder.list().size());

		QueryBuilder<Tasks> afterWeekBuilder = mTaskDao.queryBuilder();
		// gt on toDate begins just past the week window's le bound. A task dated tomorrow is
		// therefore counted at both index 3 and index 4, one dated after toDate only here, and one
		// dated today or earlier in none of these three.
		afterWeekBuilder.where(
				TasksDao.Properties.TaskState.eq(false),
				TasksDao.Properties.TaskCreateTime.gt(mDateFormat.format(toDate)),
				TasksDao.Properties.TaskStartItem.notEq("FT"),
				TasksDao.Properties.SyncFlag.notEq("D"),
				TasksDao.Properties.TaskCreateTime.notEq(""),
				TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
		lAllTaskTips.add(afterWeekBuilder.list().size());

		QueryBuilder<Tasks> futureBuilder = mTaskDao.queryBuilder();
		futureBuilder.where(TasksDao.Properties.TaskStartItem.eq("将来也许"),
				TasksDao.Properties.TaskStartItem.notEq("FT"),
				TasksDao.Properties.TaskState.eq(false),
				TasksDao.Properties.SyncFlag.notEq("D"),
				TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
		lAllTaskTips.add(futureBuilder.list().size());

		QueryBuilder<Project> projectBuilder = mProjectDao.queryBuilder();
		// ProjectState is compared with the text "true", so only rows holding exactly that string
		// are left out; the scene query below does the same with SceneState.
		projectBuilder.where(ProjectDao.Properties.SyncFlag.notEq("D"),
				ProjectDao.Properties.ProjectState.notEq("true"));
		lAllTaskTips.add(projectBuilder.list().size());

		QueryBuilder<Scene> sceneBuilder = mSceneDao.queryBuilder();
		sceneBuilder.where(SceneDao.Properties.SyncFlag.notEq("D"),
				SceneDao.Properties.SceneState.notEq("true"));
		lAllTaskTips.add(sceneBuilder.list().size());

		QueryBuilder<Tasks> entrustBuilder = mTaskDao.queryBuilder();
		entrustBuilder.where(
				TasksDao.Properties.TaskStartItem.eq("委托等待"),
				TasksDao.Properties.TaskStartItem.notEq("FT"),
				TasksDao.Properties.TaskState.eq(false),
				TasksDao.Properties.SyncFlag.notEq("D"),
				TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
		lAllTaskTips.add(entrustBuilder.list().size());
		// The list always holds ten entries, with zero wherever a query finds nothing.
		return lAllTaskTips;
	}
}
