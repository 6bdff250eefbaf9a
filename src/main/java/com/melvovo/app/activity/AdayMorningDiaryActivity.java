/*
 * Shows and edits one day's morning diary, which has eight sections of text fields and eight check
 * boxes. The data lives in greenDAO tables: a title row gives the section labels, and each day has
 * a content row keyed by a yyyy/MM/dd date string. onCreate binds the views, fills the labels from
 * the first title row and applies theme colors. The custom action bar built in onCreateOptionsMenu
 * then works out which day to show and calls loadContent. Each navigation handler (back key, back
 * button, previous, next, today, date picker, grid view) first calls saveDiary while currentDate
 * still names the old day; the overflow menu can also share the page as text or as an image, or
 * copy the stored row to an empty date.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.MDContent;
import com.melvovo.app.entity.MDContentDao;
import com.melvovo.app.entity.MDTitle;
import com.melvovo.app.entity.MDTitleDao;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.GLFont;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.AppContextHolder;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * All screen state sits in public fields. The view fields stay null until initView runs in
 * onCreate, and currentDate is null until setupActionBar runs from onCreateOptionsMenu.
 */
public class AdayMorningDiaryActivity extends BaseActivity {

    public TextView headerTv1;
    public TextView headerTv2;
    public TextView headerTv3;
    public TextView headerTv4;
    public TextView headerTv5;
    public TextView headerTv6;
    public TextView headerTv7;
    public TextView headerTv8;
    public TextView sec1Title1Tv;
    public TextView sec1Title2Tv;
    public TextView sec2Title1Tv;
    public TextView sec2Title2Tv;
    public TextView sec3Title1Tv;
    public TextView sec3Title2Tv;
    public TextView sec3Title3Tv;
    public TextView sec4Title1Tv;
    public TextView sec4Title2Tv;
    public TextView sec4Title3Tv;
    public TextView sec4Title4Tv;
    public TextView sec5Title1Tv;
    public TextView sec5Title2Tv;
    public TextView sec5Title3Tv;
    public TextView sec6Title1Tv;
    public TextView sec6Title2Tv;
    public TextView sec6Title3Tv;
    public TextView sec7Title1Tv;
    public TextView sec8Title1Tv;
    public EditText sec6Time1Et;
    public EditText sec6Time2Et;
    public EditText sec1Edit1;
    public EditText sec1Edit2;
    public EditText sec2Edit1;
    public EditText sec2Edit2;
    public EditText sec3Edit1;
    public EditText sec3Edit2;
    public EditText sec3Edit3;
    public EditText sec4Edit1;
    public EditText sec4Edit2;
    public EditText sec4Edit3;
    public EditText sec4Edit4;
    public EditText sec6Edit1;
    public EditText sec7Edit1;
    public EditText sec8Edit1;
    public ScrollView scrollView;
    public MDTitleDao titleDao;
    public MDContentDao contentDao;
    /**
     * This is the first row of the title table, read once by loadTitles. It stays null when that
     * table is empty, and the text share reads it for every heading.
     */
    public MDTitle currentTitle;
    /**
     * This is the row shown for currentDate, or null when that day has no row whose SyncFlag
     * differs from "D". saveDiary uses null or non-null to choose between inserting and updating.
     */
    public MDContent currentContent;
    /**
     * The pattern yyyy/MM/dd is also the form stored in CreateTime and passed in intent extras, so
     * split("/") on any such string yields year, two-digit month and two-digit day in that order.
     */
    public SimpleDateFormat dateFormat = null;
    public CheckBox flagBox1 = null;
    public CheckBox flagBox2 = null;
    public CheckBox flagBox3 = null;
    public CheckBox flagBox4 = null;
    public CheckBox flagBox5 = null;
    public CheckBox flagBox6 = null;
    public CheckBox flagBox7 = null;
    public CheckBox flagBox8 = null;
    public EditText sec5Edit1 = null;
    public EditText sec5Edit2 = null;
    public EditText sec5Edit3 = null;
    /**
     * This is the day shown by the previous, next and today buttons and by the picker's switch
     * mode; after each change currentDate is formatted again from it.
     */
    public Calendar calendar = null;
    /**
     * This string is the key used for both reading and saving. It must still name the old day when
     * saveDiary runs, because saveNewDiary copies it into CreateTime.
     */
    public String currentDate = null;
    public Context context;
    public DatePickerDialog datePickerDialog = null;
    public TextView dateLabelView = null;
    /**
     * Tells the shared dateSetListener why the single picker was opened: 0 switches the shown day,
     * 1 copies the current row to the chosen day. The initial -1 matches neither branch, so a date
     * set in that state does nothing.
     */
    public Integer pickerMode = -1;
    public InputMethodManager inputMethodManager = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * imageThread and imageReadyRunnable both run on the main thread when posted.
     */
    public Handler handler = new Handler();
    public ProgressDialog progressDialog = null;
    /**
     * Set by imageThread from Utils.savePic and read by imageReadyRunnable; when it is null, that
     * runnable skips sharing.
     */
    public String shareImagePath = null;
    public PopupWindow popupWindow;

