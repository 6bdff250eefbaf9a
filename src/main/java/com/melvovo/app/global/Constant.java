package com.melvovo.app.global;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.ab.view.slidingmenu.SlidingMenu;

/**
 * 全局常量：服务器地址、广播、Intent 参数、配置文件与配置项、表名、日期格式和运行时状态。
 * 一个值在一处以某个名字写入、在另一处以另一个名字读取时，后者直接引用前者，两者取值相同。
 */
public class Constant {

	// ==================== 服务器地址 ====================

	/** 服务器根地址，由系统属性 app.server 指定 */
	public static final String SERVER = System.getProperty("app.server", "http://127.0.0.1:18080");

	// 账户
	public static final String LOGIN_URL = SERVER + "/LOGIN_URL";
	public static final String REGISTER_URL = SERVER + "/REGISTER_URL";
	public static final String CHECK_EMAIL_URL = SERVER + "/CHECK_EMAIL_URL";
	public static final String USER_INFO_URL = SERVER + "/USER_INFO_URL";
	public static final String GET_USER_INFO_URL = SERVER + "/GET_USER_INFO_URL";
	public static final String REFRESH_USER_URL = SERVER + "/REFRESH_USER_URL";
	public static final String UPDATE_USER_URL = SERVER + "/UPDATE_USER_URL";
	public static final String UPLOAD_PHOTO_URL = SERVER + "/UPLOAD_PHOTO_URL";
	public static final String DOWNLOAD_PHOTO_URL = SERVER + "/DOWNLOAD_PHOTO_URL";
	public static final String PHOTO_URL = SERVER + "/PHOTO_URL";
	// 注销账号时删除云端数据
	public static final String DELETE_TASKS_URL = SERVER + "/DELETE_TASKS_URL";
	public static final String DELETE_SUB_TASKS_URL = SERVER + "/DELETE_SUB_TASKS_URL";
	public static final String DELETE_PROJECTS_URL = SERVER + "/DELETE_PROJECTS_URL";
	public static final String DELETE_SCENES_URL = SERVER + "/DELETE_SCENES_URL";
	public static final String DELETE_COMMENTS_URL = SERVER + "/DELETE_COMMENTS_URL";
	public static final String DELETE_ATTACHMENTS_URL = SERVER + "/DELETE_ATTACHMENTS_URL";
	public static final String DELETE_TIME_RECORDS_URL = SERVER + "/DELETE_TIME_RECORDS_URL";
	public static final String DELETE_TOMATO_RECORDS_URL = SERVER + "/DELETE_TOMATO_RECORDS_URL";
	public static final String DELETE_TAGS_URL = SERVER + "/DELETE_TAGS_URL";
	public static final String DELETE_USER_URL = SERVER + "/DELETE_USER_URL";
	// 清空云端数据
	public static final String CLEAR_DATA_URL_1 = SERVER + "/CLEAR_DATA_URL_1";
	public static final String CLEAR_DATA_URL_2 = SERVER + "/CLEAR_DATA_URL_2";
	public static final String CLEAR_DATA_URL_3 = SERVER + "/CLEAR_DATA_URL_3";
	public static final String CLEAR_DATA_URL_4 = SERVER + "/CLEAR_DATA_URL_4";
	public static final String CLEAR_DATA_URL_5 = SERVER + "/CLEAR_DATA_URL_5";
	public static final String CLEAR_DATA_URL_6 = SERVER + "/CLEAR_DATA_URL_6";
	public static final String CLEAR_DATA_URL_7 = SERVER + "/CLEAR_DATA_URL_7";
	public static final String CLEAR_DATA_URL_8 = SERVER + "/CLEAR_DATA_URL_8";
	public static final String CLEAR_DATA_URL_9 = SERVER + "/CLEAR_DATA_URL_9";

	// 任务同步
	public static final String TASK_SYNC_URL = SERVER + "/TASK_SYNC_URL";
	public static final String URL_GET_TASKS = SERVER + "/URL_GET_TASKS";
	public static final String DELETE_TASK_URL = SERVER + "/DELETE_TASK_URL";
	public static final String DELETE_SUB_TASK_URL = SERVER + "/DELETE_SUB_TASK_URL";
	public static final String UPDATE_TASK_REMINDER_URL = SERVER + "/UPDATE_TASK_REMINDER_URL";
	public static final String TIME_LINE_URL = SERVER + "/TIME_LINE_URL";
	public static final String FAST_TIME_RECORD_LIST_URL = SERVER + "/FAST_TIME_RECORD_LIST_URL";
	public static final String URL_PUT_TASKCATEGORY_MODIFY = SERVER + "/URL_PUT_TASKCATEGORY_MODIFY";
	public static final String UPDATE_SUB_CATEGORY_URL = SERVER + "/UPDATE_SUB_CATEGORY_URL";
	public static final String S8 = SERVER + "/S8"; // 任务
	public static final String L8 = SERVER + "/L8"; // 场景
	public static final String A8 = SERVER + "/A8"; // 回收站：项目
	public static final String I8 = SERVER + "/I8"; // 回收站：场景
	public static final String h9 = SERVER + "/h9"; // 回收站：时间轴
	public static final String a9 = SERVER + "/a9"; // 回收站：子任务
	public static final String u9 = SERVER + "/u9"; // 回收站：晨间日记
	public static final String c6 = SERVER + "/c6"; // 清空回收站：任务
	public static final String i6 = SERVER + "/i6"; // 清空回收站：晨间日记
	public static final String d6 = SERVER + "/d6"; // 清空回收站：项目
	public static final String e6 = SERVER + "/e6"; // 清空回收站：场景
	public static final String f6 = SERVER + "/f6"; // 清空回收站：时间轴
	public static final String b9 = SERVER + "/b9"; // 清空回收站：子任务

	// 晨间日记
	public static final String syncMDContentUrl = SERVER + "/syncMDContentUrl";
	public static final String URL_UPDATE_MD_TITLE = SERVER + "/URL_UPDATE_MD_TITLE";
	public static final String DELETE_DIARY_URL = SERVER + "/DELETE_DIARY_URL";

	// 各表同步：上传一行（回复新的表版本），拉取用户的行（只要比 latestVersion 新的），各表的版本
	public static final String SYNC_TASKS_URL = SERVER + "/SYNC_TASKS_URL";
	public static final String GET_ALL_TASKS_URL = SERVER + "/GET_ALL_TASKS_URL";
	public static final String SYNC_SUB_TASK_URL = SERVER + "/SYNC_SUB_TASK_URL";
	public static final String GET_ALL_SUB_TASK_URL = SERVER + "/GET_ALL_SUB_TASK_URL";
	public static final String SYNC_PROJECT_URL = SERVER + "/SYNC_PROJECT_URL";
	public static final String GET_ALL_PROJECT_URL = SERVER + "/GET_ALL_PROJECT_URL";
	public static final String SYNC_SCENE_URL = SERVER + "/SYNC_SCENE_URL";
	public static final String GET_ALL_SCENE_URL = SERVER + "/GET_ALL_SCENE_URL";
	public static final String SYNC_TIME_LINE_URL = SERVER + "/SYNC_TIME_LINE_URL";
	public static final String GET_ALL_TIME_LINE_URL = SERVER + "/GET_ALL_TIME_LINE_URL";
	public static final String SYNC_TOMATO_WORKER_URL = SERVER + "/SYNC_TOMATO_WORKER_URL";
	public static final String GET_ALL_TOMATO_WORKER_URL = SERVER + "/GET_ALL_TOMATO_WORKER_URL";
	public static final String SYNC_TOMATO_CONFIG_URL = SERVER + "/SYNC_TOMATO_CONFIG_URL";
	public static final String GET_ALL_TOMATO_CONFIG_URL = SERVER + "/GET_ALL_TOMATO_CONFIG_URL";
	public static final String SYNC_TOP_LABEL_URL = SERVER + "/SYNC_TOP_LABEL_URL";
	public static final String GET_ALL_TOP_LABEL_URL = SERVER + "/GET_ALL_TOP_LABEL_URL";
	public static final String SYNC_WHEEL_VIEW_DATA_URL = SERVER + "/SYNC_WHEEL_VIEW_DATA_URL";
	public static final String GET_ALL_WHEEL_VIEW_DATA_URL = SERVER + "/GET_ALL_WHEEL_VIEW_DATA_URL";
	public static final String SYNC_FAST_TIME_RECORD_URL = SERVER + "/SYNC_FAST_TIME_RECORD_URL";
	public static final String GET_ALL_FAST_TIME_RECORD_URL = SERVER + "/GET_ALL_FAST_TIME_RECORD_URL";
	public static final String SYNC_WORK_STATE_URL = SERVER + "/SYNC_WORK_STATE_URL";
	public static final String GET_ALL_WORK_STATE_URL = SERVER + "/GET_ALL_WORK_STATE_URL";
	public static final String SYNC_MDTITLE_URL = SERVER + "/SYNC_MDTITLE_URL";
	public static final String GET_ALL_MDTITLE_URL = SERVER + "/GET_ALL_MDTITLE_URL";
	public static final String SYNC_MDCONTENT_URL = SERVER + "/SYNC_MDCONTENT_URL";
	public static final String GET_ALL_MDCONTENT_URL = SERVER + "/GET_ALL_MDCONTENT_URL";
	public static final String GET_ALL_XZ_COUNT_DOWN_URL = SERVER + "/GET_ALL_XZ_COUNT_DOWN_URL";
	public static final String GET_ALL_USERS_URL = SERVER + "/GET_ALL_USERS_URL";
	public static final String GET_ALL_TABLE_RECORDER_URL = SERVER + "/GET_ALL_TABLE_RECORDER_URL";

