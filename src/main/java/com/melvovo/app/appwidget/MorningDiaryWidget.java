/*
 * Home-screen widget that shows one day's morning diary entry: a date heading, nine titled
 * sections filled from the greenDAO database, and buttons to step back or forward a day, return to
 * today, open the diary list or open one section's activity. Each widget instance keeps its own
 * shown date in shared preferences under a key suffixed with its id. Every redraw goes through
 * updateWidget, which saves or loads that date, fills the views, rebinds all clicks and pushes the
 * result. Button taps come back to this same provider as update broadcasts carrying a command
 * extra, which onReceive dispatches. onUpdate redraws every instance and arms an alarm for the
 * next local midnight; that alarm's broadcast calls refreshAll and so onUpdate again, which
 * re-arms it each day.
 */
package com.melvovo.app.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.RemoteViews;

import com.melvovo.app.R;
import com.melvovo.app.activity.MD01Activity;
import com.melvovo.app.activity.MD02Activity;
import com.melvovo.app.activity.MD03Activity;
import com.melvovo.app.activity.MD04Activity;
import com.melvovo.app.activity.MD05Activity;
import com.melvovo.app.activity.MD06Activity;
import com.melvovo.app.activity.MD07Activity;
import com.melvovo.app.activity.MD08Activity;
import com.melvovo.app.activity.MD09Activity;
import com.melvovo.app.activity.MoringDiaryActivity;
import com.melvovo.app.entity.MDContent;
import com.melvovo.app.entity.MDContentDao;
import com.melvovo.app.entity.MDTitle;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.AppContextHolder;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Keeps no instance state: the shown date lives in preferences per widget id, and the only shared
 * in-memory state is the two static fields below.
 */
public class MorningDiaryWidget extends AppWidgetProvider {
    public static final String TAG = "MorningDiaryWidget";
    /**
     * Extra key naming the click command; the five CMD_ values below are the only values acted on,
     * and system update broadcasts, which lack this extra, match none of the command branches.
     */
    public static final String CMD_EXTRA = "WIDGET_CMD";
    public static final String CMD_PREV_DAY = "PREV_DAY";
    public static final String CMD_NEXT_DAY = "NEXT_DAY";
    public static final String CMD_GO_TODAY = "GO_TODAY";
    public static final String CMD_OPEN = "OPEN";
    public static final String CMD_GRID = "GRID";
    /**
     * Extra holding the 1-based section number, 1 to 9, sent with CMD_GRID taps.
     */
    public static final String EXTRA_GRID_INDEX = "GRID_INDEX";
    /**
     * Action of the explicit broadcast the midnight alarm sends back to this provider.
     */
    public static final String ACTION_DAILY_REFRESH = "com.melvovo.app.MD_WIDGET_DAILY_REFRESH";
    
    public static final String PREFS_NAME = "MorningDiaryWidgetPrefs";
    /**
     * Prefix of the per-widget preference key; the full key is this plus an underscore and the
     * widget id, e.g. currentDate_42 for widget 42.
     */
    public static final String KEY_CURRENT_DATE = "currentDate";

    /**
     * Shared by all methods; yyyy/MM/dd is the form of the dates saved in preferences and the
     * exact string compared for equality with the CreateTime column in fillContent.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Scratch calendar reused by the day-stepping methods; each use resets it with setTime before
     * adding, so its earlier value never matters.
     */
    public static Calendar CALENDAR = Calendar.getInstance();