    /**
     * Each call resets the shared Resources configuration to defaults before returning it, so
     * settings such as the system font scale do not reach this activity's layouts. Every
     * getResources call in this class goes through this reset.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // The theme helper returns a color resource id; the next line resolves it to the packed
        // color int that both status bar paths use.
        int themeColorRes = ThemeColorUtils.getThemeAccentColor();
        int statusBarColor = this.getResources().getColor(themeColorRes);

        //此处判断版本号，高版本才支持此方法
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //状态栏颜色在21开始的这么设置，低于21有别的设置方法，此处省略
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusBarColor);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 透明导航栏
           getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_a_day_morning_diary);
        // This version range matches the translucent flags added above; the tint manager paints
        // the status bar color on API 19 and 20.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            // 创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
            // 激活导航栏设置
            tintManager.setNavigationBarTintEnabled(false);
            //设置颜色
            tintManager.setTintColor(statusBarColor);
        }

        inputMethodManager = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        SysApplication.getInstance().addActivity(this);
        this.calendar = Calendar.getInstance();
        this.dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // The picker starts on today's date even when the intent carries another day, because that
        // extra is only applied later in setupActionBar.
        this.datePickerDialog = DatePickerDialog.newInstance(dateSetListener,
                calendar.get(Calendar.YEAR), // Initial year selection
                calendar.get(Calendar.MONTH), // Initial month selection
                calendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
        );
        // The picker offers only years in this range.
        this.datePickerDialog.setYearRange(1985, 2036);
        titleDao = MyApplication.getDaoSession(getApplicationContext()).getMDTitleDao();
        // This runs before loadTitles, which reads only the first row of this title table.
        MoringDiaryActivity.initTitles(titleDao);
        contentDao = MyApplication.getDaoSession(getApplicationContext()).getMDContentDao();
        // initView must run before loadTitles and applyThemeColors, since both dereference the
        // view fields it assigns.
        initView();
        loadTitles();
        applyThemeColors();//适配主题

    }

    /**
     * Builds the custom action bar: back, date label, previous and next day, today, and overflow.
     * It also settles currentDate and calendar from the intent and performs the first loadContent.
     * If the activity has no action bar, it returns early and none of this happens.
     */
    private void setupActionBar(int actionbarLayoutId, final Context context) {//自定义标题栏
        ActionBar actionBar = getActionBar();
        if (actionBar == null)
            return;
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // setDisplayOptions replaces the whole option mask with this value, so it decides the
        // final display options whatever the two calls above set.
        actionBar.setDisplayOptions(0x10);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // A throwaway RelativeLayout is passed as parent so the root's layout attributes are
        // resolved, while attachToRoot false keeps the view detached until setCustomView.
        View customView = inflater.inflate(actionbarLayoutId, new RelativeLayout(context), false);
        ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(customView, lp1);

        RelativeLayout headerLayout = (RelativeLayout) customView.findViewById(R.id.md_header_layout);
        int themeColorRes = ThemeColorUtils.getThemeAccentColor();
        int statusBarColor = this.getResources().getColor(themeColorRes);
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(statusBarColor);
        }