	// 统计与排行
	public static final String SERVICE_TASK_COUNT_URL = SERVER + "/SERVICE_TASK_COUNT_URL";
	public static final String USER_RANKING_URL = SERVER + "/USER_RANKING_URL";
	public static final String USER_SCORE_SORT_URL = SERVER + "/USER_SCORE_SORT_URL";
	public static final String TASK_SORT_URL = SERVER + "/TASK_SORT_URL";
	public static final String POMODORO_SORT_URL = SERVER + "/POMODORO_SORT_URL";
	public static final String TIMER_SORT_URL = SERVER + "/TIMER_SORT_URL";

	// 版本与时间
	public static final String CHECK_VERSION_URL = SERVER + "/CHECK_VERSION_URL";
	public static final String APP_UPDATE_INFO_URL = SERVER + "/APP_UPDATE_INFO_URL";
	public static final String SERVER_TIME_URL = SERVER + "/SERVER_TIME_URL";
	public static final String UPDATE_STORY_URL = SERVER + "/UPDATE_STORY_URL";

	// 高级账户、支付、优惠券
	public static final String S5 = SERVER + "/S5"; // 用户优惠券
	public static final String COUPON_USER_URL = SERVER + "/COUPON_USER_URL";
	public static final String USER_COUPON_URL = SERVER + "/USER_COUPON_URL";
	public static final String ALIPAY_ORDER_URL = SERVER + "/ALIPAY_ORDER_URL";
	public static final String WECHAT_ORDER_URL = SERVER + "/WECHAT_ORDER_URL";
	public static final String CONFIRM_UPGRADE_URL = SERVER + "/CONFIRM_UPGRADE_URL";
	public static final String SELECT_PRICE_URL = SERVER + "/SELECT_PRICE_URL";
	public static final String FOREVER_SWITCH_URL = SERVER + "/FOREVER_SWITCH_URL";
	public static final String LAST_FOREVER_COUNT_URL = SERVER + "/LAST_FOREVER_COUNT_URL";

	/** 微信支付 AppID（占位） */
	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

	// ==================== 广播 Action ====================

	// 任务提醒：重新安排任务提醒闹钟（TimerService 接收）
	public static final String TASK_REMINDER_REFRESH_ACTION = "com.melvovo.app.action.TASK_REMINDER_REFRESH";
	public static final String TASK_REMINDER_ACTION = TASK_REMINDER_REFRESH_ACTION;
	public static final String REMINDER_CHANGED_ACTION = TASK_REMINDER_REFRESH_ACTION;
	public static final String ACTION_REMINDER_CHANGED = TASK_REMINDER_REFRESH_ACTION;
	public static final String ACTION_TASK_REMINDER = TASK_REMINDER_REFRESH_ACTION;
	public static final String REMINDER_REFRESH_ACTION = TASK_REMINDER_REFRESH_ACTION;
	public static final String REFRESH_REMINDER_ACTION = TASK_REMINDER_REFRESH_ACTION;
	public static final String REMINDER_UPDATED = TASK_REMINDER_REFRESH_ACTION;
	public static final String TASK_REMINDER_CHANGED_ACTION = TASK_REMINDER_REFRESH_ACTION;
	public static final String ACTION_UPDATE_REMINDERS = TASK_REMINDER_REFRESH_ACTION;
	public static final String ACTION_REMINDER_REFRESH = TASK_REMINDER_REFRESH_ACTION;
	public static final String REMINDER_RESET_ACTION = TASK_REMINDER_REFRESH_ACTION;
	public static final String REFRESH_TASK_ACTION = TASK_REMINDER_REFRESH_ACTION;
	// 子任务提醒
	public static final String SUBTASK_REMINDER_REFRESH_ACTION = "com.melvovo.app.action.SUBTASK_REMINDER_REFRESH";
	public static final String SUB_TASK_REMINDER_CHANGED_ACTION = SUBTASK_REMINDER_REFRESH_ACTION;
	public static final String SUB_TASK_CHANGED_ACTION = SUBTASK_REMINDER_REFRESH_ACTION;
	// 时间轴记录变化：刷新时间轴列表、日历并重新安排时间轴提醒
	public static final String TIMELINE_REMINDER_REFRESH_ACTION = "com.melvovo.app.action.TIMELINE_CHANGED";
	public static final String REFRESH_TIME_LINE_ACTION = TIMELINE_REMINDER_REFRESH_ACTION;
	public static final String REFRESH_TIME_LINE = TIMELINE_REMINDER_REFRESH_ACTION;
	public static final String ACTION_DATECHANGE_EVENT = TIMELINE_REMINDER_REFRESH_ACTION;
	public static final String ACTION_UPDATE_TIMELINE_CALENDAR = TIMELINE_REMINDER_REFRESH_ACTION;
	// 每日任务推送和晨间日记提醒（单次闹钟，触发后重新安排）
	public static final String DAILY_ALARM_REFRESH_ACTION = "com.melvovo.app.action.DAILY_ALARM_REFRESH";
	public static final String ACTION_DAILY_TASK_INFO = DAILY_ALARM_REFRESH_ACTION;
	public static final String ACTION_MORNING_DIARY_REMIND = DAILY_ALARM_REFRESH_ACTION;
	public static final String TASK_REMINDER_TIME_CHANGED_ACTION = "com.melvovo.app.action.TASK_REMINDER_TIME_CHANGED";

	// 背景声/铃声控制，同名 int 参数：1 开始任务铃声，2 停止，3 开始番茄铃声，4 停止
	public static final String RINGTONE_ACTION = "com.melvovo.app.action.RINGTONE_CONTROL";
	public static final String ACTION_TOMATO_CLOCK = RINGTONE_ACTION;
	public static final String BKMUSIC_CONTROL_ACTION = RINGTONE_ACTION;
	public static final String TIME_RECORD_ACTION = RINGTONE_ACTION;
	public static final String TOMATO_TIMER_UI_ACTION = RINGTONE_ACTION;
	public static final String WORK_STATE_ACTION = RINGTONE_ACTION;
	public static final String TOMATO_SOUND_CONTROL = RINGTONE_ACTION;
	public static final String STOP_BKMUSIC_ACTION = "com.melvovo.app.action.STOP_BKMUSIC";

