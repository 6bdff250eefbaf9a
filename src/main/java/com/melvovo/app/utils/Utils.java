package com.melvovo.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.activity.RemindStableActivity;
import com.melvovo.app.entity.DaoSession;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.ProjectDao;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SceneDao;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.TimeLine;
import com.melvovo.app.entity.TimeLineDao;
import com.melvovo.app.entity.TomatoConfig;
import com.melvovo.app.entity.TomatoWorker;
import com.melvovo.app.entity.TopLabel;
import com.melvovo.app.entity.TopLabelDao;
import com.melvovo.app.entity.Users;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.entity.WheelViewDataDao;
import com.melvovo.app.entity.WorkState;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.main.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.core.AppContextHolder;
import app.core.ConfirmDialog;
import app.core.WebDavConfig;
import de.greenrobot.dao.query.QueryBuilder;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 公共工具：日期与时间文字、四象限、番茄钟状态、界面主题、图片与分享、音效、积分、日历、备份还原等
 */
public class Utils {

    /**
     * 主题。ThemeSetActivity 依次排列：前 12 个是单选按钮的纯色主题，从 CHUN 起是 4 个季节图片主题、
     * 4 个天气主题和 16 个特殊主题，保存的是序号，所以顺序不能改
     */
    public enum XzbbThemes {
        BLUE, PINK, RED, PURPLE, BROWN, MINT, SKY, CORAL, SUNSET, SAND, SLATE, TEAL,
        CHUN, XIA, QIU, DONG,
        SUNNY, CLOUDY, RAINY, SNOWY,
        STARRY, OCEAN, FOREST, SPRING_FESTIVAL, SAKURA, AURORA, AUTUMN, BEACH,
        MOONLIGHT, BUTTERFLY, DESERT, RAINBOW, CAMPFIRE, CORAL_REEF, MAPLE_FOREST, STORM
    }

    /** 统计图的柱子颜色，下标 2 为已完成，3 为未完成 */
    public static int[] chart_colors = {0xff1976d2, 0xff7b1fa2, 0xff388e3c, 0xffd32f2f,
            0xfff57f17, 0xff0097a7, 0xff5d4037};

    /** 饼图与闪烁背景的颜色 */
    public static int[] rqt_colors = {0xffef5350, 0xffffa726, 0xffffee58, 0xff66bb6a,
            0xff26c6da, 0xff42a5f5, 0xffab47bc, 0xff8d6e63, 0xffec407a, 0xff26a69a,
            0xff9ccc65, 0xff7e57c2};

    /** 时间轴日历上相邻事件交替使用的两种颜色 */
    public static int[] tl_colors = {0xff64b5f6, 0xff81c784};