        // The back, left, right and more buttons are recolored only when found; their first child,
        // if it is an ImageView, is tinted white to stand out on the accent-colored header.
        final RelativeLayout backView = (RelativeLayout) customView.findViewById(R.id.morning_diary_back_view);
        if (backView != null) {
            backView.setBackgroundColor(Color.TRANSPARENT);
            View child0 = backView.getChildAt(0);
            if(child0 instanceof ImageView){
                ThemeColorUtils.setIconImageTintRes((ImageView)child0,android.R.color.white);
            }
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes on only when Utils.isFastClick() returns true; otherwise it is
                // ignored and nothing is saved.
                if(!Utils.isFastClick()){
                    return;
                }
                // Saves before finishing so the edits on screen are written for the current day.
                saveDiary();
                finish();
            }
        });

        dateLabelView = (TextView) customView.findViewById(R.id.morning_diary_text_view);
        dateLabelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the shared picker for day switching, so onDateSet saves the current day
                // and then loads the chosen one.
                pickerMode = 0; // switch date mode
                datePickerDialog.show(getSupportFragmentManager(), "date_picker_dialog");
            }
        });


        // Defaults to today. An extra under the list key replaces both currentDate and calendar,
        // and that extra must be in yyyy/MM/dd form for parse and split to work.
        this.currentDate = this.dateFormat.format(this.calendar.getTime());
        if (getIntent().hasExtra("com.melvovo.app.list_morning_diary_intent_data")) {
            this.currentDate = getIntent().getStringExtra("com.melvovo.app.list_morning_diary_intent_data");
            Date tmpDate = null;
            try {
                tmpDate = this.dateFormat.parse(this.currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The calendar follows the passed day so the previous and next buttons step from it
            // rather than from today.
            this.calendar.setTime(tmpDate);
        }
        // The label drops the year when it matches the current year. For example, parts year, 03
        // and 07 in the current year give "03月07日"; in any other year the year and 年 are put in
        // front.
        String[] currentDateArray = this.currentDate.split("/");
        String[] currentYearArray = this.dateFormat.format(new Date()).split("/");
        if(currentDateArray[0].equals(currentYearArray[0])){
            this.dateLabelView.setText(currentDateArray[1] + "月" + currentDateArray[2] + "日");
        }else{
            this.dateLabelView.setText(currentDateArray[0] + "年" + currentDateArray[1] + "月" + currentDateArray[2] + "日");
        }


        RelativeLayout leftIndicatorView = (RelativeLayout) customView.findViewById(R.id.md_left_indicator_view);
        if (leftIndicatorView != null) {
            leftIndicatorView.setBackgroundColor(Color.TRANSPARENT);
            View child0 = leftIndicatorView.getChildAt(0);
            if(child0 instanceof ImageView){
                ThemeColorUtils.setIconImageTintRes((ImageView)child0,android.R.color.white);
            }
        }
        leftIndicatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDiary();
                // saveDiary runs before the step so the old day's text is stored under the old
                // date. calendar.add handles rollover, so stepping back from the first of a month
                // lands on the last day of the previous month.
                calendar.add(Calendar.DAY_OF_MONTH, -1); // previous day
                currentDate = dateFormat.format(calendar.getTime());
                String[] cDateArray = dateFormat.format(calendar.getTime()).split("/");
                String[] currentYearArray = dateFormat.format(new Date()).split("/");
                if(cDateArray[0].equals(currentYearArray[0])){
                    dateLabelView.setText(cDateArray[1] + "月" + cDateArray[2] + "日");
                }else{
                    dateLabelView.setText(cDateArray[0] + "年" + cDateArray[1] + "月" + cDateArray[2] + "日");
                }

                // Loads the new day's row, or clears every field when that day has none.
                loadContent(currentDate);
            }
        });

        RelativeLayout todayBtnLayout = (RelativeLayout) customView.findViewById(R.id.morning_diary_today_btn);
        if (todayBtnLayout != null) {
            todayBtnLayout.setBackgroundColor(Color.TRANSPARENT);
            TextView todayView = (TextView) todayBtnLayout.findViewById(R.id.morning_diary_today_view);
            if(todayView!=null){
                todayView.setTextColor(statusBarColor);
            }
        }
        todayBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDiary();
                // Save first, then reset the calendar to now; currentDate is formatted again
                // below, after the label.
                calendar.setTime(new Date()); // current date
                String[] currentDateArray = dateFormat.format(calendar.getTime()).split("/");
                String[] currentYearArray = dateFormat.format(new Date()).split("/");
                if(currentDateArray[0].equals(currentYearArray[0])){
                    dateLabelView.setText(currentDateArray[1] + "月" + currentDateArray[2] + "日");
                }else{
                    dateLabelView.setText(currentDateArray[0] + "年" + currentDateArray[1] + "月" + currentDateArray[2] + "日");
                }
                currentDate = dateFormat.format(calendar.getTime());
                loadContent(currentDate);
            }
        });

        RelativeLayout rightIndicatorView = (RelativeLayout) customView.findViewById(R.id.md_right_indicator_view);
        if (rightIndicatorView != null) {
            rightIndicatorView.setBackgroundColor(Color.TRANSPARENT);
            View child0 = rightIndicatorView.getChildAt(0);
            if(child0 instanceof ImageView){
                ThemeColorUtils.setIconImageTintRes((ImageView)child0,android.R.color.white);
            }
        }
        rightIndicatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDiary();
                // Moves forward one day after saving; month and year rollover are handled by
                // Calendar, the same as in the previous-day handler.
                calendar.add(Calendar.DAY_OF_MONTH, 1); // next day
                currentDate = dateFormat.format(calendar.getTime());
                String[] cDateArray = dateFormat.format(calendar.getTime()).split("/");
                String[] currentYearArray = dateFormat.format(new Date()).split("/");
                if(cDateArray[0].equals(currentYearArray[0])){
                    dateLabelView.setText(cDateArray[1] + "月" + cDateArray[2] + "日");
                }else{
                    dateLabelView.setText(cDateArray[0] + "年" + cDateArray[1] + "月" + cDateArray[2] + "日");
                }
                loadContent(currentDate);
            }
        });

        final RelativeLayout rightMore = (RelativeLayout) customView.findViewById(R.id.md_right_more_layout);
        if (rightMore != null) {
            rightMore.setBackgroundColor(Color.TRANSPARENT);
            View child0 = rightMore.getChildAt(0);
            if(child0 instanceof ImageView){
                ThemeColorUtils.setIconImageTintRes((ImageView)child0,android.R.color.white);
            }
        }
        rightMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored under the more button and built afresh on every click.
                showPopupMenu(rightMore);
            }
        });
        // This is where the day's content is first loaded, so the fields stay empty until the
        // options menu is created.
        loadContent(this.currentDate);
    }

    /**
     * Fills the eight section headers and their sub-labels from the first title row. If the table
     * is empty, it shows a toast and leaves every label as the layout had it.
     */
    private void loadTitles() {
        if (titleDao.loadAll().size() != 0) {
            this.currentTitle = titleDao.loadAll().get(0);
        } else {
            AbToastUtil.showToast(getApplicationContext(), "晨间日记出问题了，请联系我们~");
            return;
        }

        this.headerTv1.setText(this.currentTitle.getMdN1Title());
        this.headerTv2.setText(this.currentTitle.getMdN2Title());
        this.headerTv3.setText(this.currentTitle.getMdN3Title());
        this.headerTv4.setText(this.currentTitle.getMdN4Title());
        this.headerTv5.setText(this.currentTitle.getMdN5Title());
        this.headerTv6.setText(this.currentTitle.getMdN6Title());
        this.headerTv7.setText(this.currentTitle.getMdN7Title());
        this.headerTv8.setText(this.currentTitle.getMdN8Title());
        this.sec1Title1Tv.setText(this.currentTitle.getMdN1FTitle());
        this.sec1Title2Tv.setText(this.currentTitle.getMdN1STitle());
        this.sec2Title1Tv.setText(this.currentTitle.getMdN2FTitle());
        this.sec2Title2Tv.setText(this.currentTitle.getMdN2STitle());
        this.sec3Title1Tv.setText(this.currentTitle.getMdN3FTitle());
        this.sec3Title2Tv.setText(this.currentTitle.getMdN3STitle());
        this.sec3Title3Tv.setText(this.currentTitle.getMdN3TTitle());
        this.sec4Title1Tv.setText(this.currentTitle.getMdN4FTitle());
        this.sec4Title2Tv.setText(this.currentTitle.getMdN4STitle());
        this.sec4Title3Tv.setText(this.currentTitle.getMdN4TTitle());
        this.sec4Title4Tv.setText(this.currentTitle.getMdN4HTitle());

        // The three section-five labels fall back to fixed text when the title row has null or
        // empty values for them.
        if (this.currentTitle.getMdN5FTitle() != null && !this.currentTitle.getMdN5FTitle().isEmpty()) {
            this.sec5Title1Tv.setText(this.currentTitle.getMdN5FTitle());
        } else {
            this.sec5Title1Tv.setText("昨日天气");
        }
        if (this.currentTitle.getMdN5STitle() != null && !this.currentTitle.getMdN5STitle().isEmpty()) {
            this.sec5Title2Tv.setText(this.currentTitle.getMdN5STitle());
        } else {
            this.sec5Title2Tv.setText("昨日心情");
        }
        if (this.currentTitle.getMdN5TTitle() != null && !this.currentTitle.getMdN5TTitle().isEmpty()) {
            this.sec5Title3Tv.setText(this.currentTitle.getMdN5TTitle());
        } else {
            this.sec5Title3Tv.setText("昨日节日");
        }

        this.sec6Title1Tv.setText(this.currentTitle.getMdN6FTitle());
        this.sec6Title2Tv.setText(this.currentTitle.getMdN6STitle());
        this.sec6Title3Tv.setText(this.currentTitle.getMdN6TTitle());
        this.sec7Title1Tv.setText(this.currentTitle.getMdN7FTitle());
        this.sec8Title1Tv.setText(this.currentTitle.getMdN8FTitle());
    }

    /**
     * 适配主题
     */
    private void applyThemeColors(){
        // Three theme resources are resolved: a background resource id that is applied as a
        // drawable, plus accent and text color ids that are turned into color ints.
        int themeBackgroundRes = ThemeColorUtils.getThemeLightBackground();
        int themeAccentColor = ThemeColorUtils.getThemeAccentColor();
        int themeTextColor = ThemeColorUtils.getThemeTextColor();

        int themeAccentColorInt = this.getResources().getColor(themeAccentColor);
        int themeTextColorInt = this.getResources().getColor(themeTextColor);

        if (this.scrollView != null) {
            this.scrollView.setBackgroundResource(themeBackgroundRes);
        }

        // 顶部8个标题（使用 Accent 颜色背景）
        TextView[] headerViews = new TextView[]{
                headerTv1, headerTv2, headerTv3, headerTv4,
                headerTv5, headerTv6, headerTv7, headerTv8
        };
        // Headers get the accent color behind opaque white text; null entries are skipped in case
        // the layout lacks a view.
        for (int i = 0; i < headerViews.length; i++) {
            if (headerViews[i] != null) {
                headerViews[i].setBackgroundColor(themeAccentColorInt);
                headerViews[i].setTextColor(0xFFFFFFFF);
            }
        }

        // 各模块副标题（使用主题背景色 + 主题文字色）
        TextView[] subTitleViews = new TextView[]{
                sec1Title1Tv, sec1Title2Tv,
                sec2Title1Tv, sec2Title2Tv,
                sec3Title1Tv, sec3Title2Tv, sec3Title3Tv,
                sec4Title1Tv, sec4Title2Tv, sec4Title3Tv, sec4Title4Tv,
                sec5Title1Tv, sec5Title2Tv, sec5Title3Tv,
                sec6Title1Tv, sec6Title2Tv, sec6Title3Tv,
                sec7Title1Tv, sec8Title1Tv
        };
        for (int i = 0; i < subTitleViews.length; i++) {
            if (subTitleViews[i] != null) {
                subTitleViews[i].setBackgroundResource(themeBackgroundRes);
                subTitleViews[i].setTextColor(themeTextColorInt);
            }
        }

        // 编辑框字体颜色
        EditText[] editViews = new EditText[]{
                sec1Edit1, sec1Edit2,
                sec2Edit1, sec2Edit2,
                sec3Edit1, sec3Edit2, sec3Edit3,
                sec4Edit1, sec4Edit2, sec4Edit3, sec4Edit4,
                sec5Edit1, sec5Edit2, sec5Edit3,
                sec6Time1Et, sec6Time2Et, sec6Edit1,
                sec7Edit1, sec8Edit1
        };
        // Only the text color of the edit fields changes; their backgrounds keep the layout's
        // styling.
        for (int i = 0; i < editViews.length; i++) {
            if (editViews[i] != null) {
                editViews[i].setTextColor(themeTextColorInt);
            }
        }

        // 该布局中的普通文字颜色（跳过 CheckBox 和 EditText）
        ViewGroup module4Layout = (ViewGroup) findViewById(R.id.md05_module4_layout);
        // The section-four container is recolored recursively, which reaches plain labels there
        // that have no field of their own.
        if (module4Layout != null) {
            tintChildTexts(module4Layout, themeTextColorInt);
        }
    }

    /**
     * Walks the view tree depth first and sets the text color on each plain TextView. CheckBox and
     * EditText are TextView subclasses and are excluded by name; since they are not ViewGroups
     * either, they are skipped entirely.
     */
    private void tintChildTexts(ViewGroup parent, int textColor) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView && !(child instanceof CheckBox) && !(child instanceof EditText)) {
                ((TextView) child).setTextColor(textColor);
            } else if (child instanceof ViewGroup) {
                tintChildTexts((ViewGroup) child, textColor);
            }
        }
    }

    /**
     * Shows the overflow menu. A list position maps straight to an action, and the fourth item,
     * copy, is added only when a row is loaded, so position 3 exists only while currentContent is
     * non-null at the time the menu opens.
     */
    private void showPopupMenu(View view) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.select_right_pup_window, null);
        ListView lv = (ListView) popupView.findViewById(R.id.right_popup_listview);
        ArrayList<String> lists = new ArrayList<>();
        lists.add("网格展示");
        lists.add("图片分享");
        lists.add("文字分享");
        if (this.currentContent != null) {
            lists.add("复制到...");
        }
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.right_popup_listview_item, R.id.right_popup_listview_name, lists);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before any action, so it does not stay over the grid
                // screen, the progress dialog or the picker.
                popupWindow.dismiss();
                if (position == 0) {//网格展示
                    // Saves, then opens the grid activity with the current day as its extra, and
                    // closes this screen.
                    saveDiary();
                    Intent intent = new Intent(AdayMorningDiaryActivity.this, MoringDiaryActivity.class);
                    intent.putExtra("com.melvovo.app.grid_morning_diary_intent_data", currentDate);
                    startActivity(intent);
                    AdayMorningDiaryActivity.this.finish();
                } else if (position == 1) {//图片分享
                    // The non-cancelable dialog blocks input until imageReadyRunnable dismisses
                    // it.
                    progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle(null);
                    progressDialog.setMessage("正在生成长图片，请稍等...");
                    progressDialog.show();
                    // imageThread is only posted, never started, so its run() executes on the main
                    // thread behind this click handler.
                    handler.post(imageThread);
                } else if (position == 2) {//文字分享
                    if (AdayMorningDiaryActivity.this.currentContent == null) {
                        return;
                    } else {
                        // The shared text follows the screen order of sections one to eight.
                        // Section five and six labels are fixed strings here rather than values
                        // from the title row.
                        String content = "★★★" + AdayMorningDiaryActivity.this.currentTitle.getMdN1Title() + "★★★\n『" +
                                currentTitle.getMdN1FTitle() + "』\n" + currentContent.getM1FContent() +
                                "\n『" + currentTitle.getMdN1STitle() + "』\n" + currentContent.getM1SContent() +
                                "\n★★★" + currentTitle.getMdN2Title() + "★★★\n『" +
                                currentTitle.getMdN2FTitle() + "』\n" + currentContent.getM2FContent() +
                                "\n『" + currentTitle.getMdN2STitle() + "』\n" + currentContent.getM2SContent() +
                                "\n★★★" + currentTitle.getMdN3Title() + "★★★\n『" +
                                currentTitle.getMdN3FTitle() + "』\n" + currentContent.getM3FContent() +
                                "\n『" + currentTitle.getMdN3STitle() + "』\n" + currentContent.getM3SContent() +
                                "\n『" + currentTitle.getMdN3TTitle() + "』\n" + currentContent.getM3TContent() +
                                "\n★★★" + currentTitle.getMdN4Title() + "★★★\n『" +
                                currentTitle.getMdN4FTitle() + "』\n" + currentContent.getM4FContent() +
                                "\n『" + currentTitle.getMdN4STitle() + "』\n" + currentContent.getM4SContent() +
                                "\n『" + currentTitle.getMdN4TTitle() + "』\n" + currentContent.getM4TContent() +
                                "\n『" + currentTitle.getMdN4HTitle() + "』\n" + currentContent.getM4HContent() +
                                "\n★★★" + currentTitle.getMdN5Title() + "★★★\n『昨日天气』" +
                                currentContent.getM5FContent() + "\n『昨日心情』" +
                                currentContent.getM5SContent() + "\n『昨日节日』" +
                                currentContent.getM5TContent() +
                                "\n★★★" + currentTitle.getMdN6Title() + "★★★\n『起床时间』" +
                                currentContent.getM6FContent() + "\n『就寝时间』" +
                                currentContent.getM6SContent() + "\n『健康记录』" +
                                currentContent.getM6TContent() +
                                "\n★★★" + currentTitle.getMdN7Title() + "★★★\n『" +
                                currentTitle.getMdN7FTitle() + "』\n" + currentContent.getM7FContent() +
                                "\n★★★" + currentTitle.getMdN8Title() + "★★★\n『" +
                                currentTitle.getMdN8FTitle() + "』\n" + currentContent.getM8FContent();
                        Utils.shareText(context, "晨间日记", content);
                    }
                } else if (position == 3) {
                    // Opens the same picker in copy mode; onDateSet then copies the stored row to
                    // the chosen date without changing the shown day.
                    pickerMode = 1; // copy mode
                    datePickerDialog.show(getSupportFragmentManager(), "date_picker_dialog");
                }
            }
        });
        // A focusable popup takes key and outside-touch events, so the menu closes when the user
        // taps elsewhere.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        // Returning false passes every touch on to the popup's normal handling, including list
        // clicks.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.abs_menu_dropdown_panel_holo_light));
        popupWindow.showAsDropDown(view);
    }

    /**
     * Binds every view field by id. Section five's edit fields use the ll5_tv ids and section
     * six's time fields use the ll6_*_time ids, so the names do not match the id pattern.
     */
    private void initView() {
        this.scrollView = (ScrollView) findViewById(R.id.scrollview);
        this.headerTv1 = (TextView) findViewById(R.id.tv_title_1);
        this.headerTv2 = (TextView) findViewById(R.id.tv_title_2);
        this.headerTv3 = (TextView) findViewById(R.id.tv_title_3);
        this.headerTv4 = (TextView) findViewById(R.id.tv_title_4);
        this.headerTv5 = (TextView) findViewById(R.id.tv_title_5);
        this.headerTv6 = (TextView) findViewById(R.id.tv_title_6);
        this.headerTv7 = (TextView) findViewById(R.id.tv_title_7);
        this.headerTv8 = (TextView) findViewById(R.id.tv_title_8);

        this.sec1Title1Tv = (TextView) findViewById(R.id.ll1_tv1);
        this.sec1Title2Tv = (TextView) findViewById(R.id.ll1_tv2);
        this.sec2Title1Tv = (TextView) findViewById(R.id.ll2_tv1);
        this.sec2Title2Tv = (TextView) findViewById(R.id.ll2_tv2);
        this.sec3Title1Tv = (TextView) findViewById(R.id.ll3_tv1);
        this.sec3Title2Tv = (TextView) findViewById(R.id.ll3_tv2);
        this.sec3Title3Tv = (TextView) findViewById(R.id.ll3_tv3);
        this.sec4Title1Tv = (TextView) findViewById(R.id.ll4_tv1);
        this.sec4Title2Tv = (TextView) findViewById(R.id.ll4_tv2);
        this.sec4Title3Tv = (TextView) findViewById(R.id.ll4_tv3);
        this.sec4Title4Tv = (TextView) findViewById(R.id.ll4_tv4);
        this.sec5Title1Tv = (TextView) findViewById(R.id.ll5_title1);
        this.sec5Title2Tv = (TextView) findViewById(R.id.ll5_title2);
        this.sec5Title3Tv = (TextView) findViewById(R.id.ll5_title3);
        this.sec6Title1Tv = (TextView) findViewById(R.id.ll6_tv1);
        this.sec6Title2Tv = (TextView) findViewById(R.id.ll6_tv2);
        this.sec6Title3Tv = (TextView) findViewById(R.id.ll6_tv3);
        this.sec7Title1Tv = (TextView) findViewById(R.id.ll7_tv1);
        this.sec8Title1Tv = (TextView) findViewById(R.id.ll8_tv1);
        this.sec6Time1Et = (EditText) findViewById(R.id.ll6_tv1_time);
        this.sec6Time2Et = (EditText) findViewById(R.id.ll6_tv2_time);

        this.sec1Edit1 = (EditText) findViewById(R.id.ll1_et1);
        this.sec1Edit2 = (EditText) findViewById(R.id.ll1_et2);
        this.sec2Edit1 = (EditText) findViewById(R.id.ll2_et1);
        this.sec2Edit2 = (EditText) findViewById(R.id.ll2_et2);
        this.sec3Edit1 = (EditText) findViewById(R.id.ll3_et1);
        this.sec3Edit2 = (EditText) findViewById(R.id.ll3_et2);
        this.sec3Edit3 = (EditText) findViewById(R.id.ll3_et3);
        this.sec4Edit1 = (EditText) findViewById(R.id.ll4_et1);
        this.sec4Edit2 = (EditText) findViewById(R.id.ll4_et2);
        this.sec4Edit3 = (EditText) findViewById(R.id.ll4_et3);
        this.sec4Edit4 = (EditText) findViewById(R.id.ll4_et4);
        this.sec6Edit1 = (EditText) findViewById(R.id.ll6_et1);
        this.sec7Edit1 = (EditText) findViewById(R.id.ll7_et1);
        this.sec8Edit1 = (EditText) findViewById(R.id.ll8_et1);
        this.sec5Edit1 = (EditText) findViewById(R.id.ll5_tv1);
        this.sec5Edit2 = (EditText) findViewById(R.id.ll5_tv2);
        this.sec5Edit3 = (EditText) findViewById(R.id.ll5_tv3);

        this.flagBox1 = (CheckBox) findViewById(R.id.md_checkBox1);
        this.flagBox2 = (CheckBox) findViewById(R.id.md_checkBox2);
        this.flagBox3 = (CheckBox) findViewById(R.id.md_checkBox3);
        this.flagBox4 = (CheckBox) findViewById(R.id.md_checkBox4);
        this.flagBox5 = (CheckBox) findViewById(R.id.md_checkBox5);
        this.flagBox6 = (CheckBox) findViewById(R.id.md_checkBox6);
        this.flagBox7 = (CheckBox) findViewById(R.id.md_checkBox7);
        this.flagBox8 = (CheckBox) findViewById(R.id.md_checkBox8);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action bar is built here rather than in onCreate, so the intent date, the label and
        // the first loadContent all wait for menu creation.
        setupActionBar(R.layout.morning_diary_actionbar, this);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The back key saves and finishes, then still passes the event to the superclass.
            saveDiary();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the row for the given yyyy/MM/dd string into the fields. When the day has none, it
     * clears everything and sets currentContent to null, so the next saveDiary takes the insert
     * path.
     */
    private void loadContent(String createTime) {
        QueryBuilder<MDContent> qb = contentDao.queryBuilder();
        // Rows whose SyncFlag is "D" are excluded, both here and in the copy check, so such rows
        // never load and never block a copy.
        qb.where(MDContentDao.Properties.CreateTime.eq(createTime), MDContentDao.Properties.SyncFlag.notEq("D"));
        List<MDContent> contents = qb.list();

        if (contents.size() != 0) {
            // When several rows share a date, only the first one the query returns is shown and
            // later updated.
            this.currentContent = contents.get(0);
        } else {
            this.currentContent = null;
            this.sec1Edit1.getText().clear();
            this.sec1Edit2.getText().clear();
            this.sec2Edit1.getText().clear();
            this.sec2Edit2.getText().clear();
            this.sec3Edit1.getText().clear();
            this.sec3Edit2.getText().clear();
            this.sec3Edit3.getText().clear();
            this.sec4Edit1.getText().clear();
            this.sec4Edit2.getText().clear();
            this.sec4Edit3.getText().clear();
            this.sec4Edit4.getText().clear();
            this.sec6Time1Et.getText().clear();
            this.sec6Time2Et.getText().clear();
            this.sec6Edit1.getText().clear();
            this.sec7Edit1.getText().clear();
            this.sec8Edit1.getText().clear();
            this.sec5Edit1.getText().clear();
            this.sec5Edit2.getText().clear();
            this.sec5Edit3.getText().clear();
            this.flagBox1.setChecked(false);
            this.flagBox2.setChecked(false);
            this.flagBox3.setChecked(false);
            this.flagBox4.setChecked(false);
            this.flagBox5.setChecked(false);
            this.flagBox6.setChecked(false);
            this.flagBox7.setChecked(false);
            this.flagBox8.setChecked(false);
            return;
        }
        if(currentContent==null){
            return;
        }

        this.sec1Edit1.setText(currentContent.getM1FContent());
        this.sec1Edit2.setText(currentContent.getM1SContent());
        this.sec2Edit1.setText(currentContent.getM2FContent());
        this.sec2Edit2.setText(currentContent.getM2SContent());
        this.sec3Edit1.setText(currentContent.getM3FContent());
        this.sec3Edit2.setText(currentContent.getM3SContent());
        this.sec3Edit3.setText(currentContent.getM3TContent());
        this.sec4Edit1.setText(currentContent.getM4FContent());
        this.sec4Edit2.setText(currentContent.getM4SContent());
        this.sec4Edit3.setText(currentContent.getM4TContent());
        this.sec4Edit4.setText(currentContent.getM4HContent());
        sec6Time1Et.setText(currentContent.getM6FContent());
        sec6Time2Et.setText(currentContent.getM6SContent());
        this.sec6Edit1.setText(currentContent.getM6TContent());
        this.sec7Edit1.setText(currentContent.getM7FContent());
        this.sec8Edit1.setText(currentContent.getM8FContent());
        this.sec5Edit1.setText(currentContent.getM5FContent());
        this.sec5Edit2.setText(currentContent.getM5SContent());
        this.sec5Edit3.setText(currentContent.getM5TContent());
        // Flags are Boolean objects; a null value skips setChecked and leaves the box as it was.
        if(currentContent.getM5M1Flag()!=null){
            this.flagBox1.setChecked(currentContent.getM5M1Flag());
        }
        if(currentContent.getM5M2Flag()!=null){
            this.flagBox2.setChecked(currentContent.getM5M2Flag());
        }
        if(currentContent.getM5M3Flag()!=null){
            this.flagBox3.setChecked(currentContent.getM5M3Flag());
        }
        if(currentContent.getM5M4Flag()!=null){
            this.flagBox4.setChecked(currentContent.getM5M4Flag());
        }
        if(currentContent.getM5M5Flag()!=null){
            this.flagBox5.setChecked(currentContent.getM5M5Flag());
        }
        if(currentContent.getM5M6Flag()!=null){
            this.flagBox6.setChecked(currentContent.getM5M6Flag());
        }
        if(currentContent.getM5M7Flag()!=null){
            this.flagBox7.setChecked(currentContent.getM5M7Flag());
        }
        if(currentContent.getM5M8Flag()!=null){
            this.flagBox8.setChecked(currentContent.getM5M8Flag());
        }
    }

    /**
     * Copies every field and box into the loaded row and marks it "M" with LatestVersion 0. When
     * online it hands the row to Utils.putMDContentToService; offline it sets LatestVersion to -1
     * instead. Last, it writes the row locally.
     */
    private void updateContent() {
        this.currentContent.setM1FContent(this.sec1Edit1.getText().toString());
        this.currentContent.setM1SContent(this.sec1Edit2.getText().toString());
        this.currentContent.setM2FContent(this.sec2Edit1.getText().toString());
        this.currentContent.setM2SContent(this.sec2Edit2.getText().toString());
        this.currentContent.setM3FContent(this.sec3Edit1.getText().toString());
        this.currentContent.setM3SContent(this.sec3Edit2.getText().toString());
        this.currentContent.setM3TContent(this.sec3Edit3.getText().toString());
        this.currentContent.setM4FContent(this.sec4Edit1.getText().toString());
        this.currentContent.setM4SContent(this.sec4Edit2.getText().toString());
        this.currentContent.setM4TContent(this.sec4Edit3.getText().toString());
        this.currentContent.setM4HContent(this.sec4Edit4.getText().toString());
        this.currentContent.setM5FContent(this.sec5Edit1.getText().toString());
        this.currentContent.setM5SContent(this.sec5Edit2.getText().toString());
        this.currentContent.setM5TContent(this.sec5Edit3.getText().toString());
        this.currentContent.setM5M1Flag(this.flagBox1.isChecked());
        this.currentContent.setM5M2Flag(this.flagBox2.isChecked());
        this.currentContent.setM5M3Flag(this.flagBox3.isChecked());
        this.currentContent.setM5M4Flag(this.flagBox4.isChecked());
        this.currentContent.setM5M5Flag(this.flagBox5.isChecked());
        this.currentContent.setM5M6Flag(this.flagBox6.isChecked());
        this.currentContent.setM5M7Flag(this.flagBox7.isChecked());
        this.currentContent.setM5M8Flag(this.flagBox8.isChecked());
        this.currentContent.setM6FContent(sec6Time1Et.getText().toString());
        this.currentContent.setM6SContent(sec6Time2Et.getText().toString());
        this.currentContent.setM6TContent(this.sec6Edit1.getText().toString());
        this.currentContent.setM7FContent(this.sec7Edit1.getText().toString());
        this.currentContent.setM8FContent(this.sec8Edit1.getText().toString());
        // These values are set on every save, even when nothing changed, because each navigation
        // handler calls saveDiary.
        this.currentContent.setSyncFlag("M");
        this.currentContent.setLatestVersion(0L);
        if(NetworkCompat.isNetworkConnected(getApplicationContext())){
            Utils.putMDContentToService(this.currentContent);
        }else{
            // -1 is set only on the offline path, and that is the value stored locally by the
            // update below.
            this.currentContent.setLatestVersion(-1L);
        }

        contentDao.update(currentContent);
    }

    /**
     * Inserts a new row for currentDate only when at least one text field has content. Check boxes
     * alone do not count: ticking boxes with every text field empty saves nothing.
     */
    private void saveNewDiary(){
        if (!this.sec1Edit1.getText().toString().isEmpty() ||
                !this.sec1Edit2.getText().toString().isEmpty() ||
                !this.sec2Edit1.getText().toString().isEmpty() ||
                !this.sec2Edit2.getText().toString().isEmpty() ||
                !this.sec3Edit1.getText().toString().isEmpty() ||
                !this.sec3Edit2.getText().toString().isEmpty() ||
                !this.sec3Edit3.getText().toString().isEmpty() ||
                !this.sec4Edit1.getText().toString().isEmpty() ||
                !this.sec4Edit2.getText().toString().isEmpty() ||
                !this.sec4Edit3.getText().toString().isEmpty() ||
                !this.sec4Edit4.getText().toString().isEmpty() ||
                !this.sec5Edit1.getText().toString().isEmpty() ||
                !this.sec5Edit2.getText().toString().isEmpty() ||
                !this.sec5Edit3.getText().toString().isEmpty() ||
                !this.sec6Time1Et.getText().toString().isEmpty() ||
                !this.sec6Time2Et.getText().toString().isEmpty() ||
                !this.sec6Edit1.getText().toString().isEmpty() ||
                !this.sec7Edit1.getText().toString().isEmpty() ||
                !this.sec8Edit1.getText().toString().isEmpty()) {
            MDContent newContent = new MDContent();
            // CreateTime comes from currentDate, which is why every handler saves before it moves
            // currentDate to another day.
            newContent.setCreateTime(this.currentDate);
            // New rows start with SyncFlag "I" and LatestVersion 0; the offline branch below
            // changes the version to -1 before the insert.
            newContent.setSyncFlag("I");
            // This needs MyApplication.currentUser to be set, since its key is read without a null
            // check.
            newContent.setUsrKey(MyApplication.currentUser.getUsrKey());
            newContent.setLatestVersion(0L);
            newContent.setM1FContent(this.sec1Edit1.getText().toString());
            newContent.setM1SContent(this.sec1Edit2.getText().toString());
            newContent.setM2FContent(this.sec2Edit1.getText().toString());
            newContent.setM2SContent(this.sec2Edit2.getText().toString());
            newContent.setM3FContent(this.sec3Edit1.getText().toString());
            newContent.setM3SContent(this.sec3Edit2.getText().toString());
            newContent.setM3TContent(this.sec3Edit3.getText().toString());
            newContent.setM4FContent(this.sec4Edit1.getText().toString());
            newContent.setM4SContent(this.sec4Edit2.getText().toString());
            newContent.setM4TContent(this.sec4Edit3.getText().toString());
            newContent.setM4HContent(this.sec4Edit4.getText().toString());
            newContent.setM5FContent(this.sec5Edit1.getText().toString());
            newContent.setM5SContent(this.sec5Edit2.getText().toString());
            newContent.setM5TContent(this.sec5Edit3.getText().toString());
            newContent.setM5M1Flag(this.flagBox1.isChecked());
            newContent.setM5M2Flag(this.flagBox2.isChecked());
            newContent.setM5M3Flag(this.flagBox3.isChecked());
            newContent.setM5M4Flag(this.flagBox4.isChecked());
            newContent.setM5M5Flag(this.flagBox5.isChecked());
            newContent.setM5M6Flag(this.flagBox6.isChecked());
            newContent.setM5M7Flag(this.flagBox7.isChecked());
            newContent.setM5M8Flag(this.flagBox8.isChecked());
            newContent.setM6FContent(sec6Time1Et.getText().toString());
            newContent.setM6SContent(sec6Time2Et.getText().toString());
            newContent.setM6TContent(this.sec6Edit1.getText().toString());
            newContent.setM7FContent(this.sec7Edit1.getText().toString());
            newContent.setM8FContent(this.sec8Edit1.getText().toString());
            if(NetworkCompat.isNetworkConnected(getApplicationContext())){
                Utils.putMDContentToService(newContent);
            }else{
                newContent.setLatestVersion(-1L);
            }
            contentDao.insert(newContent);
            // This call is made only on the insert path; updates to an existing row do not make
            // it.
            Utils.optUserLevelData(25);
        }else{
            return;
        }
    }

    /**
     * Picks update or insert from whether a row was loaded for the shown day; it is the single
     * save entry point for every handler.
     */
    private void saveDiary() {
        if (currentContent != null) {
            updateContent();
        } else {
            saveNewDiary();
        }
    }

    /**
     * One listener serves both picker uses and branches on pickerMode, which the opener sets just
     * before show.
     */
    public DatePickerDialog.DateSetListener dateSetListener = new DatePickerDialog.DateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog dpd, int year, int monthOfYear, int dayOfMonth){
            // The picker's month is zero-based, as the calendar.set call below confirms, so 1 is
            // added before formatting; month index 0 becomes the first month of the year.
            String selectedDateStr = String.valueOf(year) + "/" + Utils.convertNumTwoStr((monthOfYear + 1)) + "/" + Utils.convertNumTwoStr(dayOfMonth);
            // currentDate is set to the chosen date only when switching the shown day.
            if (pickerMode == 0) { // switch date mode
                // Saves the old day before currentDate changes, so edits are stored under the date
                // they were typed for.
                saveDiary();
                AdayMorningDiaryActivity.this.currentDate = selectedDateStr;
                calendar.set(year, monthOfYear, dayOfMonth);
                String[] currentYearArray = dateFormat.format(new Date()).split("/");
                // The label drops the year when it equals the current year, the same rule the
                // action bar buttons use.
                if(String.valueOf(year).equals(currentYearArray[0])){
                    AdayMorningDiaryActivity.this.dateLabelView.setText(Utils.convertNumTwoStr((monthOfYear + 1)) + "月" + Utils.convertNumTwoStr(dayOfMonth) + "日");
                }else{
                    AdayMorningDiaryActivity.this.dateLabelView.setText(String.valueOf(year) + "年" + Utils.convertNumTwoStr((monthOfYear + 1)) + "月" + Utils.convertNumTwoStr(dayOfMonth) + "日");
                }

                loadContent(AdayMorningDiaryActivity.this.currentDate);

            } else if (pickerMode == 1) { // copy mode
                // The copy is refused when the target date already has a row whose SyncFlag is not
                // "D", so an existing diary is never overwritten.
                QueryBuilder<MDContent> qb = contentDao.queryBuilder();
                qb.where(MDContentDao.Properties.CreateTime.eq(selectedDateStr), MDContentDao.Properties.SyncFlag.notEq("D"));
                if (qb.list().size() != 0) {
                    AbToastUtil.showToast(getApplicationContext(), "所选日期的日记已经存在");
                    return;
                }
                final MDContent newContent = new MDContent();
                newContent.setCreateTime(selectedDateStr);
                newContent.setSyncFlag("I");
                newContent.setUsrKey(MyApplication.currentUser.getUsrKey());
                newContent.setLatestVersion(0L);
                // Without a loaded row there is nothing to copy, so the new entity is dropped
                // without being saved.
                if(currentContent==null){
                    return;
                }
                // Values come from the stored row, not from the screen, so edits not yet saved are
                // left out of the copy.
                newContent.setM1FContent(currentContent.getM1FContent());
                newContent.setM1SContent(currentContent.getM1SContent());
                newContent.setM2FContent(currentContent.getM2FContent());
                newContent.setM2SContent(currentContent.getM2SContent());
                newContent.setM3FContent(currentContent.getM3FContent());
                newContent.setM3SContent(currentContent.getM3SContent());
                newContent.setM3TContent(currentContent.getM3TContent());
                newContent.setM4FContent(currentContent.getM4FContent());
                newContent.setM4SContent(currentContent.getM4SContent());
                newContent.setM4TContent(currentContent.getM4TContent());
                newContent.setM4HContent(currentContent.getM4HContent());
                newContent.setM5FContent(currentContent.getM5FContent());
                newContent.setM5SContent(currentContent.getM5SContent());
                newContent.setM5TContent(currentContent.getM5TContent());
                newContent.setM5M1Flag(currentContent.getM5M1Flag());
                newContent.setM5M2Flag(currentContent.getM5M2Flag());
                newContent.setM5M3Flag(currentContent.getM5M3Flag());
                newContent.setM5M4Flag(currentContent.getM5M4Flag());
                newContent.setM5M5Flag(currentContent.getM5M5Flag());
                newContent.setM5M6Flag(currentContent.getM5M6Flag());
                newContent.setM5M7Flag(currentContent.getM5M7Flag());
                newContent.setM5M8Flag(currentContent.getM5M8Flag());
                newContent.setM6FContent(currentContent.getM6FContent());
                newContent.setM6SContent(currentContent.getM6SContent());
                newContent.setM6TContent(currentContent.getM6TContent());
                newContent.setM7FContent(currentContent.getM7FContent());
                newContent.setM8FContent(currentContent.getM8FContent());
                // The same online and offline rule as in saving applies, with the network state
                // read through AppContextHolder's context.
                if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())){
                    Utils.putMDContentToService(newContent);
                }else{
                    newContent.setLatestVersion(-1L);
                }
                contentDao.insert(newContent);


                // The shown day and currentDate stay unchanged after a copy.
                AbToastUtil.showToast(getApplicationContext(), "复制成功");

            }
        }
    };

    /**
     * Builds a long image of the diary: a title strip with the date, the captured scroll view, and
     * a footer strip. It saves the result, then posts imageReadyRunnable. Posted through handler,
     * it runs on the main thread.
     */
    public Thread imageThread = new Thread() {
        @Override
        public void run() {
            // Both strips use the scroll view's current width, which is 0 until the view has been
            // laid out, so they match the width of the captured content.
            Bitmap timeImg = GLFont.getImage(scrollView.getWidth(), 50, "晨间日记(" + currentDate + ")", 25,
                    context.getResources().getColor(R.color.titlebar_color),
                    context.getResources().getColor(R.color.chart_title_bk_color));
            Bitmap logoImg = GLFont.getImage(scrollView.getWidth(), 50, "注：该图表由奇妙日程APP生成并分享", 25,
                    context.getResources().getColor(R.color.gray_remind_color),
                    context.getResources().getColor(R.color.white));

            // Utils.getBitmapByView captures the whole scroll view; the three bitmaps are passed
            // to Utils.add3Bitmap with the title first and the footer last.
            Bitmap srcBitmap = Utils.getBitmapByView(scrollView);
            Bitmap descBitmap = Utils.add3Bitmap(timeImg, srcBitmap, logoImg);
            // The saved path is kept in a field because the follow-up runnable has no other way to
            // receive it.
            shareImagePath = Utils.savePic(descBitmap);
            handler.post(imageReadyRunnable);
        }
    };

    public final Runnable imageReadyRunnable = new Runnable() {
        @Override
        public void run() {
            // Dismisses the progress dialog from imageThread, then shares the saved image when a
            // path was produced.
            progressDialog.setMessage("长图片已经生成");
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null path means nothing was saved, so the share step is skipped and the dialog
            // simply closes.
            if (shareImagePath == null) {
                return;
            }
            Utils.shareSingleImage(AdayMorningDiaryActivity.this, "由奇妙日程分享到", shareImagePath);
        }
    };
}