	// 番茄钟状态变化，参数 TOMATO_STATE 为状态序号
	public static final String TOMATO_STATE_CHANGED = "com.melvovo.app.action.TOMATO_STATE_CHANGED";
	public static final String TOMATO_STATE_ACTION = TOMATO_STATE_CHANGED;
	public static final String TOMATO_STATE_CHANGED_ACTION = TOMATO_STATE_CHANGED;
	// 番茄钟进入下一阶段
	public static final String TOMATO_PHASE_STARTED = "com.melvovo.app.action.TOMATO_PHASE_STARTED";
	public static final String TOMATO_STATE_UPDATED_ACTION = TOMATO_PHASE_STARTED;
	public static final String TOMATO_TIMER_STARTED = "com.melvovo.app.action.TOMATO_TIMER_STARTED";
	// 番茄钟计时重置
	public static final String TOMATO_TIMER_RESET = "com.melvovo.app.action.TOMATO_TIMER_RESET";
	public static final String TIMER_RESET = TOMATO_TIMER_RESET;
	// 继续未结束的番茄钟：按保存的开始时间重新设置闹钟
	public static final String TOMATO_RESUME_ACTION = "com.melvovo.app.action.TOMATO_RESUME";
	public static final String TOMATO_ALARM_REFRESH_ACTION = TOMATO_RESUME_ACTION;
	// 番茄钟停止，关闭番茄钟全屏界面
	public static final String TOMATO_CLOCK_STOPPED = "com.melvovo.app.action.TOMATO_CLOCK_STOPPED";
	public static final String FINISH_TOMATO_SCREEN_ACTION = TOMATO_CLOCK_STOPPED;
	// 番茄提醒已处理：停止闹铃
	public static final String TOMATO_REMINDER_HANDLED = "com.melvovo.app.action.TOMATO_REMINDER_HANDLED";
	public static final String ACTION_STOP_CLOCK = TOMATO_REMINDER_HANDLED;
	// 番茄提醒已关闭：注销提醒广播
	public static final String TOMATO_REMINDER_CLOSED = "com.melvovo.app.action.TOMATO_REMINDER_CLOSED";
	public static final String ACTION_TOMATO_REMINDER_UNREGISTER = TOMATO_REMINDER_CLOSED;
	// 番茄提醒通知被划掉：关闭番茄提醒界面
	public static final String TOMATO_REMINDER_DELETE_ACTION = "com.melvovo.app.action.TOMATO_REMINDER_DELETE";
	public static final String CLOSE_TOMATO_REMINDER = TOMATO_REMINDER_DELETE_ACTION;
	public static final String ACTION_TOMATO_REMINDER_ARRIVED = "com.melvovo.app.action.TOMATO_REMINDER_ARRIVED";
	public static final String REFRESH_FLOATER = "com.melvovo.app.action.REFRESH_FLOATER";
	public static final String ACTION_REFRESH_TOMATO = "com.melvovo.app.action.REFRESH_TOMATO";
	public static final String ACTION_REFRESH_RECORD = "com.melvovo.app.action.REFRESH_RECORD";

	// 任务提醒通知被划掉：关闭任务提醒界面
	public static final String REMINDER_DELETE_ACTION = "com.melvovo.app.action.REMINDER_DELETE";
	public static final String CLOSE_REMINDER_ACTION = REMINDER_DELETE_ACTION;

	// 计时通知栏：显示/取消
	public static final String TIMER_CONTROL = "com.melvovo.app.action.TIMER_NOTIFICATION";
	public static final String NOTIFICATION_ACTION = TIMER_CONTROL;
	// 计时通知栏上的停止按钮
	public static final String STOP_TIMER_ACTION = "com.melvovo.app.action.STOP_TIMER";
	public static final String STOP_TIMER_NOTIFICATION = STOP_TIMER_ACTION;

	// 快速计时记录操作（右侧菜单发出）
	public static final String FAST_TIME_OPT_ACTION = "com.melvovo.app.action.FAST_TIME_OPT";
	public static final String FAST_RECORD_ACTION = FAST_TIME_OPT_ACTION;

	// 保存任务后执行计时，参数 SAVE_TASK_EXEC_MODE
	public static final String SAVE_TASK_EXEC_ACTION = "com.melvovo.app.action.SAVE_TASK_EXEC";

	// 今日待办
	public static final String REFLESH_TODAY_TODO_ADAPTER = "com.melvovo.app.action.REFRESH_TASK_LIST";
	public static final String TASK_LIST_REFRESH_ACTION = REFLESH_TODAY_TODO_ADAPTER;
	public static final String UPDATE_HOME_LIST_ACTION = REFLESH_TODAY_TODO_ADAPTER;
	public static final String ACTION_REFRESH_TASKS = REFLESH_TODAY_TODO_ADAPTER;
	public static final String REFLESH_TODAY_HEADER_INFO = "com.melvovo.app.action.UPDATE_TODAY_TASK_COUNT";
	public static final String ACTION_UPDATE_TODAY_TASK_COUNT = REFLESH_TODAY_HEADER_INFO;
	public static final String REFRESH_LIST = "com.melvovo.app.action.REFRESH_LIST";
	public static final String ADD_TASK_ACTION = "com.melvovo.app.action.ADD_TASK";

	// 任务数据变化
	public static final String TASK_CHANGED_ACTION = "com.melvovo.app.action.TASK_CHANGED";
	public static final String TASK_STATE_CHANGED_ACTION = "com.melvovo.app.action.TASK_STATE_CHANGED";
	public static final String TASK_STATE_REFRESH_ACTION = "com.melvovo.app.action.TASK_STATE_REFRESH";
	public static final String TASK_COUNT_REFRESH_ACTION = "com.melvovo.app.action.TASK_COUNT_REFRESH";
	public static final String UPDATE_MENU_COUNT_ACTION = "com.melvovo.app.action.UPDATE_MENU_COUNT";
	public static final String ACTION_REFRESH_TASK_COUNTS = "com.melvovo.app.action.REFRESH_TASK_COUNTS";
	public static final String ACTION_REFRESH_LEVEL_DATA = "com.melvovo.app.action.REFRESH_LEVEL_DATA";
	public static final String TASK_REFRESH_ACTION = "com.melvovo.app.action.TASK_REFRESH";
	public static final String TASK_COMPLETED_ACTION = "com.melvovo.app.action.TASK_COMPLETED";
	public static final String TASK_DATA_CHANGED_ACTION = "com.melvovo.app.action.TASK_DATA_CHANGED";
	public static final String TASK_LIST_EMPTY_ACTION = "com.melvovo.app.action.TASK_LIST_EMPTY";
	public static final String TASK_LIST_CHANGED_ACTION = "com.melvovo.app.action.TASK_LIST_CHANGED";
	public static final String ACTION_TASKS_CHANGED = "com.melvovo.app.action.TASKS_CHANGED";
	public static final String ACTION_TASK_STATE_CHANGED = "com.melvovo.app.action.TASK_STATE_CHANGED_EVENT";
	public static final String ACTION_TASK_CHECKED = "com.melvovo.app.action.TASK_CHECKED";
	public static final String ACTION_TASK_COMPLETED = "com.melvovo.app.action.TASK_COMPLETED_EVENT";
	public static final String ACTION_TASK_DATA_CHANGED = "com.melvovo.app.action.TASK_DATA_CHANGED_EVENT";
	public static final String ACTION_TASK_LIST_EMPTY = "com.melvovo.app.action.TASK_LIST_EMPTY_EVENT";
	public static final String ALL_TASKS_FINISHED_ACTION = "com.melvovo.app.action.ALL_TASKS_FINISHED";
	public static final String WIDGET_TASK_COMPLETED_ACTION = "com.melvovo.app.action.WIDGET_TASK_COMPLETED";
	// 云端任务同步完成
	public static final String ACTION_TASKS_SYNCED = "com.melvovo.app.action.TASKS_SYNCED";
	public static final String SYNC_TASK_REFRESH_ACTION = ACTION_TASKS_SYNCED;
	public static final String SYNC_SERVICE_DATA_ACTION = "com.melvovo.app.action.SYNC_SERVICE_DATA";
	// 分类（一级标签）变化：刷新图表标签
	public static final String ACTION_TASK_CATEGORY = "com.melvovo.app.action.TASK_CATEGORY_CHANGED";
	public static final String ACTION_REFRESH_ADAPTER = ACTION_TASK_CATEGORY;
	public static final String REFRESH_ADAPTER_ACTION = ACTION_TASK_CATEGORY;
	public static final String REFRESH_ADAPTER_BROADCAST = ACTION_TASK_CATEGORY;
	public static final String ACTION_TASK_USE_CATEGORY_REFRESH_LISTENER = "com.melvovo.app.action.TASK_SUB_CATEGORY_CHANGED";