    /**
     * Wraps an explicit broadcast for a click; FLAG_UPDATE_CURRENT refreshes the extras of an
     * existing PendingIntent with the same request code, and Android 12 and later require a
     * mutability flag, hence FLAG_IMMUTABLE there.
     */
    private PendingIntent createPendingBroadcast(Context context, int requestCode, Intent intent) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    // 格式化标题
    private String formatTitle(String dateStr) {
        // Builds the heading: the fixed today heading when dateStr equals today's formatted date,
        // month and day when the year matches today's, otherwise year, month and day. The parts
        // are used as written, so a month of 03 stays 03. A string that fails to parse, or does
        // not split into three parts, yields the generic heading.
        try {
            // Parsed only to validate; a ParseException jumps to the catch and the generic
            // heading.
            DATE_FORMAT.parse(dateStr);
            String today = DATE_FORMAT.format(new Date());
            if (dateStr.equals(today)) {
                return "晨间日记 - 今天";
            }
            // 格式化为中文日期
            String[] parts = dateStr.split("/");
            if (parts.length == 3) {
                // The year check compares the first parts as strings.
                String[] todayParts = DATE_FORMAT.format(new Date()).split("/");
                if (parts[0].equals(todayParts[0])) {
                    return parts[1] + "月" + parts[2] + "日";
                } else {
                    return parts[0] + "年" + parts[1] + "月" + parts[2] + "日";
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return "晨间日记";
    }

    /**
     * Returns the date this widget last showed; on first use, or once its key is gone, it seeds
     * and stores today's date so later prev/next steps start from today.
     */
    private String loadCurrentDate(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_CURRENT_DATE + "_" + appWidgetId, null);
        if (saved == null) {
            saved = DATE_FORMAT.format(new Date());
            saveCurrentDate(context, appWidgetId, saved);
        }
        return saved;
    }

    /**
     * Joins the non-null, non-empty values with single spaces, e.g. ("a", null, "", "b") gives "a
     * b"; if all are empty the result is an empty string and the cell shows blank.
     */
    private String joinNonEmpty(String... vals) {
        StringBuilder sb = new StringBuilder();
        for (String v : vals) {
            if (v == null || v.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(v);
        }
        return sb.toString();
    }

    /**
     * Jumps to the real current date whatever was saved; updateWidget then stores it.
     */
    private void showToday(Context context, int appWidgetId) {
        String todayStr = DATE_FORMAT.format(new Date());
        AppWidgetManager aWM = AppWidgetManager.getInstance(context);
        updateWidget(context, aWM, appWidgetId, todayStr);
    }

    /**
     * Steps the saved date by one day through the shared calendar, which rolls months and years
     * over, so the last day of a month becomes the first of the next. If the saved string fails to
     * parse, the exception is swallowed and the widget is left as it was.
     */
    private void showNextDay(Context context, int appWidgetId) {
        String currentDateStr = loadCurrentDate(context, appWidgetId);
        try {
            Date currentDate = DATE_FORMAT.parse(currentDateStr);
            CALENDAR.setTime(currentDate);
            CALENDAR.add(Calendar.DATE, 1);
            String newDateStr = DATE_FORMAT.format(CALENDAR.getTime());
            AppWidgetManager aWM = AppWidgetManager.getInstance(context);
            updateWidget(context, aWM, appWidgetId, newDateStr);
        } catch (Exception e) {
        }
    }

    /**
     * Mirror of showNextDay with a step of minus one; updateWidget saves the new date, so repeated
     * taps keep stepping back.
     */
    private void showPrevDay(Context context, int appWidgetId) {
        String currentDateStr = loadCurrentDate(context, appWidgetId);
        try {
            Date currentDate = DATE_FORMAT.parse(currentDateStr);
            CALENDAR.setTime(currentDate);
            CALENDAR.add(Calendar.DATE, -1);
            String newDateStr = DATE_FORMAT.format(CALENDAR.getTime());
            AppWidgetManager aWM = AppWidgetManager.getInstance(context);
            updateWidget(context, aWM, appWidgetId, newDateStr);
        } catch (Exception e) {
        }
    }

    /**
     * Fills the nine title and content cells for dateStr. Titles come from the first row of the
     * title table, falling back to built-in defaults only when an entry exists; content comes from
     * the first entry whose CreateTime equals dateStr and whose SyncFlag is not D.
     */
    private void fillContent(Context context, RemoteViews views, String dateStr) {
        // Both DAOs are taken from the application context holder rather than from the context
        // passed in.
        MDContentDao mdContentDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getMDContentDao();
        List<MDTitle> MDTitles = MyApplication.getDaoSession(AppContextHolder.getContext()).getMDTitleDao().loadAll();
        MDTitle mdTitle = null;
        // Only the first title row is used; an empty table leaves mdTitle null.
        if (MDTitles.size() > 0) {
            mdTitle = MDTitles.get(0);
        } else {
            mdTitle = null;
        }
        // 先获取列表，尝试查找当天日期的记录
        QueryBuilder queryBuilder = mdContentDao.queryBuilder();
        queryBuilder.where(MDContentDao.Properties.CreateTime.eq(dateStr),
                MDContentDao.Properties.SyncFlag.notEq("D")
        );
        // Several entries can match the date; only the first is shown.
        List<MDContent> MDContents = queryBuilder.list();
        if (MDContents.size() > 0) {
            MDContent mdContent = MDContents.get(0);
            views.setTextViewText(R.id.widget_md_title1, mdTitle != null ? mdTitle.getMdN1Title() : "梦想");
            views.setTextViewText(R.id.widget_md_content1, joinNonEmpty(mdContent.getM1FContent(), mdContent.getM1SContent()));
            views.setTextViewText(R.id.widget_md_title2, mdTitle != null ? mdTitle.getMdN2Title() : "成功");
            views.setTextViewText(R.id.widget_md_content2, joinNonEmpty(mdContent.getM2FContent(), mdContent.getM2SContent()));
            views.setTextViewText(R.id.widget_md_title3, mdTitle != null ? mdTitle.getMdN3Title() : "人际交往");
            views.setTextViewText(R.id.widget_md_content3, joinNonEmpty(mdContent.getM3FContent(), mdContent.getM3SContent()));
            views.setTextViewText(R.id.widget_md_title4, mdTitle != null ? mdTitle.getMdN4Title() : "昨日思考");
            views.setTextViewText(R.id.widget_md_content4, joinNonEmpty(mdContent.getM4FContent(), mdContent.getM4SContent()));
            views.setTextViewText(R.id.widget_md_title5, mdTitle != null ? mdTitle.getMdN5Title() : "昨日心态");
            // Section 5 joins three fields, sections 7 and 8 show one field unjoined, and section
            // 9 always shows fixed text.
            views.setTextViewText(R.id.widget_md_content5, joinNonEmpty(mdContent.getM5FContent(), mdContent.getM5SContent(), mdContent.getM5TContent()));
            views.setTextViewText(R.id.widget_md_title6, mdTitle != null ? mdTitle.getMdN6Title() : "健康");
            views.setTextViewText(R.id.widget_md_content6, joinNonEmpty(mdContent.getM6FContent(), mdContent.getM6SContent()));
            views.setTextViewText(R.id.widget_md_title7, mdTitle != null ? mdTitle.getMdN7Title() : "理财");
            views.setTextViewText(R.id.widget_md_content7, mdContent.getM7FContent());
            views.setTextViewText(R.id.widget_md_title8, mdTitle != null ? mdTitle.getMdN8Title() : "信息阅读");
            views.setTextViewText(R.id.widget_md_content8, mdContent.getM8FContent());
            views.setTextViewText(R.id.widget_md_title9, mdTitle != null ? mdTitle.getMdN9Title() : "规划");
            views.setTextViewText(R.id.widget_md_content9, "一切尽在掌握中");
        } else {
            // 如果数据库没有记录，清空所有信息
            if (mdTitle != null) {
                // Runs only when titles exist; otherwise the title cells keep the layout's own
                // text, because each update starts from a freshly inflated RemoteViews.
                views.setTextViewText(R.id.widget_md_title1, mdTitle.getMdN1Title());
                views.setTextViewText(R.id.widget_md_title2, mdTitle.getMdN2Title());
                views.setTextViewText(R.id.widget_md_title3, mdTitle.getMdN3Title());
                views.setTextViewText(R.id.widget_md_title4, mdTitle.getMdN4Title());
                views.setTextViewText(R.id.widget_md_title5, mdTitle.getMdN5Title());
                views.setTextViewText(R.id.widget_md_title6, mdTitle.getMdN6Title());
                views.setTextViewText(R.id.widget_md_title7, mdTitle.getMdN7Title());
                views.setTextViewText(R.id.widget_md_title8, mdTitle.getMdN8Title());
                views.setTextViewText(R.id.widget_md_title9, mdTitle.getMdN9Title());
            }
            // 清空所有内容，显示空状态
            views.setTextViewText(R.id.widget_md_content1, "");
            // Blanking overrides any text the layout itself sets for the content cells; cell 9
            // keeps the same fixed text as in the filled branch.
            views.setTextViewText(R.id.widget_md_content2, "");
            views.setTextViewText(R.id.widget_md_content3, "");
            views.setTextViewText(R.id.widget_md_content4, "");
            views.setTextViewText(R.id.widget_md_content5, "");
            views.setTextViewText(R.id.widget_md_content6, "");
            views.setTextViewText(R.id.widget_md_content7, "");
            views.setTextViewText(R.id.widget_md_content8, "");
            views.setTextViewText(R.id.widget_md_content9, "一切尽在掌握中");
        }
    }

    /**
     * Opens the activity for section gridIndex, 1 to 9, passing the widget's saved date under
     * Constant.DIARY_DATE_KEY; any other index opens nothing.
     */
    private void openGridDiary(Context context, int gridIndex, int appWidgetId) {
        String dateStr = loadCurrentDate(context, appWidgetId);
        Intent intent = null;
        switch (gridIndex) {
            case 1:
                intent = new Intent(context, MD01Activity.class);
                break;
            case 2:
                intent = new Intent(context, MD02Activity.class);
                break;
            case 3:
                intent = new Intent(context, MD03Activity.class);
                break;
            case 4:
                intent = new Intent(context, MD04Activity.class);
                break;
            case 5:
                intent = new Intent(context, MD05Activity.class);
                break;
            case 6:
                intent = new Intent(context, MD06Activity.class);
                break;
            case 7:
                intent = new Intent(context, MD07Activity.class);
                break;
            case 8:
                intent = new Intent(context, MD08Activity.class);
                break;
            case 9:
                intent = new Intent(context, MD09Activity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            // Needed to start an activity from a receiver context, which has no task of its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.DIARY_DATE_KEY, dateStr);
            // Run with the title DAO just before each launch from here.
            MoringDiaryActivity.initTitles(MyApplication.getDaoSession(AppContextHolder.getContext()).getMDTitleDao());
            context.startActivity(intent);
        }
    }

    /**
     * Opens the main diary activity without passing a date.
     */
    private void openDiaryList(Context context) {
        Intent intent = new Intent(context, MoringDiaryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Redraws every instance of this provider by routing through onUpdate, which also re-arms the
     * midnight alarm; with no instances placed it does nothing, so the alarm is not renewed.
     */
    private void refreshAll(Context context) {
        AppWidgetManager aWM = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, MorningDiaryWidget.class);
        int[] ids = aWM.getAppWidgetIds(cn);
        if (ids != null && ids.length > 0) {
            onUpdate(context, aWM, ids);
        }
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory preferences hold the new value at
     * once, so a following loadCurrentDate in the same process reads it.
     */
    private void saveCurrentDate(Context context, int appWidgetId, String dateStr) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_CURRENT_DATE + "_" + appWidgetId, dateStr).apply();
    }

    /**
     * Arms one wake-up alarm for the next local midnight. At 15:30, for example, hour, minute and
     * second are zeroed to today's 00:00:00, then one day is added, giving tomorrow's 00:00:00.
     */
    private void scheduleDailyRefresh(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MorningDiaryWidget.class);
        intent.setAction(ACTION_DAILY_REFRESH);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The fixed request code 999 with the same explicit intent names the same PendingIntent on
        // every call, which is what lets cancel below find the earlier alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 999, intent, flags);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.DATE, 1);
        if (am != null) {
            // Drops any alarm armed before, so repeated onUpdate calls leave only one pending.
            am.cancel(pi);
            // From API 23 the idle-allowed variant is used so the alarm can still fire in Doze;
            // older versions use setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
            } else {
                am.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
            }
        }
    }

    /**
     * Every tap becomes an explicit broadcast back to this provider with ACTION_APPWIDGET_UPDATE,
     * the widget id and a command; onReceive tells them apart by the command extra.
     */
    private void bindClickIntents(Context context, RemoteViews views, int appWidgetId) {
        // 上一天按钮
        Intent prevIntent = new Intent(context, MorningDiaryWidget.class);
        prevIntent.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        prevIntent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        prevIntent.putExtra(CMD_EXTRA, CMD_PREV_DAY);
        views.setOnClickPendingIntent(R.id.widget_md_prev_day, createPendingBroadcast(context, appWidgetId * 100 + 1, prevIntent));

        // 今日按钮
        Intent todayIntent = new Intent(context, MorningDiaryWidget.class);
        todayIntent.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        todayIntent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        todayIntent.putExtra(CMD_EXTRA, CMD_GO_TODAY);
        views.setOnClickPendingIntent(R.id.widget_md_go_today, createPendingBroadcast(context, appWidgetId * 100 + 2, todayIntent));

        // 下一天按钮
        Intent nextIntent = new Intent(context, MorningDiaryWidget.class);
        nextIntent.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        nextIntent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        nextIntent.putExtra(CMD_EXTRA, CMD_NEXT_DAY);
        views.setOnClickPendingIntent(R.id.widget_md_next_day, createPendingBroadcast(context, appWidgetId * 100 + 3, nextIntent));

        // 打开按钮
        Intent openIntent = new Intent(context, MorningDiaryWidget.class);
        openIntent.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        openIntent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        openIntent.putExtra(CMD_EXTRA, CMD_OPEN);
        views.setOnClickPendingIntent(R.id.widget_md_open, createPendingBroadcast(context, appWidgetId * 100 + 4, openIntent));

        // 为每个网格绑定点击事件
        for (int i = 1; i <= 9; i++) {
            Intent gridIntent = new Intent(context, MorningDiaryWidget.class);
            gridIntent.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            gridIntent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            gridIntent.putExtra(CMD_EXTRA, CMD_GRID);
            gridIntent.putExtra(EXTRA_GRID_INDEX, i);
            // Each button of each widget needs its own request code: the widget id times 100,
            // plus 1 to 4 for the buttons and 11 to 19 for the grid. Extras are not part of
            // PendingIntent matching, so a shared code with FLAG_UPDATE_CURRENT would overwrite
            // the earlier buttons' extras.
            int requestCode = appWidgetId * 100 + 10 + i;
            PendingIntent gridPendingIntent = createPendingBroadcast(context, requestCode, gridIntent);
            // Grid view ids are looked up by the names widget_md_grid1 to widget_md_grid9; a name
            // missing from the resources gives 0.
            int viewId = context.getResources().getIdentifier("widget_md_grid" + i, "id", context.getPackageName());
            views.setOnClickPendingIntent(viewId, gridPendingIntent);
        }
    }

    /**
     * Single render path. A null dateStr redraws the saved date; a non-null one is saved first so
     * the next prev, next or grid tap reads it. The RemoteViews are built from scratch and replace
     * the whole widget, so click bindings are set again on each update or the buttons would lose
     * them.
     */
    private void updateWidget(Context context, AppWidgetManager aWM, int appWidgetId, String dateStr) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_morning_diary_layout);
        if (dateStr == null) {
            dateStr = loadCurrentDate(context, appWidgetId);
        } else {
            // 保存当前日期
            saveCurrentDate(context, appWidgetId, dateStr);
        }
        // 更新标题
        views.setTextViewText(R.id.widget_md_date, formatTitle(dateStr));
        fillContent(context, views, dateStr);

        // 为按钮设置点击事件
        bindClickIntents(context, views, appWidgetId);

        aWM.updateAppWidget(appWidgetId, views);
    }