    /** 两次点击的最小间隔（毫秒） */
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime = 0;

    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] TASK4_TIME_NAMES = {"很重要很紧急", "很重要不紧急", "不重要很紧急", "不重要不紧急"};

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /** 番茄钟默认时长（分钟）与长休息前的番茄数 */
    private static final int DEFAULT_WORK_TIME = 25;
    private static final int DEFAULT_SHORT_REST_TIME = 5;
    private static final int DEFAULT_LONG_REST_TIME = 15;
    private static final int DEFAULT_TOMATO_CIRCLE = 4;

    /** WebDAV 上备份文件的名字 */
    private static final String BACKUP_FILE_NAME = "schedule_backup.zip";

    private static ToneGenerator toneGenerator = null;

    private static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("yyyy/MM/dd");
    }

    private static SimpleDateFormat minuteFormat() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm");
    }

    private static DaoSession daoSession() {
        return MyApplication.getDaoSession(AppContextHolder.getContext());
    }

    private static <T> T firstOrNull(List<T> list) {
        return list.size() == 0 ? null : list.get(0);
    }

    // ---------------------------------------------------------------- 点击、会员

    /**
     * 防止快速重复点击：距上次放行不足 500 毫秒时返回 false，否则返回 true 并记下这次点击
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * 当前用户是否在会员有效期内：会员截止日期不早于服务器日期（未取到服务器日期时用当天）
     */
    public static boolean isInVipDuetime() {
        Users user = MyApplication.currentUser;
        if (user == null || user.getVipEndDate() == null) {
            return false;
        }
        SimpleDateFormat format = dateFormat();
        try {
            Date endDate = format.parse(user.getVipEndDate());
            String today = MyApplication.serverDate != null ? MyApplication.serverDate : format.format(new Date());
            return !endDate.before(format.parse(today));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 是否永久会员账号：会员截止年份在 3000 年及以后
     */
    public static boolean isForeverVipAccount() {
        Users user = MyApplication.currentUser;
        if (user == null || user.getVipEndDate() == null) {
            return false;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat().parse(user.getVipEndDate()));
            return calendar.get(Calendar.YEAR) >= 3000;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 是否正处在永久会员期内
     */
    public static boolean isInForeverViptime() {
        return isForeverVipAccount() && isInVipDuetime();
    }

    // ---------------------------------------------------------------- 主键与查询

    /**
     * 由时间生成可排序的主键，例如 2024/03/08 09:05:01.123 得到 20240308090501123
     */
    public static long convertDateToLongKey(Date date) {
        return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date));
    }

    /**
     * 随机的正数主键
     */
    public static Long getRandomUUID() {
        return UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
    }

    public static Tasks getTaskByTaskKey(Long taskKey) {
        if (taskKey == null) {
            return null;
        }
        QueryBuilder<Tasks> qb = daoSession().getTasksDao().queryBuilder();
        qb.where(TasksDao.Properties.TaskKey.eq(taskKey));
        return firstOrNull(qb.list());
    }

    public static String getTaskNameByTaskKey(Long taskKey) {
        Tasks task = getTaskByTaskKey(taskKey);
        return task == null ? null : task.getTaskName();
    }

    public static SubTask getSubTaskByKey(Long subTaskKey) {
        if (subTaskKey == null) {
            return null;
        }
        QueryBuilder<SubTask> qb = daoSession().getSubTaskDao().queryBuilder();
        qb.where(SubTaskDao.Properties.SubTaskKey.eq(subTaskKey));
        return firstOrNull(qb.list());
    }

    public static TimeLine getTimeLineByKey(Long tlKey) {
        if (tlKey == null) {
            return null;
        }
        QueryBuilder<TimeLine> qb = daoSession().getTimeLineDao().queryBuilder();
        qb.where(TimeLineDao.Properties.TlKey.eq(tlKey));
        return firstOrNull(qb.list());
    }

    public static Project getProjectByProjectKey(Long projectKey) {
        if (projectKey == null) {
            return null;
        }
        QueryBuilder<Project> qb = daoSession().getProjectDao().queryBuilder();
        qb.where(ProjectDao.Properties.ProjectKey.eq(projectKey));
        return firstOrNull(qb.list());
    }

    public static String getProjectNameByProjectKey(Long projectKey) {
        Project project = getProjectByProjectKey(projectKey);
        return project == null ? null : project.getProjectName();
    }

    public static Scene getSceneBySceneKey(Long sceneKey) {
        if (sceneKey == null) {
            return null;
        }
        QueryBuilder<Scene> qb = daoSession().getSceneDao().queryBuilder();
        qb.where(SceneDao.Properties.SceneKey.eq(sceneKey));
        return firstOrNull(qb.list());
    }

    public static String getSceneNameBySceneKey(Long sceneKey) {
        Scene scene = getSceneBySceneKey(sceneKey);
        return scene == null ? null : scene.getSceneName();
    }

    /**
     * 一级分类名
     */
    public static String getTopLabelNameByLabelKey(Long labelKey) {
        if (labelKey == null) {
            return null;
        }
        QueryBuilder<TopLabel> qb = daoSession().getTopLabelDao().queryBuilder();
        qb.where(TopLabelDao.Properties.TlKey.eq(labelKey));
        TopLabel label = firstOrNull(qb.list());
        return label == null ? null : label.getTlName();
    }

    /**
     * 二级分类
     */
    public static WheelViewData getWheelViewDataByLabelKey(Long labelKey) {
        if (labelKey == null) {
            return null;
        }
        QueryBuilder<WheelViewData> qb = daoSession().getWheelViewDataDao().queryBuilder();
        qb.where(WheelViewDataDao.Properties.WdKey.eq(labelKey));
        return firstOrNull(qb.list());
    }

    /**
     * 二级分类名
     */
    public static String getSecondLabelNameByLabelKey(Long labelKey) {
        WheelViewData data = getWheelViewDataByLabelKey(labelKey);
        return data == null ? null : data.getSubCategory();
    }

    // ---------------------------------------------------------------- 日期

    /**
     * 补足两位，例如 5 得到 "05"
     */
    public static String convertNumTwoStr(int num) {
        return num < 10 && num >= 0 ? "0" + num : String.valueOf(num);
    }

    public static Date getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTime();
    }

    public static Date getTomorrowDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static Date getDayAfterTomorrowDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        return calendar.getTime();
    }

    /**
     * date 之后的第一个周一（date 本身是周一时得到下周一）
     */
    public static Date getNextMonday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 8 - getWeekValue(calendar));
        return calendar.getTime();
    }

    /**
     * 周一为 1 … 周日为 7
     */
    private static int getWeekValue(Calendar calendar) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1;
    }

    public static int getWeekValueOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return getWeekValue(calendar);
    }

    /**
     * "yyyy/MM/dd"（后面可带时间）是星期几，例如"周一"；日期无法解析时为空字符串
     */
    public static String getWeekOfDate(String date) {
        try {
            return WEEK_NAMES[getWeekValueOfDate(dateFormat().parse(date)) - 1];
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * "yyyy/MM/dd"（后面可带时间）的日，无法解析时为 0
     */
    public static int getDayOfDateStr(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat().parse(date));
            return calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * 当前月份，1 为一月
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * date 所在星期的第一天和最后一天
     *
     * @param firstDayOfWeek 一周从哪天开始，取值同 Calendar.SUNDAY … Calendar.SATURDAY
     */
    public static List<Date> getWeek(Date date, int firstDayOfWeek) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        List<Date> week = new ArrayList<Date>();
        week.add(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        week.add(calendar.getTime());
        return week;
    }

    private static long dayNumber(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return (calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
                + calendar.get(Calendar.DST_OFFSET)) / DAY_MILLIS;
    }

    /**
     * 起止日期（"yyyy/MM/dd"）包含的天数，同一天为 1，一周为 7；无法解析时为 0
     */
    public static long getDaySub(String startDate, String endDate) {
        SimpleDateFormat format = dateFormat();
        try {
            return dayNumber(format.parse(endDate)) - dayNumber(format.parse(startDate)) + 1;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 两个日期（"yyyy/MM/dd"）相差的天数，后者较晚时为正
     */
    public static int daysBetween(String startDate, String endDate) throws ParseException {
        if (startDate == null || endDate == null) {
            throw new ParseException("没有日期", 0); // 调用处把没有日期当作解析不了的日期
        }
        SimpleDateFormat format = dateFormat();
        return (int) (dayNumber(format.parse(endDate)) - dayNumber(format.parse(startDate)));
    }

    /**
     * 任务所在的分组：今天及以前为"今日待办"，明天为"明日待办"，七天以内为"未来一周"，更晚为"日程表"；
     * date 为 null 时按今天算
     */
    public static String getJudgeSelectedDate(Date date) {
        if (date == null) {
            date = new Date();
        }
        long days = dayNumber(date) - dayNumber(new Date());
        if (days <= 0) {
            return "今日待办";
        } else if (days == 1) {
            return "明日待办";
        } else if (days <= 7) {
            return "未来一周";
        }
        return "日程表";
    }

    /**
     * 按重复规则算出 date（"yyyy/MM/dd"）之后的下一个日期。
     * 规则形如"间隔-类型-取值-…-[截止日期]"：D 每隔几天，W 每隔几周的星期几（1 周一 … 7 周日），
     * M 每隔几月的几号（0 为月末），N 每隔几年，例如"1-W-1-5-"、"2-M-0-05-20-2024/12/31"。
     * 超过截止日期或规则无法识别时返回 null
     */
    public static String getTaskRepeatDateByCode(String date, String code) {
        if (date == null || code == null || code.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = dateFormat();
        String[] parts = code.trim().split("-");
        if (parts.length < 2) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        int interval;
        String endDate = null;
        List<Integer> values = new ArrayList<Integer>();
        try {
            calendar.setTime(format.parse(date));
            interval = Math.max(1, Integer.parseInt(parts[0].trim()));
            for (int i = 2; i < parts.length; i++) {
                String part = parts[i].trim();
                if (part.contains("/")) {
                    endDate = format.format(format.parse(part));
                } else if (!part.isEmpty()) {
                    values.add(Integer.valueOf(part));
                }
            }
        } catch (ParseException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
        Collections.sort(values);
        String type = parts[1].trim();
        if (type.equals("D")) {
            calendar.add(Calendar.DAY_OF_MONTH, interval);
        } else if (type.equals("W")) {
            nextWeekDay(calendar, interval, values);
        } else if (type.equals("M")) {
            nextMonthDay(calendar, interval, values);
        } else if (type.equals("N")) {
            calendar.add(Calendar.YEAR, interval);
        } else {
            return null;
        }
        String next = format.format(calendar.getTime());
        if (endDate != null && next.compareTo(endDate) > 0) {
            return null;
        }
        return next;
    }

    private static void nextWeekDay(Calendar calendar, int interval, List<Integer> weekDays) {
        if (weekDays.isEmpty()) {
            calendar.add(Calendar.DAY_OF_MONTH, 7 * interval);
            return;
        }
        int current = getWeekValue(calendar);
        for (int weekDay : weekDays) {
            if (weekDay > current) {
                calendar.add(Calendar.DAY_OF_MONTH, weekDay - current);
                return;
            }
        }
        // 本周已无可选的日子：跳到间隔后那一周的周一，再取第一个选中的日子
        calendar.add(Calendar.DAY_OF_MONTH, 1 - current + 7 * interval + weekDays.get(0) - 1);
    }

    /**
     * 该月选中的日子，0 与超出当月天数的日子都算月末
     */
    private static List<Integer> resolveMonthDays(Calendar calendar, List<Integer> monthDays) {
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> days = new ArrayList<Integer>();
        for (int day : monthDays) {
            int resolved = (day == 0 || day > maxDay) ? maxDay : day;
            if (!days.contains(resolved)) {
                days.add(resolved);
            }
        }
        Collections.sort(days);
        return days;
    }

    private static void nextMonthDay(Calendar calendar, int interval, List<Integer> monthDays) {
        if (monthDays.isEmpty()) {
            calendar.add(Calendar.MONTH, interval);
            return;
        }
        int current = calendar.get(Calendar.DAY_OF_MONTH);
        for (int day : resolveMonthDays(calendar, monthDays)) {
            if (day > current) {
                calendar.set(Calendar.DAY_OF_MONTH, day);
                return;
            }
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, interval);
        calendar.set(Calendar.DAY_OF_MONTH, resolveMonthDays(calendar, monthDays).get(0));
    }

    /**
     * 重复规则的文字说明，例如"1-W-1-5-"得到"每周的周一、周五"
     */
    public static String taskRepeatDecode(String code) {
        if (code == null || code.trim().isEmpty()) {
            return "";
        }
        String[] parts = code.trim().split("-");
        if (parts.length < 2) {
            return "";
        }
        String interval = parts[0].trim();
        String every = interval.equals("1") ? "每" : "每" + interval;
        StringBuilder valuesText = new StringBuilder();
        String endText = "";
        String type = parts[1].trim();
        for (int i = 2; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.isEmpty()) {
                continue;
            }
            if (part.contains("/")) {
                String[] ymd = part.split("/");
                endText = "，截止到" + ymd[0] + "年" + Integer.valueOf(ymd[1]) + "月" + Integer.valueOf(ymd[2]) + "日";
                continue;
            }
            if (valuesText.length() > 0) {
                valuesText.append("、");
            }
            int value = Integer.parseInt(part);
            if (type.equals("W")) {
                valuesText.append(WEEK_NAMES[(value + 6) % 7]);
            } else if (value == 0) {
                valuesText.append("月末");
            } else {
                valuesText.append(value).append("日");
            }
        }
        String text;
        if (type.equals("D")) {
            text = every + "天";
        } else if (type.equals("W")) {
            text = every + "周" + (valuesText.length() > 0 ? "的" + valuesText : "");
        } else if (type.equals("M")) {
            text = every + (interval.equals("1") ? "月" : "个月") + (valuesText.length() > 0 ? "的" + valuesText : "");
        } else if (type.equals("N")) {
            text = every + "年";
        } else {
            text = code;
        }
        return text + endText;
    }

    /**
     * 从 now 到 target（均为"yyyy/MM/dd HH:mm"）还有多久，例如"1小时20分钟"
     */
    public static String getSubDateTime(String now, String target) {
        SimpleDateFormat format = minuteFormat();
        try {
            long minutes = (format.parse(target).getTime() - format.parse(now).getTime()) / 60000;
            if (minutes < 0) {
                minutes = 0;
            }
            return formatHourMinute(minutes);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String formatHourMinute(long minutes) {
        if (minutes >= 60) {
            return minutes / 60 + "小时" + minutes % 60 + "分钟";
        }
        return minutes + "分钟";
    }

    /**
     * 倒计时剩余：已到期为"已过期"，否则为"N天H小时"、"H小时M分钟"或"M分钟"
     */
    public static String getDayAndHourOrMinuteSub(String now, String target) {
        SimpleDateFormat format = minuteFormat();
        try {
            long minutes = (format.parse(target).getTime() - format.parse(now).getTime()) / 60000;
            if (minutes <= 0) {
                return "已过期";
            }
            long days = minutes / (24 * 60);
            if (days > 0) {
                return days + "天" + (minutes % (24 * 60)) / 60 + "小时";
            }
            return formatHourMinute(minutes);
        } catch (ParseException e) {
            e.printStackTrace();
            return "已过期";
        }
    }

    // ---------------------------------------------------------------- 时长文字（"HH:mm:ss"）

    private static long parseSeconds(String time) {
        if (time == null || time.trim().isEmpty()) {
            return 0;
        }
        long seconds = 0;
        for (String part : time.trim().split(":")) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return seconds;
    }

    private static String formatSeconds(long seconds) {
        return convertNumTwoStr((int) (seconds / 3600)) + ":" + convertNumTwoStr((int) (seconds % 3600 / 60))
                + ":" + convertNumTwoStr((int) (seconds % 60));
    }

    /**
     * 毫秒数写成"HH:mm:ss"，负数按 0 算
     */
    public static String getMillisStringTimes(long millis) {
        return formatSeconds(Math.max(0, millis) / 1000);
    }

    /**
     * 两段"HH:mm:ss"相加
     */
    public static String addTwoTaskTime(String time1, String time2) {
        return formatSeconds(parseSeconds(time1) + parseSeconds(time2));
    }

    /**
     * "HH:mm:ss"写成分钟数，例如"01:20:30"得到"80分钟"
     */
    public static String convertTime2Minute(String time) {
        return parseSeconds(time) / 60 + "分钟";
    }

    /**
     * "mm:ss"（或"HH:mm:ss"）的总秒数
     */
    public static int convertStrTime2Second(String time) {
        return (int) parseSeconds(time);
    }

    /**
     * 任务累计用时的文字，例如"1小时5分钟"、"5分钟30秒"、"30秒"
     */
    public static String getTaskRecordTime(String time) {
        long seconds = parseSeconds(time);
        if (seconds >= 3600) {
            return seconds / 3600 + "小时" + seconds % 3600 / 60 + "分钟";
        } else if (seconds >= 60) {
            return seconds / 60 + "分钟" + seconds % 60 + "秒";
        }
        return seconds + "秒";
    }

    /**
     * 解析"yyyy/MM/dd HH:mm:ss"或"yyyy/MM/dd HH:mm"（时间轴与工作状态的时间）
     */
    private static long parseTime(String time) throws ParseException {
        try {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return minuteFormat().parse(time).getTime();
        }
    }

    /**
     * 时间轴一项的用时，例如"1小时20分钟"
     */
    public static String subTimeLine(String startTime, String endTime) {
        try {
            return formatHourMinute(Math.max(0, parseTime(endTime) - parseTime(startTime)) / 60000);
        } catch (ParseException e) {
            e.printStackTrace();
            return formatHourMinute(0);
        }
    }

    /**
     * 时间轴在起止日期（"yyyy/MM/dd"，含首尾两天）内的总时长（毫秒），超出范围的部分不算
     */
    public static Float getTotalTimeLineRemain(List<TimeLine> timeLines, String startDate, String endDate) {
        long total = 0;
        try {
            long rangeStart = parseTime(startDate + " 00:00:00");
            long rangeEnd = parseTime(endDate + " 23:59:59");
            for (TimeLine timeLine : timeLines) {
                try {
                    long start = Math.max(rangeStart, parseTime(timeLine.getStartTime()));
                    long end = Math.min(rangeEnd, parseTime(timeLine.getEndTime()));
                    if (end > start) {
                        total += end - start;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (float) total;
    }

    /**
     * 同上，写成"H小时M分钟"
     */
    public static String getGroupTaskRemain(List<TimeLine> timeLines, String startDate, String endDate) {
        return formatHourMinute(getTotalTimeLineRemain(timeLines, startDate, endDate).longValue() / 60000);
    }

    /**
     * 时间轴的总时长（小时）
     */
    public static Float getTotalTimeLineHours(List<TimeLine> timeLines) {
        long total = 0;
        for (TimeLine timeLine : timeLines) {
            try {
                long time = parseTime(timeLine.getEndTime()) - parseTime(timeLine.getStartTime());
                if (time > 0) {
                    total += time;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return total / 3600000f;
    }

    /**
     * 任务累计用时之和（小时）
     */
    public static Float getTotalTaskRemain(List<Tasks> tasks) {
        long seconds = 0;
        for (Tasks task : tasks) {
            seconds += parseSeconds(task.getTaskRemain());
        }
        return seconds / 3600f;
    }

    /**
     * 各组任务条数之和
     */
    public static int getSecondTaskCount(List<? extends List<?>> groups) {
        int count = 0;
        for (List<?> group : groups) {
            count += group.size();
        }
        return count;
    }

    /**
     * 各项计数中的最大值，没有计数时为 0
     */
    public static Integer getMaxValue(Map<String, Integer> counts) {
        int max = 0;
        for (Integer value : counts.values()) {
            if (value != null && value > max) {
                max = value;
            }
        }
        return max;
    }

    // ---------------------------------------------------------------- 四象限（0 很重要很紧急 … 3 不重要不紧急）

    /**
     * 四象限的颜色资源
     */
    public static int getTime4TaskColor(int task4time) {
        switch (task4time) {
            case 0:
                return R.color.red700;
            case 2:
                return android.R.color.holo_orange_dark;
            case 3:
                return R.color.blue700;
            default:
                return R.color.green;
        }
    }

    public static String getTask4TimeString(int task4time) {
        if (task4time < 0 || task4time >= TASK4_TIME_NAMES.length) {
            return TASK4_TIME_NAMES[1];
        }
        return TASK4_TIME_NAMES[task4time];
    }

    /**
     * 四象限名称对应的序号，无法识别的名称按"很重要不紧急"
     */
    public static int getTask4TimeByString(String name) {
        for (int i = 0; i < TASK4_TIME_NAMES.length; i++) {
            if (TASK4_TIME_NAMES[i].equals(name)) {
                return i;
            }
        }
        return 1;
    }

    // ---------------------------------------------------------------- 番茄钟与计时状态

    /**
     * 当前的工作状态（表中第一行）。表为空且已登录时先写入一行"未在工作"的状态
     */
    public static WorkState getWorkStateRecord() {
        List<WorkState> states = daoSession().getWorkStateDao().loadAll();
        if (states.size() != 0) {
            return states.get(0);
        }
        if (MyApplication.currentUser == null) {
            return null;
        }
        WorkState state = new WorkState();
        state.setStartTime("");
        state.setMatchKey(-1L);
        state.setWorkType(-1);
        state.setTomatoState(Constant.TomatoClockState.TOMATO_ON_STOP.ordinal());
        state.setTomatoRound(0);
        state.setUsrKey(MyApplication.currentUser.getUsrKey());
        state.setWsKey(convertDateToLongKey(new Date()));
        state.setSyncFlag("I");
        state.setLatestVersion(-1L);
        daoSession().getWorkStateDao().insert(state);
        return state;
    }

    /**
     * 番茄钟状态，即 Constant.TomatoClockState 的序号；没有工作状态时为 TOMATO_ON_STOP
     */
    public static Integer getTomatoWorkState() {
        WorkState state = getWorkStateRecord();
        if (state == null || state.getTomatoState() == null) {
            return Constant.TomatoClockState.TOMATO_ON_STOP.ordinal();
        }
        return state.getTomatoState();
    }

    /**
     * 由序号得到番茄钟状态，超出范围时为 TOMATO_ON_STOP
     */
    public static Constant.TomatoClockState valueOf(int ordinal) {
        Constant.TomatoClockState[] states = Constant.TomatoClockState.values();
        if (ordinal < 0 || ordinal >= states.length) {
            return Constant.TomatoClockState.TOMATO_ON_STOP;
        }
        return states[ordinal];
    }

    /**
     * 正在计时或番茄钟所对应任务的 taskKey，没有时为 -1
     */
    public static long getTomatoWorkMatchKey() {
        WorkState state = getWorkStateRecord();
        if (state == null || state.getMatchKey() == null) {
            return -1;
        }
        return state.getMatchKey();
    }

    /**
     * 工作类型：0 任务计时，1 番茄钟，-1 没有在工作
     */
    public static Integer getWorkTypeValue() {
        WorkState state = getWorkStateRecord();
        if (state == null || state.getWorkType() == null) {
            return -1;
        }
        return state.getWorkType();
    }

    /**
     * 当前阶段的开始时间（毫秒），没有时为 -1
     */
    public static long getWorkStateStartLongTime() {
        WorkState state = getWorkStateRecord();
        if (state == null || state.getStartTime() == null || state.getStartTime().isEmpty()) {
            return -1;
        }
        try {
            return parseTime(state.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 保存当前阶段（番茄钟状态序号），开始时间记为现在
     */
    public static void saveTomatoStateValue(int stateValue) {
        WorkState state = getWorkStateRecord();
        if (state == null) {
            return;
        }
        state.setTomatoState(stateValue);
        state.setStartTime(Constant.TIMELINE_DATE_FORMAT.format(new Date()));
        updateWorkState(state);
    }

    /**
     * 番茄钟结束：清除工作状态
     */
    public static void stopTomatoWorkStateValue() {
        resetWorkState();
    }

    /**
     * 任务计时结束：清除工作状态
     */
    public static void stopTimeRecorderOpt() {
        resetWorkState();
    }

    private static void resetWorkState() {
        WorkState state = getWorkStateRecord();
        if (state == null) {
            return;
        }
        state.setWorkType(-1);
        state.setMatchKey(-1L);
        state.setTomatoState(Constant.TomatoClockState.TOMATO_ON_STOP.ordinal());
        state.setTomatoRound(0);
        state.setStartTime("");
        updateWorkState(state);
    }

    /**
     * 本地修改，待联网时同步
     */
    private static void updateWorkState(WorkState state) {
        state.setSyncFlag("M");
        state.setLatestVersion(-1L);
        daoSession().getWorkStateDao().update(state);
    }

    /**
     * 番茄钟设置（表中第一行）。表为空且已登录时先写入默认设置：工作 25 分钟、短休息 5 分钟、
     * 长休息 15 分钟、每 4 个番茄一次长休息
     */
    public static TomatoConfig getTomatoConfigRecord() {
        List<TomatoConfig> configs = daoSession().getTomatoConfigDao().loadAll();
        if (configs.size() != 0) {
            return configs.get(0);
        }
        if (MyApplication.currentUser == null) {
            return null;
        }
        TomatoConfig config = new TomatoConfig();
        config.setWorkTime(DEFAULT_WORK_TIME);
        config.setShortRestTime(DEFAULT_SHORT_REST_TIME);
        config.setLongRestTime(DEFAULT_LONG_REST_TIME);
        config.setTomatoCircle(DEFAULT_TOMATO_CIRCLE);
        config.setWirelessMode(false);
        config.setUsrKey(MyApplication.currentUser.getUsrKey());
        config.setTcKey(convertDateToLongKey(new Date()));
        config.setSyncFlag("I");
        config.setLatestVersion(-1L);
        daoSession().getTomatoConfigDao().insert(config);
        return config;
    }

    private static void updateTomatoConfig(TomatoConfig config) {
        config.setSyncFlag("M");
        config.setLatestVersion(-1L);
        daoSession().getTomatoConfigDao().update(config);
    }

    /** 番茄工作时长（分钟） */
    public static int getTomatoWorkTime() {
        TomatoConfig config = getTomatoConfigRecord();
        return config == null || config.getWorkTime() == null ? DEFAULT_WORK_TIME : config.getWorkTime();
    }

    /** 短休息时长（分钟） */
    public static int getTomatoShortRestTime() {
        TomatoConfig config = getTomatoConfigRecord();
        return config == null || config.getShortRestTime() == null ? DEFAULT_SHORT_REST_TIME : config.getShortRestTime();
    }

    /** 长休息时长（分钟） */
    public static int getTomatoLongRestTime() {
        TomatoConfig config = getTomatoConfigRecord();
        return config == null || config.getLongRestTime() == null ? DEFAULT_LONG_REST_TIME : config.getLongRestTime();
    }

    /**
     * 当前阶段的时长（分钟）：工作、短休息或长休息，其它状态为 0
     */
    public static int getTomatoMaxValueByTomatoState() {
        switch (valueOf(getTomatoWorkState())) {
            case TOMATO_ON_WORKING:
                return getTomatoWorkTime();
            case TOMATO_ON_SHORT_REST:
                return getTomatoShortRestTime();
            case TOMATO_ON_LONG_REST:
                return getTomatoLongRestTime();
            default:
                return 0;
        }
    }

    /**
     * 番茄钟是否连续模式（一个阶段结束后自动进入下一个阶段）
     */
    public static boolean getTomatoWorkerWirelessMode() {
        TomatoConfig config = getTomatoConfigRecord();
        return config != null && Boolean.TRUE.equals(config.getWirelessMode());
    }

    public static void setTomatoWorkerWirelessMode(Boolean wirelessMode) {
        TomatoConfig config = getTomatoConfigRecord();
        if (config == null) {
            return;
        }
        config.setWirelessMode(wirelessMode);
        updateTomatoConfig(config);
    }

    /**
     * 设置番茄钟各阶段时长（分钟）；tomatoCircle 小于 1 时保留原来的长休息间隔
     */
    public static void setTomatoWorkerWirelessMode(int workTime, int shortRestTime, int longRestTime, int tomatoCircle) {
        TomatoConfig config = getTomatoConfigRecord();
        if (config == null) {
            return;
        }
        config.setWorkTime(workTime);
        config.setShortRestTime(shortRestTime);
        config.setLongRestTime(longRestTime);
        if (tomatoCircle > 0) {
            config.setTomatoCircle(tomatoCircle);
        }
        updateTomatoConfig(config);
    }

    /**
     * 一个番茄钟阶段结束时记录：写入一条番茄记录；工作阶段还给任务加一个番茄并累计用时
     *
     * @param isTomato 结束的是否工作阶段
     * @param minutes  该阶段的时长（分钟）
     */
    public static void saveCompletedTomatoTaskTime(boolean isTomato, Tasks task, int minutes) {
        if (task == null) {
            return;
        }
        WorkState state = getWorkStateRecord();
        String startTime = state != null && state.getStartTime() != null && !state.getStartTime().isEmpty()
                ? state.getStartTime() : Constant.TIMELINE_DATE_FORMAT.format(new Date());
        TomatoWorker worker = new TomatoWorker();
        worker.setMatchKey(task.getTaskKey());
        worker.setIsTomato(isTomato);
        worker.setTomatoStartTime(startTime);
        worker.setTomatoExecuteTime(String.valueOf(minutes));
        worker.setUsrKey(task.getUsrKey());
        worker.setTwKey(convertDateToLongKey(new Date()));
        worker.setSyncFlag("I");
        worker.setLatestVersion(-1L);
        daoSession().getTomatoWorkerDao().insert(worker);
        if (isTomato) {
            task.setTomatoCount((task.getTomatoCount() == null ? 0 : task.getTomatoCount()) + 1);
            task.setTaskRemain(addTwoTaskTime(task.getTaskRemain(), formatSeconds(Math.max(0, minutes) * 60L)));
            task.setSyncFlag("M");
            task.setLatestVersion(-1L);
            if (task.getId() != null) {
                daoSession().getTasksDao().update(task);
            }
        }
    }

    /**
     * 任务计时结束：按工作状态的开始时间到现在，为任务写入一条时间轴记录
     */
    public static void saveTimeLineRecordInfo(WorkState state, Tasks task) {
        long start;
        try {
            start = parseTime(state.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        TimeLine timeLine = new TimeLine();
        timeLine.setUsrKey(task.getUsrKey());
        timeLine.setTlKey(convertDateToLongKey(new Date()));
        timeLine.setTlName(task.getTaskName());
        timeLine.setTlDesc(task.getTaskDesc() == null ? "" : task.getTaskDesc());
        timeLine.setFirstLabelKey(task.getFirstLabelKey() == null ? 0L : task.getFirstLabelKey());
        timeLine.setSecondLabelKey(task.getSecondLabelKey() == null ? 0L : task.getSecondLabelKey());
        timeLine.setProjectKey(task.getProjectKey() == null ? 0L : task.getProjectKey());
        timeLine.setSceneKey(task.getSceneKey() == null ? 0L : task.getSceneKey());
        timeLine.setTlValue(String.valueOf(task.getTask4time() == null ? 1 : task.getTask4time()));
        timeLine.setStartTime(Constant.TIMELINE_DATE_FORMAT.format(new Date(start)));
        timeLine.setEndTime(Constant.TIMELINE_DATE_FORMAT.format(new Date()));
        timeLine.setRemindType(0);
        timeLine.setSyncFlag("I");
        timeLine.setLatestVersion(-1L);
        daoSession().getTimeLineDao().insert(timeLine);
    }

    // ---------------------------------------------------------------- 界面与主题

    private static int themeColor(int colorRes) {
        return AppContextHolder.getContext().getResources().getColor(colorRes);
    }

    /**
     * 状态栏着主题色
     */
    public static void setStatusBarColor(SystemBarTintManager tintManager) {
        tintManager.setStatusBarTintColor(themeColor(ThemeColorUtils.getThemeAccentColor()));
    }

    /** 标题栏背景着主题色 */
    public static void setTitleBarColor(RelativeLayout titleBar) {
        ThemeColorUtils.applyThemeBackground(titleBar);
    }

    /** 标题栏背景着主题色 */
    public static void setTitleBarColor2(LinearLayout titleBar) {
        ThemeColorUtils.applyThemeBackground(titleBar);
    }

    /**
     * 标题栏按钮：平时透明，按下时为深一些的主题色
     */
    private static void applyTitleButtonBackground(View button) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(themeColor(ThemeColorUtils.getThemeDarkAccentColor())));
        drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        button.setBackground(drawable);
    }

    public static void setTitleButtonColor(LinearLayout button) {
        applyTitleButtonBackground(button);
    }

    public static void setTitleButtonColor2(RelativeLayout button) {
        applyTitleButtonBackground(button);
    }

    /** 侧滑菜单头部背景着主题色 */
    public static void setLeftMenuHeaderBackground(RelativeLayout header) {
        ThemeColorUtils.applyThemeBackground(header);
    }

    /** 会员购买页背景用主题的浅色背景 */
    public static void setPaymentBackground(LinearLayout background) {
        background.setBackgroundResource(ThemeColorUtils.getThemeLightBackground());
    }

    /** 个人主页头部图片背景着主题色 */
    public static void setPersionalBackground(ImageView background) {
        background.setBackgroundColor(themeColor(ThemeColorUtils.getThemeAccentColor()));
    }

    /**
     * 设置窗口背景透明度（弹出菜单时变暗，关闭后设回 1）
     */
    public static void backgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * 按所有组及展开组的子项重新计算列表高度（列表放在 ScrollView 中时用）
     */
    public static void setExpandListViewHeight(ExpandableListView listView) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int rows = 0;
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            View groupView = adapter.getGroupView(group, listView.isGroupExpanded(group), null, listView);
            groupView.measure(0, 0);
            totalHeight += groupView.getMeasuredHeight();
            rows++;
            if (listView.isGroupExpanded(group)) {
                for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                    View childView = adapter.getChildView(group, child,
                            child == adapter.getChildrenCount(group) - 1, null, listView);
                    childView.measure(0, 0);
                    totalHeight += childView.getMeasuredHeight();
                    rows++;
                }
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, rows - 1);
        listView.setLayoutParams(params);
    }

    /**
     * 按列表当前显示的各行重新计算列表高度
     */
    public static void setListViewHeightBasedOnChildren(ExpandableListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static void hideSoftKeyboard(EditText editText) {
        InputMethodUtils.showOrHide(editText.getContext(), editText);
    }

    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodUtils.showOrHide(editText, true);
    }

    /**
     * 设置每日目标的对话框。type 0 为每日完成任务数，1 为每日番茄数，2 为每日计时次数；
     * 确定后把新的目标写入对应的设置，调用方在对话框关闭后重新读取
     */
    public static Dialog setChartTargetDialog(FragmentActivity activity, final int type, String content) {
        final SharedPreferences prefs;
        final String key;
        if (type == 0) {
            prefs = activity.getSharedPreferences(Constant.TARGET_PREFS_NAME, Context.MODE_PRIVATE);
            key = Constant.DAILY_TARGET_KEY;
        } else if (type == 1) {
            prefs = activity.getSharedPreferences(Constant.CHART_TARGET_PREFS, Context.MODE_PRIVATE);
            key = Constant.TOMATO_DAILY_TARGET;
        } else {
            prefs = activity.getSharedPreferences(Constant.SETTINGS_PREFS, Context.MODE_PRIVATE);
            key = Constant.DAILY_TARGET_COUNT_KEY;
        }
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText("设置每日目标");
        dialog.setMessageText(content);
        final EditText input = dialog.getInputEdit();
        input.setVisibility(View.VISIBLE);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("请输入新的目标");
        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                int target = 0;
                if (isNumeric(text)) {
                    try {
                        target = Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        target = 0;
                    }
                }
                if (target <= 0) {
                    AbToastUtil.showToast(AppContextHolder.getContext(), "请输入大于0的数字");
                    return;
                }
                prefs.edit().putInt(key, target).commit();
                dialog.dismiss();
            }
        });
        dialog.refreshLayout();
        dialog.show();
        return dialog;
    }

    /**
     * 第一次设置提醒时提示：为保证提醒准时，需要在系统里给应用相应的权限
     */
    public static void taskNotRemindSetDialog(final Context context) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleText("提醒设置");
        dialog.setMessageText("部分手机系统会限制后台应用，可能导致提醒不能准时弹出。请按照提醒设置的说明，"
                + "允许本应用自启动、后台运行和显示通知。");
        dialog.getCancelButton().setText("知道了");
        dialog.getConfirmButton().setText("去设置");
        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, RemindStableActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        dialog.refreshLayout();
        dialog.show();
    }

    /**
     * 当前账号被禁用时提示，确定后关闭所有界面
     */
    public static void showForbiddenDialog(Activity activity) {
        Users user = MyApplication.currentUser;
        if (user == null || !Boolean.FALSE.equals(user.getAccountState())) {
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText("账号已禁用");
        dialog.setMessageText("您的账号已被禁用，如有疑问请联系客服。");
        dialog.hideCancelButton();
        dialog.setCancelable(false);
        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SysApplication.getInstance().exit();
            }
        });
        dialog.refreshLayout();
        dialog.show();
    }

    /**
     * 顶部的服务消息栏只对未在会员期内的用户显示
     */
    public static void dealServiceMessage(RelativeLayout messageLayout, TextView messageView, Activity activity) {
        if (isInVipDuetime()) {
            messageLayout.setVisibility(View.GONE);
        } else {
            messageLayout.setVisibility(View.VISIBLE);
            ThemeColorUtils.setThemeAccentTextColor(messageView);
        }
    }

    /**
     * 打开数字密码界面，type 交给该界面区分设置、关闭、修改密码等操作
     */
    public static void gotoNumLockActivity(Activity activity, Class<?> lockActivity, int type) {
        Intent intent = new Intent(activity, lockActivity);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    // ---------------------------------------------------------------- 图片与分享

    /**
     * 截取 ScrollView 的全部内容（包括未显示的部分）
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 截取一个控件
     */
    public static Bitmap viewConversionBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 三张图片自上而下拼成一张
     */
    public static Bitmap add3Bitmap(Bitmap top, Bitmap middle, Bitmap bottom) {
        int width = Math.max(top.getWidth(), Math.max(middle.getWidth(), bottom.getWidth()));
        int height = top.getHeight() + middle.getHeight() + bottom.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(middle, 0, top.getHeight(), null);
        canvas.drawBitmap(bottom, 0, top.getHeight() + middle.getHeight(), null);
        return result;
    }

    /**
     * 把图片存入相册目录，返回文件路径；失败时为 null
     */
    public static String savePic(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "schedule");
        FileUtil.checkDirPath(dir.getPath());
        File file = new File(dir, System.currentTimeMillis() + ".png");
        if (!BitmapUtil.saveBitmap2file(bitmap, file.getPath())) {
            return null;
        }
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        AppContextHolder.getContext().sendBroadcast(scan);
        return file.getPath();
    }

    /**
     * 分享一张图片
     *
     * @param title 选择分享方式时的标题
     */
    public static void shareSingleImage(Activity activity, String title, String imagePath) {
        if (imagePath == null) {
            AbToastUtil.showToast(activity, "图片保存失败，无法分享");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= 24) {
            // Android 7 and later refuse file:// URIs in intents; the app's FileProvider serves it
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.melvovo.app.provider", new File(imagePath)));
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * 分享一段文字
     */
    public static void shareText(Context context, String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * 头像存到存储卡根目录，文件名取服务器路径的最后一段（读取时按同一规则）
     */
    public static void saveUserAvatarBitmap(String photoPath, Bitmap bitmap) {
        if (photoPath == null || photoPath.isEmpty()) {
            return;
        }
        String[] segments = photoPath.split("/");
        BitmapUtil.saveBitmap2file(bitmap, Environment.getExternalStorageDirectory().getPath()
                + "/" + segments[segments.length - 1]);
    }

    public static void copyContentToClipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) AppContextHolder.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("content", content));
    }

    // ---------------------------------------------------------------- 音效

    /**
     * 提醒设置里"任务操作音效"的开关
     */
    public static boolean isTaskOptVoiceOpened() {
        return AppContextHolder.getContext().getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(Constant.TASK_OPT_VOICE_ENABLED, false);
    }

    private static synchronized void playTone(int toneType, int durationMs) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        }
        toneGenerator.startTone(toneType, durationMs);
    }

    /** 完成任务 */
    public static void playTaskCompetedSound(Context context) {
        playTone(ToneGenerator.TONE_PROP_ACK, 300);
    }

    /** 全部完成 */
    public static void playFinishSound(Context context) {
        playTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 500);
    }

    /** 任务操作 */
    public static void playTaskOptSound(Context context) {
        playTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    /** 任务计划：选择 */
    public static void playTaskPlanClickSound(Context context) {
        playTone(ToneGenerator.TONE_PROP_BEEP, 100);
    }

    /** 任务计划：删除 */
    public static void playTaskPlanDeleteSound(Context context) {
        playTone(ToneGenerator.TONE_PROP_NACK, 200);
    }

    /** 任务计划：完成 */
    public static void playTaskPlanEndSound(Context context) {
        playTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 500);
    }

    /** 任务计划：推迟 */
    public static void playTaskPostSound(Context context) {
        playTone(ToneGenerator.TONE_PROP_BEEP2, 200);
    }

    /** 没有可计划的任务 */
    public static void playNoTaskPlanSound(Context context) {
        playTone(ToneGenerator.TONE_SUP_ERROR, 300);
    }

    /** 开始写晨间日记 */
    public static void playStartMorningDiarySound(Context context) {
        playTone(ToneGenerator.TONE_PROP_PROMPT, 300);
    }

    private static void playVoice(int rawRes) {
        MediaPlayer player = MediaPlayer.create(AppContextHolder.getContext(), rawRes);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    /** 任务箱的操作引导语音 */
    public static void playGeneralBoxTipMaskVoice() {
        playVoice(R.raw.generalbox_opt_tipmask);
    }

    /** 子任务的操作引导语音 */
    public static void playSubTaskTipMaskVoice() {
        playVoice(R.raw.addtask_subtask_tipmask);
    }

    // ---------------------------------------------------------------- 积分

    /**
     * 当前用户积分增减（不低于 0），本地保存，待联网时同步
     */
    public static void optUserLevelData(int value) {
        Users user = MyApplication.currentUser;
        if (user == null) {
            return;
        }
        int level = isNumeric(user.getUsrLevel()) ? Integer.parseInt(user.getUsrLevel()) : 0;
        user.setUsrLevel(String.valueOf(Math.max(0, level + value)));
        user.setSyncFlag("M");
        user.setLatestVersion(-1L);
        if (user.getId() != null) {
            daoSession().getUsersDao().update(user);
        }
    }

    // ---------------------------------------------------------------- 系统日历

    /**
     * 任务写入系统日历：有提醒时间（"yyyy/MM/dd HH:mm"）时在提醒时间，否则在任务日期当天 0 点
     */
    public static void writeTaskToCalendar(Tasks task) {
        long time;
        try {
            if (task.getTaskReminderDate() != null && !task.getTaskReminderDate().trim().isEmpty()) {
                time = minuteFormat().parse(task.getTaskReminderDate()).getTime();
            } else if (task.getTaskCreateTime() != null && !task.getTaskCreateTime().trim().isEmpty()) {
                time = dateFormat().parse(task.getTaskCreateTime()).getTime();
            } else {
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        CalendarReminderUtils.addCalendarEvent(AppContextHolder.getContext(), task.getTaskName(),
                task.getTaskDesc() == null ? "" : task.getTaskDesc(), time, 0);
    }

    /**
     * 有提醒时间（"yyyy/MM/dd HH:mm"）的子任务写入系统日历
     */
    public static void writeSubTaskToCalendar(SubTask subTask) {
        if (subTask.getSubTaskReminder() == null || subTask.getSubTaskReminder().trim().isEmpty()) {
            return;
        }
        try {
            long time = minuteFormat().parse(subTask.getSubTaskReminder()).getTime();
            CalendarReminderUtils.addCalendarEvent(AppContextHolder.getContext(), subTask.getSubTaskName(),
                    subTask.getSubTaskDesc() == null ? "" : subTask.getSubTaskDesc(), time, 0);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启了写入系统日历时，把番茄钟的结束时间写入日历
     */
    public static void writeTomatoRemindToCalendar(Tasks task, WorkState state) {
        if (task == null || !SettingUtils.getIsWriteCalendarValue()) {
            return;
        }
        long start;
        try {
            start = parseTime(state.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
            start = System.currentTimeMillis();
        }
        CalendarReminderUtils.addCalendarEvent(AppContextHolder.getContext(), "番茄钟：" + task.getTaskName(),
                "番茄工作" + getTomatoWorkTime() + "分钟结束", start + getTomatoWorkTime() * 60000L, 0);
    }

    // ---------------------------------------------------------------- 备份与还原（WebDAV）

    private static File getBackupZipFile() {
        File dir = new File(AppContextHolder.getContext().getFilesDir(), "backup");
        FileUtil.checkDirPath(dir.getPath());
        return new File(dir, BACKUP_FILE_NAME);
    }

    private static String getBackupUrl(WebDavConfig config) {
        String url = config.getServerUrl().trim();
        return url.endsWith("/") ? url + BACKUP_FILE_NAME : url + "/" + BACKUP_FILE_NAME;
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * 把本地数据库压缩成备份文件
     */
    public static void zipAllBackupDatas() {
        Context context = AppContextHolder.getContext();
        // 先把预写日志并入数据库文件，保证压缩的是完整数据
        Cursor cursor = daoSession().getDatabase().rawQuery("PRAGMA wal_checkpoint(FULL)", null);
        cursor.moveToFirst();
        cursor.close();
        File dbFile = context.getDatabasePath(MyApplication.DB_NAME);
        ZipOutputStream zip = null;
        FileInputStream in = null;
        try {
            zip = new ZipOutputStream(new FileOutputStream(getBackupZipFile()));
            zip.putNextEntry(new ZipEntry(MyApplication.DB_NAME));
            in = new FileInputStream(dbFile);
            copyStream(in, zip);
            zip.closeEntry();
        } catch (IOException e) {
            e.printStackTrace();
            getBackupZipFile().delete();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (zip != null) {
                    zip.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                getBackupZipFile().delete();
            }
        }
    }

    /**
     * 把备份文件上传到 WebDAV，成功后记下备份时间
     */
    public static void backupDataOption() {
        final WebDavConfig config = new WebDavConfig(AppContextHolder.getContext());
        final File zipFile = getBackupZipFile();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .url(getBackupUrl(config))
                        .header("Authorization", Credentials.basic(config.getAccount(), config.getPassword()))
                        .put(RequestBody.create(MediaType.parse("application/zip"), zipFile))
                        .build();
                try {
                    Response response = new OkHttpClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        SettingUtils.setLastBackupTime(Constant.DATE_TIME_FORMAT.format(new Date()));
                    }
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 从 WebDAV 下载备份并替换本地数据库，完成后重新打开主界面
     */
    public static void restoreDataOption(final Activity activity) {
        final WebDavConfig config = new WebDavConfig(activity.getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean restored = false;
                Request request = new Request.Builder()
                        .url(getBackupUrl(config))
                        .header("Authorization", Credentials.basic(config.getAccount(), config.getPassword()))
                        .get()
                        .build();
                try {
                    Response response = new OkHttpClient().newCall(request).execute();
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            File zipFile = getBackupZipFile();
                            FileOutputStream out = new FileOutputStream(zipFile);
                            try {
                                copyStream(response.body().byteStream(), out);
                            } finally {
                                out.close();
                            }
                            restored = unzipDatabase(zipFile);
                        }
                    } finally {
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final boolean success = restored;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            AbToastUtil.showToast(AppContextHolder.getContext(), "数据还原失败");
                            return;
                        }
                        MyApplication.loadCurrentUser();
                        AbToastUtil.showToast(AppContextHolder.getContext(), "数据还原完成");
                        SysApplication.getInstance().finishAll();
                        Intent intent = new Intent(AppContextHolder.getContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        AppContextHolder.getContext().startActivity(intent);
                    }
                });
            }
        }).start();
    }

    /**
     * 关闭数据库后用备份里的数据库文件替换本地数据库
     */
    private static boolean unzipDatabase(File zipFile) throws IOException {
        Context context = AppContextHolder.getContext();
        File dbFile = context.getDatabasePath(MyApplication.DB_NAME);
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.getName().equals(MyApplication.DB_NAME)) {
                    continue;
                }
                File tmpFile = new File(dbFile.getPath() + ".restore");
                FileOutputStream out = new FileOutputStream(tmpFile);
                try {
                    copyStream(zip, out);
                } finally {
                    out.close();
                }
                MyApplication.closeDaoSession();
                new File(dbFile.getPath() + "-wal").delete();
                new File(dbFile.getPath() + "-shm").delete();
                return tmpFile.renameTo(dbFile);
            }
            return false;
        } finally {
            zip.close();
        }
    }

    // ---------------------------------------------------------------- 校验与系统

    public static boolean isEmail(String text) {
        return text != null && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", text);
    }

    /**
     * 中国大陆手机号
     */
    public static boolean isMobile(String text) {
        return text != null && Pattern.matches("^1[3-9]\\d{9}$", text);
    }

    /**
     * 整数（可带负号）
     */
    public static boolean isNumeric(String text) {
        return text != null && Pattern.matches("^-?\\d+$", text);
    }

    /**
     * 是否安装了某个应用
     */
    public static boolean isApplicationAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否安装了 QQ 或 TIM
     */
    public static boolean isQQClientAvailable(Context context) {
        return isApplicationAvilible(context, "com.tencent.mobileqq")
                || isApplicationAvilible(context, "com.tencent.tim");
    }

    /**
     * 是否有应用能直接处理该 Intent（已设默认应用或只有一个可选应用）
     */
    public static boolean hasPreferredApplication(Intent intent) {
        ResolveInfo info = AppContextHolder.getContext().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && !"android".equals(info.activityInfo.packageName);
    }

    /**
     * 按包名启动应用，未安装时不做任何事
     */
    public static void doStartApplicationWithPackageName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * 请求把本应用加入电池优化白名单
     */
    public static void ignoreBatteryOptimization(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isIgnoringBatteryOptimizations(activity)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        }
    }

    // ---- 与服务器同步（做法见 SyncHelper） ----

    public static void putTaskToService(Tasks task) { SyncHelper.put(task); }
    public static void putSubTaskToService(SubTask subTask) { SyncHelper.put(subTask); }
    public static void putProjectToService(Project project) { SyncHelper.put(project); }
    public static void putSceneToService(Scene scene) { SyncHelper.put(scene); }
    public static void putTimeLineToService(TimeLine timeLine) { SyncHelper.put(timeLine); }
    public static void putTopLabelToService(TopLabel topLabel) { SyncHelper.put(topLabel); }
    public static void putWheelViewDataToService(WheelViewData data) { SyncHelper.put(data); }
    public static void putMDTitleToService(com.melvovo.app.entity.MDTitle title) { SyncHelper.put(title); }
    public static void putMDContentToService(com.melvovo.app.entity.MDContent content) { SyncHelper.put(content); }
    public static void putFastTimeRecordToService(com.melvovo.app.entity.FastTimeRecord record) { SyncHelper.put(record); }
    public static void putWorkStateToService(WorkState state) { SyncHelper.put(state); }

    public static void syncTasksTableOption() { SyncHelper.sync(Tasks.class); }
    public static void syncSubTaskTableOption() { SyncHelper.sync(SubTask.class); }
    public static void syncProjectTableOption() { SyncHelper.sync(Project.class); }
    public static void syncSceneTableOption() { SyncHelper.sync(Scene.class); }
    public static void syncTimeLineTableOption() { SyncHelper.sync(TimeLine.class); }
    public static void syncTomatoWorkerTableOption() { SyncHelper.sync(TomatoWorker.class); }
    public static void syncTomatoConfigTableOption() { SyncHelper.sync(TomatoConfig.class); }
    public static void syncTopLabelTableOption() { SyncHelper.sync(TopLabel.class); }
    public static void syncWheelViewTableOption() { SyncHelper.sync(WheelViewData.class); }
    public static void syncFastTimeRecordTableOption() { SyncHelper.sync(com.melvovo.app.entity.FastTimeRecord.class); }
    public static void syncWorkStateTableOption() { SyncHelper.sync(WorkState.class); }
    public static void syncMdTitleTableOption() { SyncHelper.sync(com.melvovo.app.entity.MDTitle.class); }
    public static void syncMdContentTableOption() { SyncHelper.sync(com.melvovo.app.entity.MDContent.class); }
    public static void syncUsersTableOption() { SyncHelper.sync(Users.class); }

    /** 用户积分（usrLevel）送到服务器 */
    public static void syncUsersPointOption() { SyncHelper.put(MyApplication.currentUser); }

    /** 添加任务前同步任务和它引用的表 */
    public static void beforeAddTaskSyncTables() {
        syncTopLabelTableOption();
        syncWheelViewTableOption();
        syncProjectTableOption();
        syncSceneTableOption();
        syncTasksTableOption();
        syncSubTaskTableOption();
    }

    // 首次使用时拉取用户的全部数据
    public static void getAllTableRecorderFromService() { SyncHelper.pullTableRecorders(); }
    public static void getAllWorkStateFromService() { SyncHelper.pullAll(WorkState.class); }
    public static void getAllTopLabelFromService() { SyncHelper.pullAll(TopLabel.class); }
    public static void getAllWheelDataFromService() { SyncHelper.pullAll(WheelViewData.class); }
    public static void getAllProjectFromService() { SyncHelper.pullAll(Project.class); }
    public static void getAllSubTaskFromService() { SyncHelper.pullAll(SubTask.class); }
    public static void getAllTimeLineFromService() { SyncHelper.pullAll(TimeLine.class); }
    public static void getAllSceneFromService() { SyncHelper.pullAll(Scene.class); }
    public static void getAllTomatoWorkerFromService() { SyncHelper.pullAll(TomatoWorker.class); }
    public static void getAllMdTitleFromService() { SyncHelper.pullAll(com.melvovo.app.entity.MDTitle.class); }
    public static void getAllMdContentFromService() { SyncHelper.pullAll(com.melvovo.app.entity.MDContent.class); }
    public static void getAllTomatoConfigFromService() { SyncHelper.pullAll(TomatoConfig.class); }
    public static void getAllXzCountdownFromService() { SyncHelper.pullAll(com.melvovo.app.entity.XzCountDown.class); }

    public static void updateTableRecordVersionByTableName(String tableName, Long latestVersion) { SyncHelper.updateTableVersion(tableName, latestVersion); }
    public static void setDataSyncMode() { SyncHelper.setDataSyncMode(); }
    public static void updateUserLastLoginTime() { SyncHelper.updateUserLastLoginTime(); }
}