	// 统计与日期变化（DayChangeListener 发出）
	public static final String ACTION_UPDATE_STATISTICS_COUNT = "com.melvovo.app.action.UPDATE_STATISTICS_COUNT";
	public static final String ACTION_UPDATE_INBOX_COUNT = "com.melvovo.app.action.UPDATE_INBOX_COUNT";
	public static final String ACTION_UPDATE_DIARY_MARK = "com.melvovo.app.action.UPDATE_DIARY_MARK";
	public static final String ACTION_UPDATE_TASK_LIST_DIARY_MARK = "com.melvovo.app.action.UPDATE_TASK_LIST_DIARY_MARK";

	// 用户信息
	public static final String ACTION_USER_INFO_CHANGED = "com.melvovo.app.action.USER_INFO_CHANGED";
	public static final String REFLESH_USER_ACCOUNT_ACTION = ACTION_USER_INFO_CHANGED;
	public static final String ACTION_ACCOUNT_CLEARED = "com.melvovo.app.action.ACCOUNT_CLEARED";
	public static final String DATA_CLEARED_ACTION = "com.melvovo.app.action.DATA_CLEARED";

	// 日程（时间轴页）：今天按钮
	public static final String ACTION_BACK_TO_TODAY = "com.melvovo.app.action.BACK_TO_TODAY";
	public static final String TODAY_WEEK_EVENT = ACTION_BACK_TO_TODAY;
	// 重绘日历/时间轴
	public static final String ACTION_REFRESH_TIMELINE_CALENDAR = "com.melvovo.app.action.REFRESH_CALENDAR";
	// 顶部日期文字，同名参数为日期文字
	public static final String ACTION_UPDATE_TOPBAR_DATE = "com.melvovo.app.action.UPDATE_TOPBAR_DATE";
	public static final String ACTION_CALENDAR_CLICK_EVENT = ACTION_UPDATE_TOPBAR_DATE;
	// 悬浮按钮点击，同名参数为当前页签
	public static final String ACTION_TIMELINE_CLICK = "com.melvovo.app.action.TIMESHAFT_FAB_CLICK";
	public static final String ACTION_LIST_CLICK_EVENT = ACTION_TIMELINE_CLICK;
	// 右上菜单：存图/分享/复制，同名参数为操作
	public static final String ACTION_TIMELINE_OPTION = "com.melvovo.app.action.TIMESHAFT_MENU_OPTION";
	public static final String ACTION_TIME_LINE_MENU_EVENT = ACTION_TIMELINE_OPTION;
	public static final String DAY_TASKS_EMPTY_ACTION = "com.melvovo.app.action.DAY_TASKS_EMPTY";
	public static final String CALENDAR_TASK_COMPLETED_ACTION = "com.melvovo.app.action.CALENDAR_TASK_COMPLETED";
	public static final String CALENDAR_TASK_CHANGED_ACTION = "com.melvovo.app.action.CALENDAR_TASK_CHANGED";
	public static final String ACTION_TIMELINE_DELETED = "com.melvovo.app.action.TIMELINE_DELETED";
	public static final String ACTION_TIMELINE_DATA_CHANGED = "com.melvovo.app.action.TIMELINE_DATA_CHANGED";
	public static final String ACTION_UPDATE_TODO_LIST = "com.melvovo.app.action.UPDATE_TODO_LIST";
	public static final String EVENT_REFRESH_PROGRAM_PLAN = "com.melvovo.app.action.REFRESH_PROGRAM_PLAN";
	public static final String TIME_LINE_OPERATION_EVENT = "com.melvovo.app.action.TIME_LINE_OPERATION";
	public static final String TIMELINE_REMIND_TYPE_ACTION = "com.melvovo.app.action.TIMELINE_REMIND_TYPE";

	// 图表：存图/分享/展开/折叠（ChartFragment 发出，四个图表接收）
	public static final String ACTION_CHART_OPTION = "com.melvovo.app.action.CHART_OPTION";
	public static final String ACTION_SHARE_CHART = ACTION_CHART_OPTION;
	public static final String CHART_OPERATION_ACTION = ACTION_CHART_OPTION;
	public static final String CHART_ACTION_BROADCAST = ACTION_CHART_OPTION;
	public static final String ACTION_CHART_OPERATION = ACTION_CHART_OPTION;
	// 图表日期范围变化
	public static final String ACTION_REFRESH_PRIMARY_CHART = "com.melvovo.app.action.REFRESH_PRIMARY_CHART";
	public static final String ACTION_REFRESH_CHART = ACTION_REFRESH_PRIMARY_CHART;
	public static final String ACTION_REFRESH_MIDDLE_CHART = "com.melvovo.app.action.REFRESH_MIDDLE_CHART";
	public static final String CHART_REFRESH_ACTION = ACTION_REFRESH_MIDDLE_CHART;
	public static final String ACTION_REFRESH_HIGH_CHART = "com.melvovo.app.action.REFRESH_HIGH_CHART";
	public static final String DATA_CHANGED_BROADCAST = ACTION_REFRESH_HIGH_CHART;
	public static final String ACTION_REFRESH_BALANCE_CHART = "com.melvovo.app.action.REFRESH_BALANCE_CHART";
	public static final String ACTION_REFRESH_STATISTICS = ACTION_REFRESH_BALANCE_CHART;
	public static final String REFRESH_CHART_ACTION = "com.melvovo.app.action.REFRESH_CHART";

	// 桌面小部件
	public static final String WIDGET_REFRESH_ACTION = "com.melvovo.app.action.WIDGET_REFRESH";
	public static final String TASK_VIEW_REFRESH_ACTION = WIDGET_REFRESH_ACTION;
	public static final String UPDATE_TASK_VIEW_ACTION = WIDGET_REFRESH_ACTION;
	public static final String ACTION_REFRESH_WIDGET = WIDGET_REFRESH_ACTION;
	public static final String WIDGET_DATA_CHANGED_ACTION = "com.melvovo.app.action.WIDGET_DATA_CHANGED";
	public static final String TASK_DATA_REFRESH_ACTION = "com.melvovo.app.action.TASK_DATA_REFRESH";
	public static final String ACTION_REFRESH_SCHEDULE_WIDGET = "com.melvovo.app.action.REFRESH_SCHEDULE_WIDGET";
	public static final String ACTION_REFRESH_KANBAN_WIDGET = "com.melvovo.app.action.REFRESH_KANBAN_WIDGET";
	public static final String ACTION_REFRESH_CALENDAR_WIDGET = "com.melvovo.app.action.REFRESH_CALENDAR_WIDGET";
	public static final String M2 = "com.melvovo.app.action.GRID_WIDGET_M2";
	public static final String N2 = "com.melvovo.app.action.GRID_WIDGET_N2";
	public static final String GRID_WIDGET_ADD_TASK_ACTION = "com.melvovo.app.action.GRID_WIDGET_ADD_TASK";
	public static final String GRID_WIDGET_DATA_CHANGED_ACTION = "com.melvovo.app.action.GRID_WIDGET_DATA_CHANGED";
	// 晨间日记变化：刷新晨间日记小部件
	public static final String diaryChangedAction = "com.melvovo.app.action.DIARY_CHANGED";
	public static final String ACTION_WIDGET_REFRESH = diaryChangedAction;
	public static final String WEEK_WIDGET_CURRENT_WEEK_ACTION = "com.melvovo.app.action.WEEK_WIDGET_CURRENT_WEEK";
	public static final String WEEK_WIDGET_PREVIOUS_WEEK_ACTION = "com.melvovo.app.action.WEEK_WIDGET_PREVIOUS_WEEK";
	public static final String WEEK_WIDGET_NEXT_WEEK_ACTION = "com.melvovo.app.action.WEEK_WIDGET_NEXT_WEEK";
	public static final String WEEK_WIDGET_ADD_TASK_ACTION = "com.melvovo.app.action.WEEK_WIDGET_ADD_TASK";
	public static final String WEEK_WIDGET_DAY1_ACTION = "com.melvovo.app.action.WEEK_WIDGET_DAY1";
	public static final String WEEK_WIDGET_DAY2_ACTION = "com.melvovo.app.action.WEEK_WIDGET_DAY2";
	public static final String WEEK_WIDGET_DAY3_ACTION = "com.melvovo.app.action.WEEK_WIDGET_DAY3";
	public static final String WEEK_WIDGET_DAY4_ACTION = "com.melvovo.app.action.WEEK_WIDGET_DAY4";
	public static final String WEEK_WIDGET_DAY5_ACTION = "com.melvovo.app.action.WEEK_WIDGET_DAY5";
	public static final String WEEK_WIDGET_DAY6_ACTION = "com.melvovo.app.action.WEEK_WIDGET_DAY6";
	public static final String WEEK_WIDGET_DAY7_ACTION = "com.melvovo.app.action.WEEK_WIDGET_DAY7";
	public static final String WEEK_WIDGET_COMPLETE_TASK_ACTION = "com.melvovo.app.action.WEEK_WIDGET_COMPLETE_TASK";
	public static final String WEEK_WIDGET_COLLECT_BOX_ACTION = "com.melvovo.app.action.WEEK_WIDGET_COLLECT_BOX";
	public static final String WEEK_WIDGET_RELOAD_ACTION = "com.melvovo.app.action.WEEK_WIDGET_RELOAD";