    /**
     * super runs first so system update broadcasts, which carry the id array extra, reach
     * onUpdate; click broadcasts carry only the single id extra, so the base class does not call
     * onUpdate for them and the command branches below do the work.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            String cmd = intent.getStringExtra(CMD_EXTRA);
            // Falls back to -1 when absent; the commands then act on that id's preference key.
            int appWidgetId = intent.getIntExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (CMD_PREV_DAY.equals(cmd)) {
                showPrevDay(context, appWidgetId);
            } else if (CMD_NEXT_DAY.equals(cmd)) {
                showNextDay(context, appWidgetId);
            } else if (CMD_GO_TODAY.equals(cmd)) {
                showToday(context, appWidgetId);
            } else if (CMD_OPEN.equals(cmd)) {
                openDiaryList(context);
            } else if (CMD_GRID.equals(cmd)) {
                // Defaults to section 1 when the index extra is missing.
                int gridIndex = intent.getIntExtra(EXTRA_GRID_INDEX, 1);
                openGridDiary(context, gridIndex, appWidgetId);
            }
        } else if (ACTION_DAILY_REFRESH.equals(action)) {
            refreshAll(context);
        } else if (Constant.ACTION_WIDGET_REFRESH.equals(action)){
            // Same full redraw for the app-wide refresh action defined in Constant.
            refreshAll(context);
        }

    }

    /**
     * Called by the base class for system update broadcasts and directly by refreshAll; each id is
     * redrawn at its saved date, then the alarm is re-armed once per call, not once per widget.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager aWM, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, aWM, appWidgetId, null);
        }
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            scheduleDailyRefresh(context);
        }
    }
}