	// ==================== Intent 参数 ====================

	// 新建任务的日期（日期、"收集箱"、"将来也许" 或 "委托等待"）
	public static final String TASK_DATE_EXTRA = "com.melvovo.app.extra.TASK_DATE";
	public static final String NEW_TASK_DATE = TASK_DATE_EXTRA;
	public static final String TASK_START_ITEM = TASK_DATE_EXTRA;
	public static final String EXTRA_TASK_START_ITEM = TASK_DATE_EXTRA;
	// 新建任务的四象限
	public static final String TASK_PRIORITY_EXTRA = "com.melvovo.app.extra.TASK_PRIORITY";
	public static final String EXTRA_TASK_FOUR_TIME = TASK_PRIORITY_EXTRA;
	public static final String TASK_QUADRANT_EXTRA = TASK_PRIORITY_EXTRA;
	// 新建任务所属项目、场景、分类
	public static final String TASK_PROJECT_EXTRA = "com.melvovo.app.extra.TASK_PROJECT";
	public static final String PROJECT_EXTRA_KEY = TASK_PROJECT_EXTRA;
	public static final String TASK_SCENE_EXTRA = "com.melvovo.app.extra.TASK_SCENE";
	public static final String SCENE_SERIALIZABLE = TASK_SCENE_EXTRA;
	public static final String TASK_LABEL_EXTRA = "com.melvovo.app.extra.TASK_LABEL";
	public static final String SECOND_LABEL_KEY = TASK_LABEL_EXTRA;
	public static final String PROJECT_NAME_EXTRA = "com.melvovo.app.extra.PROJECT_NAME";
	public static final String SCENE_NAME_EXTRA = "com.melvovo.app.extra.SCENE_NAME";

	// 晨间日记日期
	public static final String MD_CREATE_TIME = "com.melvovo.app.extra.MD_CREATE_TIME";
	public static final String EXTRA_CREATE_TIME = MD_CREATE_TIME;
	public static final String DIARY_DATE_KEY = MD_CREATE_TIME;

	// 分享任务列表图片
	public static final String SHARE_PIC_TITLE = "intent_flag_title";
	public static final String SHARE_PIC_TASK_LIST = "intent_flag_list";

	// 图表操作参数及取值（每个图表一组取值）
	public static final String EXTRA_CHART_OPTION = "com.melvovo.app.extra.CHART_OPTION";
	public static final String EXTRA_SHARE_TYPE = EXTRA_CHART_OPTION;
	public static final String CHART_OPERATION_TYPE = EXTRA_CHART_OPTION;
	public static final String CHART_ACTION_EXTRA = EXTRA_CHART_OPTION;
	public static final String EXTRA_CHART_OPERATION = EXTRA_CHART_OPTION;
	public static final String PRIMARY_CHART_SAVE_TO_ALBUM = "PRIMARY_CHART_SAVE_TO_ALBUM";
	public static final String SHARE_TYPE_SAVE_GALLERY = PRIMARY_CHART_SAVE_TO_ALBUM;
	public static final String PRIMARY_CHART_SHARE = "PRIMARY_CHART_SHARE";
	public static final String SHARE_TYPE_SEND = PRIMARY_CHART_SHARE;
	public static final String MIDDLE_CHART_SAVE_TO_ALBUM = "MIDDLE_CHART_SAVE_TO_ALBUM";
	public static final String CHART_EXPORT_IMAGE = MIDDLE_CHART_SAVE_TO_ALBUM;
	public static final String CHART_SAVE_TO_ALBUM = MIDDLE_CHART_SAVE_TO_ALBUM;
	public static final String MIDDLE_CHART_SHARE = "MIDDLE_CHART_SHARE";
	public static final String CHART_SHARE_IMAGE = MIDDLE_CHART_SHARE;
	public static final String MIDDLE_CHART_EXPAND_GROUPS = "MIDDLE_CHART_EXPAND_GROUPS";
	public static final String CHART_EXPAND_ALL = MIDDLE_CHART_EXPAND_GROUPS;
	public static final String MIDDLE_CHART_COLLAPSE_GROUPS = "MIDDLE_CHART_COLLAPSE_GROUPS";
	public static final String CHART_COLLAPSE_ALL = MIDDLE_CHART_COLLAPSE_GROUPS;
	public static final String HIGH_CHART_SAVE_TO_ALBUM = "HIGH_CHART_SAVE_TO_ALBUM";
	public static final String CHART_ACTION_SAVE = HIGH_CHART_SAVE_TO_ALBUM;
	public static final String CHART_ACTION_SAVE_TO_ALBUM = HIGH_CHART_SAVE_TO_ALBUM;
	public static final String HIGH_CHART_SHARE = "HIGH_CHART_SHARE";
	public static final String CHART_ACTION_SHARE = HIGH_CHART_SHARE;
	public static final String HIGH_CHART_EXPAND_GROUPS = "HIGH_CHART_EXPAND_GROUPS";
	public static final String CHART_ACTION_EXPAND_ALL = HIGH_CHART_EXPAND_GROUPS;
	public static final String HIGH_CHART_COLLAPSE_GROUPS = "HIGH_CHART_COLLAPSE_GROUPS";
	public static final String CHART_ACTION_COLLAPSE_ALL = HIGH_CHART_COLLAPSE_GROUPS;
	public static final String BALANCE_CHART_SAVE_TO_ALBUM = "BALANCE_CHART_SAVE_TO_ALBUM";
	public static final String CHART_OPERATION_EXPORT_IMAGE = BALANCE_CHART_SAVE_TO_ALBUM;
	public static final String CHART_OPERATION_SAVE_TO_ALBUM = BALANCE_CHART_SAVE_TO_ALBUM;
	public static final String BALANCE_CHART_SHARE = "BALANCE_CHART_SHARE";
	public static final String CHART_OPERATION_SHARE_IMAGE = BALANCE_CHART_SHARE;
	public static final String BALANCE_CHART_EXPAND_GROUPS = "BALANCE_CHART_EXPAND_GROUPS";
	public static final String CHART_OPERATION_EXPAND_ALL = BALANCE_CHART_EXPAND_GROUPS;
	public static final String BALANCE_CHART_COLLAPSE_GROUPS = "BALANCE_CHART_COLLAPSE_GROUPS";
	public static final String CHART_OPERATION_COLLAPSE_ALL = BALANCE_CHART_COLLAPSE_GROUPS;

	// 番茄钟状态序号（广播参数，也存入倒计时配置）
	public static final String TOMATO_STATE = "com.melvovo.app.extra.TOMATO_STATE";
	public static final String TOMATO_STATE_EXTRA = TOMATO_STATE;
	public static final String TOMATO_STATE_KEY = TOMATO_STATE;
	public static final String TOMATO_TIME_EXTRA = "com.melvovo.app.extra.TOMATO_TIME";
	// 计时通知栏显示/取消
	public static final String NOTIFICATION_SHOW_EXTRA = "com.melvovo.app.extra.NOTIFICATION_SHOW";
	public static final String TIMER_START = NOTIFICATION_SHOW_EXTRA;
	public static final String NOTIFICATION_CANCEL_EXTRA = "com.melvovo.app.extra.NOTIFICATION_CANCEL";
	public static final String TIMER_STOP = NOTIFICATION_CANCEL_EXTRA;
	public static final String NOTIFICATION_RESERVED_EXTRA = "com.melvovo.app.extra.NOTIFICATION_RESERVED";
	public static final String NOTIFICATION_SPARE_EXTRA = "com.melvovo.app.extra.NOTIFICATION_SPARE";
	public static final String STOP_TIMER_KEY = "com.melvovo.app.extra.STOP_TIMER";
	// 保存任务后的执行方式：0 计时，1 番茄钟
	public static final String SAVE_TASK_EXEC_MODE = "com.melvovo.app.extra.SAVE_TASK_EXEC_MODE";
	public static final String SAVE_EXEC_TYPE = SAVE_TASK_EXEC_MODE;
	// 提醒延时结果
	public static final String REMIND_DELAY_TIME = "com.melvovo.app.extra.REMIND_DELAY_TIME";
	public static final String DELAY_RESULT_EXTRA = REMIND_DELAY_TIME;
	// 提醒设置引导页类型
	public static final String REMIND_GUIDE_TYPE = "com.melvovo.app.extra.REMIND_GUIDE_TYPE";
	public static final String SETTINGS_TYPE_KEY = REMIND_GUIDE_TYPE;
	// 网格日历小部件的日期
	public static final String GRID_TASK_DATE = "com.melvovo.app.extra.GRID_DATE";
	public static final String TASK_PLAN_EXTRA = "com.melvovo.app.extra.TASK_PLAN";
	public static final String EXTRA_FROM_FLAG = "com.melvovo.app.extra.FROM_FLAG";

	// ==================== SharedPreferences 文件名 ====================

	/** 应用设置文件：以下各名称读写的是同一批配置项，因此为同一个文件 */
	public static final String PREFS_NAME = "sp_app_settings";
	public static final String PREFERENCES_NAME = PREFS_NAME;
	public static final String REMINDER_PREFS_NAME = PREFS_NAME;
	public static final String REMINDER_SETTINGS_PREFS = PREFS_NAME;
	public static final String SP_NAME = PREFS_NAME;
	public static final String SETTINGS_PREFS = PREFS_NAME;
	public static final String SETTINGS_PREFS_NAME = PREFS_NAME;
	public static final String GENERAL_SETTINGS_PREFS = PREFS_NAME;
	public static final String SP_APP_SETTINGS = PREFS_NAME;
	public static final String OPT_APP_SETTINGS_PREFS = PREFS_NAME;
	public static final String FAST_TASK_NOTIFICATION_PREFS = PREFS_NAME;
	public static final String TARGET_PREFS_NAME = PREFS_NAME;
	public static final String CHART_TARGET_PREFS = PREFS_NAME;
	public static final String SHARED_PREFERENCES_NAME = PREFS_NAME;
	public static final String SHARED_PREFS_NAME = PREFS_NAME;
	public static final String CONFIG_PREFS = PREFS_NAME;
	public static final String CHART_OPTION_PREFS = PREFS_NAME;
	public static final String CHART_PREFS_NAME = PREFS_NAME;
	public static final String CHART_DATE_PREFS = PREFS_NAME;
	public static final String USER_SP_NAME = PREFS_NAME;
	public static final String APP_PREFS_NAME = PREFS_NAME;
	public static final String MORNING_DIARY_PREFS = PREFS_NAME;
	public static final String MD_PREFS_NAME = PREFS_NAME;
	public static final String MD_PREFERENCES = PREFS_NAME;
	public static final String MD_SETTINGS = PREFS_NAME;
	public static final String MD_SETTING_PREFS = PREFS_NAME;
	// 其他配置文件
	public static final String EXIT_CONFIRM_PREFS = "sp_exit_confirm";
	public static final String TIME_FILTER_PREFS = "sp_time_filter";
	public static final String MAIN_PREFS_NAME = "sp_main";
	public static final String TOMATO_PREFS_NAME = "sp_tomato";
	public static final String TASK_PREFS_NAME = "sp_task";
	public static final String SP_PREFERENCE_SETTINGS = PREFS_NAME; // 偏好设置的快速添加开关由今日待办在应用设置文件中读取
	public static final String TIMESHAFT_PREFS_NAME = "sp_timeshaft";
	public static final String REMIND_GUIDE_PREFS_NAME = "sp_remind_guide";
	public static final String GUIDE_PREFS_NAME = "sp_add_task_guide";
	public static final String GUIDE_PREFS = "sp_task_box_guide";
	public static final String GUIDE_LESSON_PREFS = "sp_chart_guide";
	public static final String GUIDE_CONFIG_PREFS = "sp_guide_config";
	public static final String PREF_GLOBAL_SHMPER_VAL = "sp_classify_guide";
	public static final String USER_PREFS_NAME = "sp_user";
	// 退出登录与清除本地数据时清空这两个文件：首次拉取数据的标记（TASK_PREFS_NAME）随之清除，再次登录时重新拉取
	public static final String DATA_PREFS_NAME = TASK_PREFS_NAME;
	public static final String TIME_CYCLE_PREFS = TASK_PREFS_NAME;
	public static final String SWITCH_PREFS = "sp_switch";

	// ==================== SharedPreferences 配置项 ====================

	// 主题
	public static final String THEME_KEY = "THEME_KEY";
	// 登录状态
	public static final String IS_LOGIN = "IS_LOGIN";
	public static final String IS_LOGIN_KEY = IS_LOGIN;
	public static final String KEY_LOGIN_STATE = IS_LOGIN;

	// 背景声：开关与声音（"0"~"4" 内置声音，其他为自定义声音路径）
	public static final String TOMATO_WORK_RINGTONE_ENABLED_KEY = "TOMATO_WORK_RINGTONE_ENABLED_KEY";
	public static final String WORK_BKMUSIC_ENABLED = TOMATO_WORK_RINGTONE_ENABLED_KEY;
	public static final String WORK_SOUND_ENABLED = TOMATO_WORK_RINGTONE_ENABLED_KEY;
	public static final String TOMATO_REST_RINGTONE_ENABLED_KEY = "TOMATO_REST_RINGTONE_ENABLED_KEY";
	public static final String REST_BKMUSIC_ENABLED = TOMATO_REST_RINGTONE_ENABLED_KEY;
	public static final String REST_SOUND_ENABLED = TOMATO_REST_RINGTONE_ENABLED_KEY;
	public static final String TASK_RINGTONE_ENABLED_KEY = "TASK_RINGTONE_ENABLED_KEY";
	public static final String TOMATO_WORK_RINGTONE_KEY = "TOMATO_WORK_RINGTONE_KEY";
	public static final String WORK_BKMUSIC_SOUND = TOMATO_WORK_RINGTONE_KEY;
	public static final String TOMATO_REST_RINGTONE_KEY = "TOMATO_REST_RINGTONE_KEY";
	public static final String REST_BKMUSIC_SOUND = TOMATO_REST_RINGTONE_KEY;
	public static final String TASK_RINGTONE_KEY = "TASK_RINGTONE_KEY";

	// 提醒：铃声、震动、常驻通知栏
	public static final String TASK_REMIND_KEY = "TASK_REMIND_KEY";
	public static final String RING_ENABLED_KEY = TASK_REMIND_KEY;
	public static final String KEY_SOUND_ENABLED = TASK_REMIND_KEY;
	public static final String LONG_VIBRATE_KEY = "LONG_VIBRATE_KEY";
	public static final String KEY_VIBRATE = LONG_VIBRATE_KEY;
	public static final String RINGTONE_PATH_KEY = "RINGTONE_PATH_KEY";
	public static final String KEY_RINGTONE_URI = RINGTONE_PATH_KEY;
	public static final String TASK_RINGTONE_TITLE = "TASK_RINGTONE_TITLE";
	public static final String TOMATO_CLOCK_REMIND_KEY = "TOMATO_CLOCK_REMIND_KEY";
	public static final String TOMATO_RINGTONE_TITLE = "TOMATO_RINGTONE_TITLE";
	public static final String TOMATO_RINGTONE_URI = "TOMATO_RINGTONE_URI";
	public static final String REMINDER_ONGOING_KEY = "REMINDER_ONGOING_KEY";
	public static final String TASK_OPT_VOICE_ENABLED = "TASK_OPT_VOICE_ENABLED";
	public static final String DEFAULT_REMINDER_ENABLED_KEY = "DEFAULT_REMINDER_ENABLED_KEY";
	public static final String OPEN_STALL_GUIDE_KEY = "OPEN_STALL_GUIDE_KEY";
	public static final String SYSTEM_CALENDAR_SYNC_KEY = "SYSTEM_CALENDAR_SYNC_KEY";

	// 每日任务推送与晨间日记提醒（时间为 "HH:mm"）
	public static final String DAILY_TASK_INFO_ENABLED_KEY = "DAILY_TASK_INFO_ENABLED_KEY";
	public static final String DAILY_TASK_REMIND_KEY = DAILY_TASK_INFO_ENABLED_KEY;
	public static final String DAILY_TASK_INFO_TIME_KEY = "DAILY_TASK_INFO_TIME_KEY";
	public static final String MORNING_DIARY_ENABLED_KEY = "MORNING_DIARY_ENABLED_KEY";
	public static final String MORNING_DIARY_TIME_KEY = "MORNING_DIARY_TIME_KEY";

	// 新建任务默认值
	public static final String DEFAULT_TASK_STATE = "DEFAULT_TASK_STATE";
	public static final String DEFAULT_TASK_DONE_KEY = DEFAULT_TASK_STATE;
	public static final String PREF_ADD_AS_COMPLETED = DEFAULT_TASK_STATE;
	public static final String DEFAULT_TASK_DATE = "DEFAULT_TASK_DATE";
	public static final String DEFAULT_DATE_KEY = DEFAULT_TASK_DATE;
	public static final String PREF_DEFAULT_CREATE_TIME = DEFAULT_TASK_DATE;
	public static final String DEFAULT_TASK_FOUR_TIME = "DEFAULT_TASK_FOUR_TIME";
	public static final String DEFAULT_PRIORITY_KEY = DEFAULT_TASK_FOUR_TIME;
	public static final String PREF_DEFAULT_TASK4TIME = DEFAULT_TASK_FOUR_TIME;
	public static final String DEFAULT_TASK_CLASSIFY = "DEFAULT_TASK_CLASSIFY";
	public static final String DEFAULT_LABEL_KEY = DEFAULT_TASK_CLASSIFY;

	// 每日目标个数
	public static final String TARGET_TASK_NUM_KEY = "TARGET_TASK_NUM_KEY";
	public static final String DAILY_TARGET_KEY = TARGET_TASK_NUM_KEY;
	public static final String MAX_STEP_NUMBER = TARGET_TASK_NUM_KEY;
	public static final String TARGET_TOMATO_NUM_KEY = "TARGET_TOMATO_NUM_KEY";
	public static final String TOMATO_DAILY_TARGET = TARGET_TOMATO_NUM_KEY;
	public static final String TARGET_TIME_RECORD_NUM_KEY = "TARGET_TIME_RECORD_NUM_KEY";
	public static final String DAILY_TARGET_COUNT_KEY = TARGET_TIME_RECORD_NUM_KEY;

	// 图表：当前图表与各图表日期范围（"开始-结束"）
	public static final String SELECTED_CHART_TYPE = "SELECTED_CHART_TYPE";
	public static final String PRIMARY_CHART_DATE_RANGE = "PRIMARY_CHART_DATE_RANGE";
	public static final String CHART_DATE_RANGE_KEY = PRIMARY_CHART_DATE_RANGE;
	public static final String MIDDLE_CHART_DATE_RANGE = "MIDDLE_CHART_DATE_RANGE";
	public static final String HIGH_CHART_DATE_RANGE = "HIGH_CHART_DATE_RANGE";
	public static final String SELECTED_DATE_RANGE = HIGH_CHART_DATE_RANGE;
	public static final String BALANCE_CHART_DATE_RANGE = "BALANCE_CHART_DATE_RANGE";
	public static final String KEY_DATE_RANGE = BALANCE_CHART_DATE_RANGE;

	// 任务排序/分组方式
	public static final String SORT_METHOD_KEY = "SORT_METHOD_KEY";
	public static final String SORT_TYPE_KEY = SORT_METHOD_KEY;
	public static final String GROUP_MODE = SORT_METHOD_KEY;

	// 晨间日记模块显示开关（设置对话框第 n 类第 m 项 = 第 n 个模块页的第 m 个模块）
	public static final String MD_TYPE1_OPTION1 = "MD_TYPE1_OPTION1";
	public static final String MD_MODULE1_VISIBLE = MD_TYPE1_OPTION1;
	public static final String MD_TYPE1_OPTION2 = "MD_TYPE1_OPTION2";
	public static final String MD_MODULE2_VISIBLE = MD_TYPE1_OPTION2;
	public static final String MD_TYPE2_OPTION1 = "MD_TYPE2_OPTION1";
	public static final String MD02_MODULE1_SHOWN = MD_TYPE2_OPTION1;
	public static final String MD_TYPE2_OPTION2 = "MD_TYPE2_OPTION2";
	public static final String MD02_MODULE2_SHOWN = MD_TYPE2_OPTION2;
	public static final String MD_TYPE3_OPTION1 = "MD_TYPE3_OPTION1";
	public static final String MD03_MODULE1_VISIBLE = MD_TYPE3_OPTION1;
	public static final String MD_TYPE3_OPTION2 = "MD_TYPE3_OPTION2";
	public static final String MD03_MODULE2_VISIBLE = MD_TYPE3_OPTION2;
	public static final String MD_TYPE3_OPTION3 = "MD_TYPE3_OPTION3";
	public static final String MD03_MODULE3_VISIBLE = MD_TYPE3_OPTION3;
	public static final String MD_TYPE4_OPTION1 = "MD_TYPE4_OPTION1";
	public static final String MD04_MODULE1_VISIBLE = MD_TYPE4_OPTION1;
	public static final String MD_TYPE4_OPTION2 = "MD_TYPE4_OPTION2";
	public static final String MD04_MODULE2_VISIBLE = MD_TYPE4_OPTION2;
	public static final String MD_TYPE4_OPTION3 = "MD_TYPE4_OPTION3";
	public static final String MD04_MODULE3_VISIBLE = MD_TYPE4_OPTION3;
	public static final String MD_TYPE4_OPTION4 = "MD_TYPE4_OPTION4";
	public static final String MD04_MODULE4_VISIBLE = MD_TYPE4_OPTION4;
	public static final String MD_TYPE5_OPTION1 = "MD_TYPE5_OPTION1";
	public static final String MD05_MODULE1_VISIBLE = MD_TYPE5_OPTION1;
	public static final String MD_TYPE5_OPTION2 = "MD_TYPE5_OPTION2";
	public static final String MD05_MODULE2_VISIBLE = MD_TYPE5_OPTION2;
	public static final String MD_TYPE5_OPTION3 = "MD_TYPE5_OPTION3";
	public static final String MD05_MODULE3_VISIBLE = MD_TYPE5_OPTION3;
	public static final String MD_TYPE5_OPTION4 = "MD_TYPE5_OPTION4";
	public static final String MD05_MODULE4_VISIBLE = MD_TYPE5_OPTION4;
	public static final String MD_TYPE6_OPTION1 = "MD_TYPE6_OPTION1";
	public static final String MD06_MODULE1_SHOW = MD_TYPE6_OPTION1;
	public static final String MD_TYPE6_OPTION2 = "MD_TYPE6_OPTION2";
	public static final String MD06_MODULE2_SHOW = MD_TYPE6_OPTION2;
	public static final String MD_TYPE6_OPTION3 = "MD_TYPE6_OPTION3";
	public static final String MD06_MODULE3_SHOW = MD_TYPE6_OPTION3;
	public static final String MD_TYPE7_OPTION1 = "MD_TYPE7_OPTION1";
	public static final String KEY_SHOW_MD_MODULE = MD_TYPE7_OPTION1;
	public static final String MD_TYPE8_OPTION1 = "MD_TYPE8_OPTION1";
	public static final String PREF_SHOW_MODULE = MD_TYPE8_OPTION1;
	// 晨间日记样式
	public static final String MORNING_DIARY_FORMAT_KEY = "MORNING_DIARY_FORMAT_KEY";
	public static final String MORNING_DIARY_MODEL_KEY = MORNING_DIARY_FORMAT_KEY;

	// 番茄钟与计时
	public static final String KEEP_SCREEN_ON = "KEEP_SCREEN_ON";
	public static final String PREF_KEEP_SCREEN_ON = KEEP_SCREEN_ON;
	public static final String KEY_USER_LEVEL_ENABLED = "KEY_USER_LEVEL_ENABLED";
	public static final String PREF_TOMATO_SCORE_ENABLED = KEY_USER_LEVEL_ENABLED;
	public static final String CANCEL_OPTION_KEY = "CANCEL_OPTION_KEY";
	public static final String SHAKE_ACTION_KEY = "SHAKE_ACTION_KEY";

	// 常驻通知栏
	public static final String FAST_TASK_NOTIFICATION_KEY = "FAST_TASK_NOTIFICATION_KEY";
	public static final String NOTIFICATION_ENABLED_KEY = FAST_TASK_NOTIFICATION_KEY;

	// 其他配置项
	public static final String EXIT_CONFIRM_KEY = "EXIT_CONFIRM_KEY";
	public static final String GOOD_COMMENT_SHOWN_KEY = "GOOD_COMMENT_SHOWN_KEY";
	public static final String LAUNCH_COUNT_KEY = "LAUNCH_COUNT_KEY";
	public static final String USER_GUIDE_DIALOG_CLOSED_KEY = "USER_GUIDE_DIALOG_CLOSED_KEY";
	public static final String VIP_ACTIVITY_DIALOG_SHOWN_KEY = "VIP_ACTIVITY_DIALOG_SHOWN_KEY";
	public static final String OPT_APP_FLAG_KEY = "OPT_APP_FLAG_KEY";
	public static final String LEFT_MENU_TASK_MODEL_KEY = "LEFT_MENU_TASK_MODEL_KEY";
	public static final String TIME_FILTER_KEY = "TIME_FILTER_KEY";
	public static final String HAS_SHARED_APP = "HAS_SHARED_APP";
	public static final String REMIND_NOTICE_SHOWN = "REMIND_NOTICE_SHOWN";
	public static final String FAST_TIME_LOADED_KEY = "FAST_TIME_LOADED_KEY";
	public static final String TODAY_TIPS_SHOWN = "TODAY_TIPS_SHOWN";
	public static final String TASK_NOT_REMIND_SHOWN_KEY = "TASK_NOT_REMIND_SHOWN_KEY";
	public static final String SHOW_TASK_DESC_KEY = "SHOW_TASK_DESC_KEY";
	public static final String UNDO_OPERATION_KEY = "UNDO_OPERATION_KEY";
	public static final String PREF_QUICK_ADD_TASK = "PREF_QUICK_ADD_TASK";
	public static final String PREF_SAVED_INDEX = "PREF_SAVED_INDEX";
	public static final String KEY_PSL02_ON = "KEY_PSL02_ON";
	public static final String KEY_PSL03_ON = "KEY_PSL03_ON";
	public static final String KEY_PSL04_ON = "KEY_PSL04_ON";
	public static final String KEY_PSL05_ON = "KEY_PSL05_ON";
	public static final String KEY_PSL06_ON = "KEY_PSL06_ON";
	public static final String CALENDAR_TYPE_VISIBLE = "CALENDAR_TYPE_VISIBLE";
	public static final String SELECTED_CALENDAR_TAB = "SELECTED_CALENDAR_TAB";

	// ==================== 数据表名（与各 Dao 的 TABLENAME 一致） ====================

	public static final String TASKS_TABLE_NAME = "TASKS";
	public static final String mdContentTableName = "MDCONTENT";
	public static final String DIARY_TABLE_NAME = mdContentTableName;
	public static final String PROJECT_TABLE_NAME = "PROJECT";
	public static final String SCENE_TABLE_NAME = "SCENE";
	public static final String TIME_LINE_TABLE_NAME = "TIME_LINE";
	public static final String SUB_TASK_TABLE_NAME = "SUB_TASK";
	public static final String TABLE_WHEEL_VIEW_DATA = "WHEEL_VIEW_DATA";

	// ==================== 日期格式 ====================

	/** 任务日期，如 2024/05/01 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
	/** 提醒时间与时间比较，如 2024/05/01 09:30 */
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	public static final SimpleDateFormat TASK_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
	/** 时间轴记录的存储格式，如 2024/05/01 09:30:00 */
	public static final SimpleDateFormat TIMELINE_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	// ==================== 其他常量 ====================

	// 手势滑动的最小距离和速度
	public static final int FLING_MIN_DISTANCE = 100;
	public static final int FLING_MIN_VELOCITY = 200;
	/** 一周七天的圆环标签 */
	public static final String[] CIRCLE_LABELS = { "一", "二", "三", "四", "五", "六", "日" };
	/** 当前工作类型：计时（WorkState.workType） */
	public static final Integer WORK_TYPE_TIME_RECORD = 0;
	// 添加项目页面的来源
	public static final String INTENT_SOURCE_ADD_PROJECT = "com.melvovo.app.add_project_intent";
	public static final String INTENT_SOURCE_PROJECT_SETTING = "com.melvovo.app.project_setting_intent";
	/** 项目视图的存图操作 */
	public static final String SAVE_PHOTOS = "save_photos";
	/** 摇一摇操作是否停用 */
	public static final boolean SHAKE_ACTION_DISABLED = false;

	// ==================== 运行时状态 ====================

	/** 主界面的侧滑菜单，由 MainActivity 设置 */
	public static SlidingMenu slidingMenu;
	public static SlidingMenu SLIDING_MENU;

	public static boolean isAddTaskOpen = false;
	public static boolean isLockShowing = false;
	public static boolean isReminderShowing = false;
	public static boolean tomatoScreenShowing = false;
	public static boolean isTimeLineReminderShowing = false;
	public static boolean p = false;
	/** 网格日历小部件是否显示系统日历事件 */
	public static boolean showSystemCalendar = false;
	/** 系统日历 id 与是否显示 */
	public static Map<String, Boolean> calendarVisibleMap = new HashMap<String, Boolean>();
	/** 晨间日记列表当前年月，如 2024/05 */
	public static String currentYearMonth = new SimpleDateFormat("yyyy/MM").format(new Date());
	public static int diaryState = 0;

	// 桌面小部件 id
	public static int GRID_CALENDAR_WIDGET_ID = 0;
	public static int TASK_LIST_WIDGET_ID = 0;
	public static int weekWidgetId = 0;

	// ==================== 番茄钟状态 ====================

	public enum TomatoClockState {
		TOMATO_ON_WORKING, TOMATO_ON_SHORT_REST, TOMATO_ON_LONG_REST, TOMATO_ON_STOP, TOMATO_ON_TIME_OUT
	}
}
