/*
 * Shows one day of a nine-card morning diary, where each card shows either its module title alone
 * or a header with that day's stored text. onCreate binds the views, creates the date format,
 * calendar and DAOs, and loads the single title row. setupActionBar runs from onCreateOptionsMenu;
 * it fixes currentDate and does the first refreshContent. The calendar field and currentDate are
 * changed together on every date step, and the cards are then redrawn through refreshContent,
 * directly or after a slide animation. Tapping a card opens its entry screen for currentDate, and
 * long-pressing one lets the user rename its title through titleDao.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.MDContent;
import com.melvovo.app.entity.MDContentDao;
import com.melvovo.app.entity.MDTitle;
import com.melvovo.app.entity.MDTitleDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.DatePickerDialog;
import com.melvovo.app.view.LineEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.MorningDiarySetDialog;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * The activity is its own gesture and touch listener. diaryLayout forwards raw touches to onTouch,
 * which feeds gestureDetector, and the detector's callbacks come back to this class, where only
 * onFling acts.
 */
public class MoringDiaryActivity extends BaseActivity implements OnGestureListener, OnTouchListener {
    /**
     * Bare title views, one per card. refreshContent shows one with just the module name when its
     * card has no text for the date, and hides it otherwise. The fifth title only ever has its
     * text set; its visibility is never changed here.
     */
    public TextView firstTitleView, secondTitleView, thirdTitleView, fourthTitleView, fifthTitleView;
    public TextView sixthTitleView, seventhTitleView, eighthTitleView, ninthTitleView;

    /**
     * Per-card containers for the header and stored text. Each is visible exactly when the
     * matching bare title is hidden. Module five is the exception: its container is visible when
     * the day has no mood text and hidden when moodLayout takes over. The ninth is always hidden.
     */
    public LinearLayout firstContentLayout, secondContentLayout, thirdContentLayout, fourthContentLayout,
            fifthContentLayout;
    public LinearLayout sixthContentLayout, seventhContentLayout, eighthContentLayout, ninthContentLayout;

    /**
     * Holds module five's joined text when there is some. It also runs the endless pulse started
     * by animateCategoriesIn, which only onDestroy stops.
     */
    public LinearLayout moodLayout;
    public TextView moodStateView;
    public TextView diaryCountView;

    /**
     * Header lines shown above a card's text. refreshContent sets them from currentTitle, so a
     * renamed module shows its new name after the rename's refresh.
     */
    public TextView firstHeaderTitleView, secondHeaderTitleView, thirdHeaderTitleView, fourthHeaderTitleView, fifthHeaderTitleView;
    public TextView sixthHeaderTitleView, seventhHeaderTitleView, eighthHeaderTitleView, ninthHeaderTitleView;

    /**
     * Receive the joined 【sub-heading】text strings built in refreshContent. Module five has no
     * entry here; its text goes to moodStateView.
     */
    public TextView firstContentView, secondContentView, thirdContentView, fourthContentView;
    public TextView sixthContentView, seventhContentView, eighthContentView, ninthContentView;

    /**
     * The nine tappable cards. bindViews gives each a click and a long-click listener. The entry,
     * slide and colour code walks them in this first-to-ninth order, and that order also sets the
     * animation stagger.
     */
    public LinearLayout firstCategoryLayout, secondCategoryLayout, thirdCategoryLayout, fourthCategoryLayout, fifthCategoryLayout;
    public LinearLayout sixthCategoryLayout, seventhCategoryLayout, eighthCategoryLayout, ninthCategoryLayout;

    public LinearLayout diaryLayout;

    /**
     * Created in onCreate with this activity as its listener, and fed only from onTouch.
     */
    public GestureDetector gestureDetector = null;

    /**
     * DAO for the title row. initTitles loads or creates that row, and showEditTitleDialog writes
     * renames back through it.
     */
    public MDTitleDao titleDao = null;
    public List<MDTitle> titles = null;
    /**
     * Read by refreshContent to find the content row for a date. It is assigned in onCreate,
     * before any refresh can run.
     */
    public MDContentDao contentDao;
    public boolean loaded = false;
    /**
     * Pattern yyyy/MM/dd. Every date string here depends on this exact format: launch extras, the
     * CreateTime query key, and the label code that splits on '/' and takes year, month and day
     * from indexes 0, 1 and 2.
     */
    public SimpleDateFormat dateFormat = null;
    /**
     * The shown day, kept as a Calendar so that day steps roll over month and year ends. The
     * button handlers rebuild currentDate from it after each change. onDateSet builds the string
     * first and then sets the calendar to the same day.
     */
    public Calendar calendar = null;
    /**
     * String form of the shown date. It is the CreateTime key in refreshContent and the value
     * passed to other screens. It stays null until setupActionBar runs, which is why onResume
     * checks it.
     */
    public String currentDate = null;
    /**
     * Replaced in onCreate by the row from initTitles. The rename dialog changes this same object
     * and then updates it through titleDao, so no reload is needed before redrawing.
     */
    public MDTitle currentTitle = new MDTitle();

    /**
     * Date label inside the custom action bar; tapping it opens datePickerDialog.
     */
    public TextView dateLabelView = null;

    //ActionBar上更多的右侧弹截框
    public PopupWindow popupWindow;

    /**
     * Built in onCreate from the calendar's values at that moment. Picks come back through
     * dateSetListener.
     */
    public DatePickerDialog datePickerDialog = null;

    /**
     * One dialog shared by every long press. Each long press replaces the listeners on its
     * modify-title view, so a rename always targets the module that was long-pressed last.
     */
    public MorningDiarySetDialog optionsDialog = null;

    /**
     * Needs setContentView to have run, since every lookup searches the morning_diary_main tree.
     * Each card gets its own listener instance, but the instances are identical and decide what to
     * do from the view id.
     */
    private void bindViews() {
        //第一到九模块的标题
        firstTitleView = (TextView) findViewById(R.id.main_title_md01_view);
        secondTitleView = (TextView) findViewById(R.id.main_title_md02_view);
        thirdTitleView = (TextView) findViewById(R.id.main_title_md03_view);
        fourthTitleView = (TextView) findViewById(R.id.main_title_md04_view);
        fifthTitleView = (TextView) findViewById(R.id.main_title_md05_view);
        sixthTitleView = (TextView) findViewById(R.id.main_title_md06_view);
        seventhTitleView = (TextView) findViewById(R.id.main_title_md07_view);
        eighthTitleView = (TextView) findViewById(R.id.main_title_md08_view);
        ninthTitleView = (TextView) findViewById(R.id.main_title_md09_view);

        //第一到九内容模块
        firstContentLayout = (LinearLayout) findViewById(R.id.content_md01_layout);
        secondContentLayout = (LinearLayout) findViewById(R.id.content_md02_layout);
        thirdContentLayout = (LinearLayout) findViewById(R.id.content_md03_layout);
        fourthContentLayout = (LinearLayout) findViewById(R.id.content_md04_layout);
        fifthContentLayout = (LinearLayout) findViewById(R.id.content_md05_layout);
        sixthContentLayout = (LinearLayout) findViewById(R.id.content_md06_layout);
        seventhContentLayout = (LinearLayout) findViewById(R.id.content_md07_layout);
        eighthContentLayout = (LinearLayout) findViewById(R.id.content_md08_layout);
        ninthContentLayout = (LinearLayout) findViewById(R.id.content_md09_layout);

        //中间布局（标题 + 内容）
        moodLayout = (LinearLayout) findViewById(R.id.md_center_mood_layout);
        moodStateView = (TextView) findViewById(R.id.md_mood_state_view);
        //信息统计
        diaryCountView = (TextView) findViewById(R.id.md_diary_count_view);

        //第一到九模块内容的标题
        firstHeaderTitleView = (TextView) findViewById(R.id.header_title_md01_view);
        secondHeaderTitleView = (TextView) findViewById(R.id.header_title_md02_view);
        thirdHeaderTitleView = (TextView) findViewById(R.id.header_title_md03_view);
        fourthHeaderTitleView = (TextView) findViewById(R.id.header_title_md04_view);
        fifthHeaderTitleView = (TextView) findViewById(R.id.header_title_md05_view);
        sixthHeaderTitleView = (TextView) findViewById(R.id.header_title_md06_view);
        seventhHeaderTitleView = (TextView) findViewById(R.id.header_title_md07_view);
        eighthHeaderTitleView = (TextView) findViewById(R.id.header_title_md08_view);
        ninthHeaderTitleView = (TextView) findViewById(R.id.header_title_md09_view);

        //第一到九模块的内容
        firstContentView = (TextView) findViewById(R.id.content_md01_view);
        secondContentView = (TextView) findViewById(R.id.content_md02_view);
        thirdContentView = (TextView) findViewById(R.id.content_md03_view);
        fourthContentView = (TextView) findViewById(R.id.content_md04_view);
        sixthContentView = (TextView) findViewById(R.id.content_md06_view);
        seventhContentView = (TextView) findViewById(R.id.content_md07_view);
        eighthContentView = (TextView) findViewById(R.id.content_md08_view);
        ninthContentView = (TextView) findViewById(R.id.content_md09_view);

        //第一到第九模块布局
        firstCategoryLayout = (LinearLayout) findViewById(R.id.md01_layout);
        secondCategoryLayout = (LinearLayout) findViewById(R.id.md02_layout);
        thirdCategoryLayout = (LinearLayout) findViewById(R.id.md03_layout);
        fourthCategoryLayout = (LinearLayout) findViewById(R.id.md04_layout);
        fifthCategoryLayout = (LinearLayout) findViewById(R.id.md05_layout);
        sixthCategoryLayout = (LinearLayout) findViewById(R.id.md06_layout);
        seventhCategoryLayout = (LinearLayout) findViewById(R.id.md07_layout);
        eighthCategoryLayout = (LinearLayout) findViewById(R.id.md08_layout);
        ninthCategoryLayout = (LinearLayout) findViewById(R.id.md09_layout);

        //日记主布局（用于手势监听）
        diaryLayout = (LinearLayout) findViewById(R.id.morning_diary_layout_id);

        firstCategoryLayout.setOnClickListener(new CategoryClickListener());
        secondCategoryLayout.setOnClickListener(new CategoryClickListener());
        thirdCategoryLayout.setOnClickListener(new CategoryClickListener());
        fourthCategoryLayout.setOnClickListener(new CategoryClickListener());
        fifthCategoryLayout.setOnClickListener(new CategoryClickListener());
        sixthCategoryLayout.setOnClickListener(new CategoryClickListener());
        seventhCategoryLayout.setOnClickListener(new CategoryClickListener());
        eighthCategoryLayout.setOnClickListener(new CategoryClickListener());
        ninthCategoryLayout.setOnClickListener(new CategoryClickListener());

        firstCategoryLayout.setOnLongClickListener(new CategoryLongClickListener());
        secondCategoryLayout.setOnLongClickListener(new CategoryLongClickListener());
        thirdCategoryLayout.setOnLongClickListener(new CategoryLongClickListener());
        fourthCategoryLayout.setOnLongClickListener(new CategoryLongClickListener());
        fifthCategoryLayout.setOnLongClickListener(new CategoryLongClickListener());
        sixthCategoryLayout.setOnLongClickListener(new CategoryLongClickListener());
        seventhCategoryLayout.setOnLongClickListener(new CategoryLongClickListener());
        eighthCategoryLayout.setOnLongClickListener(new CategoryLongClickListener());
        ninthCategoryLayout.setOnLongClickListener(new CategoryLongClickListener());

        // Because onDown returns false, the detector reports the down event as unhandled. Making
        // the layout long-clickable lets its own onTouchEvent accept the down instead. The
        // following move and up events then still arrive here, so the detector can see a complete
        // upward fling.
        diaryLayout.setOnTouchListener(this);
        diaryLayout.setLongClickable(true);
    }

    /**
     * Only the first stored title row is ever used. When the table is empty, a row of default
     * titles is created for the current user, with sync flag "I" and version 0. That row is
     * inserted locally and then pushed to the server. Needs MyApplication.currentUser non-null.
     * The diary screens reached without this one (the widget's module cells, the one-entry-a-day
     * diary) call it too before they read the row.
     */
    public static MDTitle initTitles(MDTitleDao titleDao) {
        List<MDTitle> titles = titleDao.loadAll();

        if (titles.size() == 0) {
            MDTitle currentTitle = new MDTitle();
            currentTitle.setSyncFlag("I");
            currentTitle.setUsrKey(MyApplication.currentUser.getUsrKey());

            // Nine module names for the cards, then the sub-headings that refreshContent puts in
            // 【】 before each stored text. Modules seven and eight get one sub-heading each and
            // module nine gets none.
            currentTitle.setMdN1Title("梦想");
            currentTitle.setMdN2Title("成功");
            currentTitle.setMdN3Title("人际交往");
            currentTitle.setMdN4Title("昨日思考");
            currentTitle.setMdN5Title("昨日心态");
            currentTitle.setMdN6Title("健康");
            currentTitle.setMdN7Title("理财");
            currentTitle.setMdN8Title("信息阅读");
            currentTitle.setMdN9Title("规划");

            currentTitle.setMdN1FTitle("今天要尝试的是");
            currentTitle.setMdN1STitle("我的梦想是");
            currentTitle.setMdN2FTitle("成功3件事");
            currentTitle.setMdN2STitle("成功在哪里？");
            currentTitle.setMdN3FTitle("昨天认识了谁？");
            currentTitle.setMdN3STitle("昨天联系了谁？");
            currentTitle.setMdN3TTitle("为别人做的5件小事");
            currentTitle.setMdN4FTitle("昨日脑海印象标签");
            currentTitle.setMdN4STitle("昨天遇到的难题");
            currentTitle.setMdN4TTitle("昨天难题解决方案");
            currentTitle.setMdN4HTitle("昨天灵感记录");
            currentTitle.setMdN5FTitle("昨日天气");
            currentTitle.setMdN5STitle("昨日心情");
            currentTitle.setMdN5TTitle("昨日节日");
            currentTitle.setMdN6FTitle("起床时间");
            currentTitle.setMdN6STitle("就寝时间");
            currentTitle.setMdN6TTitle("健康记录");
            currentTitle.setMdN7FTitle("投资、理财、金钱等记录");
            currentTitle.setMdN8FTitle("情报、信息、阅读等记录");
            currentTitle.setLatestVersion(0l);

            // The local insert runs before the push call, so the row is stored whatever that call
            // then does.
            titleDao.insert(currentTitle);

            //向服务器推送
            Utils.putMDTitleToService(currentTitle);
            return currentTitle;
        } else {
            return titles.get(0);
        }
    }

    /**
     * Builds the custom action bar and also chooses the starting date, so it performs the first
     * refreshContent. custom_action_back is the layout to inflate. The throwaway RelativeLayout
     * only supplies layout params for inflation; the inflated view is not attached to it. Nothing
     * happens when the window has no action bar.
     */
    private void setupActionBar(int custom_action_back, final Context c) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            // Replaces all display flags with SHOW_CUSTOM alone, so the default title and home
            // icon are hidden and only the inflated view is drawn.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View mCustomView = mInflater.inflate(custom_action_back,
                    new RelativeLayout(c), false);
            actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

            //根据当前主题色，设置ActionBar的背景色
            RelativeLayout headerLayout = (RelativeLayout) mCustomView.findViewById(R.id.md_header_layout);
            // getThemeAccentColor yields a colour resource id rather than a colour value, hence
            // the getColor lookup on the next line.
            int resourceId = ThemeColorUtils.getThemeAccentColor();
            int headerColor = getResources().getColor(resourceId);

            if (headerLayout != null) {
                headerLayout.setBackgroundColor(headerColor);
            }

            RelativeLayout backLayout = (RelativeLayout) mCustomView.findViewById(R.id.morning_diary_back_view);
            if (backLayout != null) {
                // A background of 0 is fully transparent, so the header colour shows through
                // behind each button. When the first child is an ImageView it is tinted white to
                // stand out against the accent colour.
                backLayout.setBackgroundColor(0);
                View icon = backLayout.getChildAt(0);
                if (icon instanceof ImageView) {
                    ThemeColorUtils.setIconImageTintRes((ImageView) icon, android.R.color.white);
                }
            }

            backLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });

            // Starts from the calendar's current value; on the first run that is the moment
            // onCreate created it. A launch extra in yyyy/MM/dd form overrides it and moves the
            // calendar to that day, so later day steps count from the passed date.
            currentDate = dateFormat.format(calendar.getTime());
            if (getIntent().hasExtra("com.melvovo.app.grid_morning_diary_intent_data")) {
                currentDate = getIntent().getStringExtra("com.melvovo.app.grid_morning_diary_intent_data");

                Date date = null;
                try {
                    date = dateFormat.parse(currentDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                calendar.setTime(date);
            }

            dateLabelView = (TextView) mCustomView
                    .findViewById(R.id.morning_diary_text_view);
            dateLabelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    datePickerDialog.show(getSupportFragmentManager(), "date_picker_dialog");
                }
            });
            // The year is dropped from the label when the shown year equals this year. Both sides
            // come from dateFormat, so index 0 holds the four-digit year. Month 03 and day 05 in
            // the current year read 03月05日; in any other year the year is prefixed with 年.
            String[] cds = currentDate.split("/");
            if (cds[0].equals(dateFormat.format(new Date()).split("/")[0])) {
                dateLabelView.setText(cds[1] + "月" + cds[2] + "日");
            } else {
                dateLabelView.setText(cds[0] + "年" + cds[1] + "月" + cds[2] + "日");
            }

            final RelativeLayout leftAddLayout = (RelativeLayout) mCustomView.findViewById(R.id.md_left_indicator_view);
            if(leftAddLayout != null) {
                leftAddLayout.setBackgroundColor(0);
                View child = leftAddLayout.getChildAt(0);
                if(child instanceof ImageView) {
                    ThemeColorUtils.setIconImageTintRes((ImageView) child, android.R.color.white);
                }
            }
            leftAddLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calendar.add rolls across month and year bounds, so the first day of a month
                    // steps back to the last day of the previous one. The cards slide out to the
                    // right and the earlier day comes in from the left.
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    currentDate = dateFormat.format(calendar.getTime());
                    String[] cds = currentDate.split("/");
                    if (cds[0].equals(dateFormat.format(new Date()).split("/")[0])) {
                        dateLabelView.setText(cds[1] + "月" + cds[2] + "日");
                    } else {
                        dateLabelView.setText(cds[0] + "年" + cds[1] + "月" + cds[2] + "日");
                    }
                    slideOutRightAndRefresh(currentDate);
                }
            });

            final RelativeLayout todayAddLayout = (RelativeLayout) mCustomView.findViewById(R.id.morning_diary_today_btn);
            if(todayAddLayout != null) {
                todayAddLayout.setBackgroundColor(0);
                // The first child is cast straight to TextView, so this layout must put the label
                // first. It gets a white oval background with theme accent text.
                TextView textChild = (TextView) todayAddLayout.getChildAt(0);
                if(textChild != null) {
                    GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.OVAL);
                    shape.setColor(0xffffffff);
                    textChild.setBackground(shape);
                    ThemeColorUtils.setThemeAccentTextColor(textChild);
                }
            }
            todayAddLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Jumps straight to today without a slide animation. The calendar also takes
                    // the present time of day, which later day steps keep.
                    calendar.setTime(new Date());
                    currentDate = dateFormat.format(calendar.getTime());
                    String[] cds = currentDate.split("/");
                    if (cds[0].equals(dateFormat.format(new Date()).split("/")[0])) {
                        dateLabelView.setText(cds[1] + "月" + cds[2] + "日");
                    } else {
                        dateLabelView.setText(cds[0] + "年" + cds[1] + "月" + cds[2] + "日");
                    }
                    currentDate = dateFormat.format(calendar.getTime());
                    refreshContent(currentDate);
                }
            });

            final RelativeLayout rightAddLayout = (RelativeLayout) mCustomView.findViewById(R.id.md_right_indicator_view);
            if(rightAddLayout != null) {
                rightAddLayout.setBackgroundColor(0);
                View child = rightAddLayout.getChildAt(0);
                if(child instanceof ImageView) {
                    ThemeColorUtils.setIconImageTintRes((ImageView) child, android.R.color.white);
                }
            }
            rightAddLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirror of the previous-day handler: one day forward, with the cards leaving
                    // to the left and returning from the right.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    currentDate = dateFormat.format(calendar.getTime());
                    String[] cds = currentDate.split("/");
                    if (cds[0].equals(dateFormat.format(new Date()).split("/")[0])) {
                        dateLabelView.setText(cds[1] + "月" + cds[2] + "日");
                    } else {
                        dateLabelView.setText(cds[0] + "年" + cds[1] + "月" + cds[2] + "日");
                    }
                    slideOutLeftAndRefresh(currentDate);
                }
            });

            final RelativeLayout moreLayout = (RelativeLayout) mCustomView.findViewById(R.id.md_right_more_layout);
            if(moreLayout != null) {
                moreLayout.setBackgroundColor(0);
                View child = moreLayout.getChildAt(0);
                if(child instanceof ImageView) {
                    ThemeColorUtils.setIconImageTintRes((ImageView) child, android.R.color.white);
                }
            }
            moreLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new popup is built on every tap and anchored under this button.
                    showListPopup(moreLayout);
                }
            });

            // First draw of the cards for the chosen date. Until this line currentDate is null,
            // and onResume skips its refresh.
            refreshContent(currentDate);
        }
    }

    //递归设置线性布局中所有文字的颜色
    private void tintChildTexts(LinearLayout parent, int color) {
        // Only TextViews and nested LinearLayouts are visited, recursively. Text inside any other
        // container type keeps its colour; Buttons are TextViews and are recoloured too.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            } else if (child instanceof LinearLayout) {
                tintChildTexts((LinearLayout) child, color);
            }
        }
    }

    /**
     * Renames module num, counted 1 to 9. For any other value the hint stays empty and saving
     * changes no title, but the row is still marked modified, versioned and updated.
     */
    private void showEditTitleDialog(Context c, int num) {
        final AlertDialog dlg = new AlertDialog.Builder(c, R.style.DialogStyle).create();
        dlg.setTitle(null);
        // The dialog is shown before its window content is replaced. AlertDialog installs its own
        // layout when it is first shown, and that would override an earlier setContentView.
        dlg.show();

        Window dlgWindow = dlg.getWindow();
        dlgWindow.setContentView(R.layout.homepage_modify_dialog_layout);
        // AlertDialog sets this flag when its content holds no text field, which keeps the soft
        // keyboard away. Clearing it lets the LineEditText bring the keyboard up.
        dlgWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView diaryTitleView = (TextView) dlgWindow
                .findViewById(R.id.homepage_dialog_title_view);
        diaryTitleView.getPaint().setFakeBoldText(true);

        diaryTitleView.setText("修改标题");

        final LineEditText editTitle = (LineEditText) dlgWindow.findViewById(R.id.le01_homepage_dialog);
        if (num == 1) {
            // The current name appears only as a hint, so the field starts empty and the user
            // types the whole new title.
            editTitle.setHint(currentTitle.getMdN1Title());
        } else if (num == 2) {
            editTitle.setHint(currentTitle.getMdN2Title());
        } else if (num == 3) {
            editTitle.setHint(currentTitle.getMdN3Title());
        } else if (num == 4) {
            editTitle.setHint(currentTitle.getMdN4Title());
        } else if (num == 5) {
            editTitle.setHint(currentTitle.getMdN5Title());
        } else if (num == 6) {
            editTitle.setHint(currentTitle.getMdN6Title());
        } else if (num == 7) {
            editTitle.setHint(currentTitle.getMdN7Title());
        } else if (num == 8) {
            editTitle.setHint(currentTitle.getMdN8Title());
        } else if (num == 9) {
            editTitle.setHint(currentTitle.getMdN9Title());
        }

        ThemeColorUtils.setThemeTextColor(diaryTitleView);
        ThemeColorUtils.setThemeTextColor(editTitle);

        Button cancleButton = (Button) dlgWindow.findViewById(R.id.dialog_cancle_button);
        ThemeColorUtils.setThemeAccentTextColor(cancleButton);
        cancleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
            }
        });

        Button sureButton = (Button) dlgWindow.findViewById(R.id.dialog_sure_button);
        ThemeColorUtils.setThemeAccentTextColor(sureButton);
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String title = editTitle.getText().toString();
                // An empty entry only shows a toast; the dialog stays open for another try.
                if (title == null || title.isEmpty()) {
                    AbToastUtil.showToast(getApplicationContext(),
                            "请输入标题内容");
                } else {
                    if (num == 1) {
                        currentTitle.setMdN1Title(title);
                    } else if (num == 2) {
                        currentTitle.setMdN2Title(title);
                    } else if (num == 3) {
                        currentTitle.setMdN3Title(title);
                    } else if (num == 4) {
                        currentTitle.setMdN4Title(title);
                    } else if (num == 5) {
                        currentTitle.setMdN5Title(title);
                    } else if (num == 6) {
                        currentTitle.setMdN6Title(title);
                    } else if (num == 7) {
                        currentTitle.setMdN7Title(title);
                    } else if (num == 8) {
                        currentTitle.setMdN8Title(title);
                    } else if (num == 9) {
                        currentTitle.setMdN9Title(title);
                    }
                    currentTitle.setSyncFlag("M");
                    //更新到服务
                    currentTitle.setLatestVersion(0l);
                    if (NetworkCompat.isNetworkConnected(MoringDiaryActivity.this.getApplicationContext())) {
                        Utils.putMDTitleToService(currentTitle);
                    } else {
                        currentTitle.setLatestVersion(-1l);
                    }
                    titleDao.update(currentTitle);
                    refreshContent(currentDate);
                    dlg.dismiss();
                }
            }
        });
    }

    //ActionBar右侧弹出下拉列表
    private void showListPopup(View anchorView) {
        // Inflated with a null parent, so the WRAP_CONTENT size given to the PopupWindow below
        // decides the window size.
        View view = LayoutInflater.from(this).inflate(R.layout.select_right_pup_window, null);

        ListView listView = (ListView) view.findViewById(R.id.right_popup_listview);
        List<String> data = new ArrayList<String>();
        data.add("列表展示");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.right_popup_listview_item,
                R.id.right_popup_listview_name, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Keeps the stock item view creation and only recolours the item label to the
                // theme text colour.
                View itemView = super.getView(position, convertView, parent);
                TextView itemName = (TextView) itemView.findViewById(R.id.right_popup_listview_name);
                if (itemName != null) {
                    ThemeColorUtils.setThemeTextColor(itemName);
                }
                return itemView;
            }
        };
        listView.setAdapter(adapter);

        // Gives the popup content a themed background with rounded corners of radius value 8.
        ThemeColorUtils.applyThemeBackgroundWithCorner(view, 8);

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // The popup is dismissed first. The only entry, index 0, opens the list view of
                // the diary at currentDate under the list extra key. It then finishes this screen,
                // so back does not return here.
                popupWindow.dismiss();
                if (index == 0) {
                    Intent itCal = new Intent(MoringDiaryActivity.this,
                            AdayMorningDiaryActivity.class);

                    //传递本地的数据日期
                    itCal.putExtra("com.melvovo.app.list_morning_diary_intent_data", currentDate);

                    startActivity(itCal);

                    finish();
                }

            }
        });

        // Focusable true lets the popup take focus and key events, such as back to close it.
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        // Returning false leaves every touch to the popup's normal handling.
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // 加载背景图片
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.abs_menu_dropdown_panel_holo_light));

        // Shown below the anchor, with left edges aligned.
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * 长按模块时弹出设置对话框
     *
     */
    public class CategoryLongClickListener implements OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // Cards one to eight open the shared options dialog titled with the module name plus
            // 设置. Each passes its module number and wires the modify-title view to the rename
            // dialog for that module. Returning true consumes the long press, so the card's click
            // listener does not also fire and open its entry screen.
            switch (view.getId()) {
                case R.id.md01_layout:
                    optionsDialog.setTitleText(currentTitle.getMdN1Title() + "设置");
                    optionsDialog.setModuleCount(1);
                    optionsDialog.show();
                    // These listeners are set after show and replace those from any earlier long
                    // press, so tapping or long-pressing the modify view renames this module.
                    optionsDialog.getModifyTitleView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showEditTitleDialog(MoringDiaryActivity.this, 1);
                        }
                    });

                    optionsDialog.getModifyTitleView().setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showEditTitleDialog(MoringDiaryActivity.this, 1);
                            return true;
                        }
                    });
                    break;
                case R.id.md02_layout:
                    optionsDialog.setTitleText(currentTitle.getMdN2Title() + "设置");
                    optionsDialog.setModuleCount(2);
                    optionsDialog.show();
                    optionsDialog.getModifyTitleView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showEditTitleDialog(MoringDiaryActivity.this, 2);
                        }
                    });

                    optionsDialog.getModifyTitleView().setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showEditTitleDialog(MoringDiaryActivity.this, 2);

                            return true;
                        }
                    });
                    break;
                case R.id.md03_layout:
                    optionsDialog.setTitleText(currentTitle.getMdN3Title() + "设置");
                    optionsDialog.setModuleCount(3);
                    optionsDialog.show();
                    optionsDialog.getModifyTitleView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showEditTitleDialog(MoringDiaryActivity.this, 3);
                        }
                    });

                    optionsDialog.getModifyTitleView().setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showEditTitleDialog(MoringDiaryActivity.this, 3);
                            return true;
                        }
                    });
                    break;
                case R.id.md04_layout:
                    optionsDialog.setTitleText(currentTitle.getMdN4Title() + "设置");
                    optionsDialog.setModuleCount(4);
                    optionsDialog.show();
                    optionsDialog.getModifyTitleView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showEditTitleDialog(MoringDiaryActivity.this, 4);
                        }
                    });

                    optionsDialog.getModifyTitleView().setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showEditTitleDialog(MoringDiaryActivity.this, 4);
                            return true;
                        }
                    });
                    break;
                case R.id.md05_layout:
                    optionsDialog.setTitleText(currentTitle.getMdN5Title() + "设置");
                    optionsDialog.setModuleCount(5);
                    optionsDialog.show();
                    optionsDialog.getModifyTitleView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showEditTitleDialog(MoringDiaryActivity.this, 5);
                        }
                    });

                    optionsDialog.getModifyTitleView().setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showEditTitleDialog(MoringDiaryActivity.this, 5);
                            return true;
                        }
                    });
                    break;
                case R.id.md06_layout:
                    optionsDialog.setTitleText(currentTitle.getMdN6Title() + "设置");
                    optionsDialog.setModuleCount(6);
                    optionsDialog.show();
                    optionsDialog.getModifyTitleView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showEditTitleDialog(MoringDiaryActivity.this, 6);
                        }
                    });

                    optionsDialog.getModifyTitleView().setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showEditTitleDialog(MoringDiaryActivity.this, 6);
                            return true;
                        }
                    });
                    break;
                case R.id.md07_layout:
                    optionsDialog.setTitleText(currentTitle.getMdN7Title() + "设置");
                    optionsDialog.setModuleCount(7);
                    optionsDialog.show();
                    optionsDialog.getModifyTitleView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showEditTitleDialog(MoringDiaryActivity.this, 7);
                        }
                    });

                    optionsDialog.getModifyTitleView().setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showEditTitleDialog(MoringDiaryActivity.this, 7);
                            return true;
                        }
                    });
                    break;
                case R.id.md08_layout:
                    optionsDialog.setTitleText(currentTitle.getMdN8Title() + "设置");
                    optionsDialog.setModuleCount(8);
                    optionsDialog.show();
                    optionsDialog.getModifyTitleView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showEditTitleDialog(MoringDiaryActivity.this, 8);
                        }
                    });

                    optionsDialog.getModifyTitleView().setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showEditTitleDialog(MoringDiaryActivity.this, 8);
                            return true;
                        }
                    });
                    break;
                case R.id.md09_layout:
                    // Module nine skips the options dialog and opens the rename dialog directly.
                    showEditTitleDialog(MoringDiaryActivity.this, 9);
                    break;
            }

            return true;
        }
    }

    /**
     * 点击日志按钮后进入添加界面
     *
     */
    public class CategoryClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // Each card opens its own entry screen for currentDate. The date goes under the key
            // Constant.MD_CREATE_TIME, and the receiving screens must read it under that key. Module
            // 9 opens StartTaskPlanActivity. pressBounce is started, not awaited, so the new
            // screen usually opens while the bounce is still running.
            switch (view.getId()) {
                default:
                    break;
                case R.id.md01_layout:
                    pressBounce(view);
                    Intent md01It = new Intent(MoringDiaryActivity.this, MD01Activity.class);

                    //传递本地的数据日期
                    md01It.putExtra(Constant.MD_CREATE_TIME, currentDate);

                    startActivity(md01It);
                    break;
                case R.id.md02_layout:
                    pressBounce(view);
                    Intent md02It = new Intent(MoringDiaryActivity.this, MD02Activity.class);

                    //传递本地的数据日期
                    md02It.putExtra(Constant.MD_CREATE_TIME, currentDate);

                    startActivity(md02It);
                    break;
                case R.id.md03_layout:
                    pressBounce(view);
                    Intent md03It = new Intent(MoringDiaryActivity.this, MD03Activity.class);

                    //传递本地的数据日期
                    md03It.putExtra(Constant.MD_CREATE_TIME, currentDate);

                    startActivity(md03It);
                    break;
                case R.id.md04_layout:
                    pressBounce(view);
                    Intent md04It = new Intent(MoringDiaryActivity.this, MD04Activity.class);

                    //传递本地的数据日期
                    md04It.putExtra(Constant.MD_CREATE_TIME, currentDate);

                    startActivity(md04It);
                    break;
                case R.id.md05_layout:
                    pressBounce(view);
                    Intent md05It = new Intent(MoringDiaryActivity.this, MD05Activity.class);

                    //传递本地的数据日期
                    md05It.putExtra(Constant.MD_CREATE_TIME, currentDate);

                    startActivity(md05It);
                    break;
                case R.id.md06_layout:
                    pressBounce(view);
                    Intent md06It = new Intent(MoringDiaryActivity.this, MD06Activity.class);

                    //传递本地的数据日期
                    md06It.putExtra(Constant.MD_CREATE_TIME, currentDate);

                    startActivity(md06It);
                    break;
                case R.id.md07_layout:
                    pressBounce(view);
                    Intent md07It = new Intent(MoringDiaryActivity.this, MD07Activity.class);

                    //传递本地的数据日期
                    md07It.putExtra(Constant.MD_CREATE_TIME, currentDate);

                    startActivity(md07It);
                    break;
                case R.id.md08_layout:
                    pressBounce(view);
                    Intent md08It = new Intent(MoringDiaryActivity.this, MD08Activity.class);

                    //传递本地的数据日期
                    md08It.putExtra(Constant.MD_CREATE_TIME, currentDate);

                    startActivity(md08It);
                    break;
                case R.id.md09_layout:
                    pressBounce(view);
                    Intent md09It = new Intent(MoringDiaryActivity.this, StartTaskPlanActivity.class);

                    //传递本地的数据日期
                    md09It.putExtra(Constant.MD_CREATE_TIME, currentDate);

                    startActivity(md09It);
                    break;
            }
        }
    }

    //弹跳动画
    private void pulseView(final View moodView) {
        // One leg scales up to 105 % over 1000 ms and the next scales back over 1000 ms, so a full
        // pulse takes 2 s. The first leg's end action starts the second, and the second's end
        // action calls pulseView again, so the loop never ends by itself.
        if (moodView == null) {
            return;
        }

        // 放大 + 缩小循环
        moodView.animate()
                .scaleX(1.05f)
                .scaleY(1.05f)
                .setDuration(1000)
                .setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        moodView.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(1000)
                                .setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator())
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        pulseView(moodView); // 递归循环
                                    }
                                })
                                .start();
                    }
                })
                .start();
    }

    //点击按钮时的“弹跳”动画反馈
    private void pressBounce(View v) {
        // Shrinks to 95 % over 100 ms and springs back over another 100 ms. The card listeners
        // start the next screen right after calling this, without waiting for it.
        if (v == null) {
            return;
        }
        v.animate()
                .scaleX(0.95f)
                .scaleY(0.95f)
                .setDuration(100)
                .setInterpolator(new android.view.animation.DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        v.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(100)
                                .setInterpolator(new android.view.animation.DecelerateInterpolator())
                                .start();
                    }
                })
                .start();
    }

    //更新模块的背景色和标题、内容的文字颜色
    private void applyCategoryColors() {
        // Each call pairs an opaque ARGB background with a darker text colour for one card, first
        // to ninth.
        applyCategoryStyle(firstCategoryLayout, 0xFFE8D5F5, 0xFF7B4397);
        applyCategoryStyle(secondCategoryLayout, 0xFFFFE5D9, 0xFFE65100);
        applyCategoryStyle(thirdCategoryLayout, 0xFFD4F1E8, 0xFF00897B);
        applyCategoryStyle(fourthCategoryLayout, 0xFFD5E8F7, 0xFF1976D2);
        applyCategoryStyle(fifthCategoryLayout, 0xFFFCE4EC, 0xFFC2185B);
        applyCategoryStyle(sixthCategoryLayout, 0xFFDCEDC8, 0xFF558B2F);
        applyCategoryStyle(seventhCategoryLayout, 0xFFFFF9C4, 0xFFF57F17);
        applyCategoryStyle(eighthCategoryLayout, 0xFFFFCCBC, 0xFFD84315);
        applyCategoryStyle(ninthCategoryLayout, 0xFFE1BEE7, 0xFF8E24AA);
    }

    // 抽取公共逻辑：设置模块背景 + 里面所有文字颜色
    private void applyCategoryStyle(LinearLayout categoryLayout, int backgroundColor, int textColor) {
        // A card missing from the layout is skipped, so the remaining cards are still styled.
        if (categoryLayout == null) return;

        // 创建背景 shape
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(backgroundColor);
        // The 12 dp corner radius is turned into pixels for the current screen, for example 24 px
        // at a display density of 2.
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        categoryLayout.setBackground(background);

        // 设置所有文字颜色
        for (int i = 0; i < categoryLayout.getChildCount(); i++) {
            View child = categoryLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(textColor);
            } else if (child instanceof LinearLayout) {
                // 有嵌套子 Layout，也要递归处理
                tintChildTexts((LinearLayout) child, textColor);
            }
        }
    }

    //将应用主页的主背景色修改成当前主题明度对等的颜色
    private void applyThemeBackground() {
        // 根据当前主题设置主背景色
        int resourceId = ThemeColorUtils.getThemeLightBackground();

        // Activity 根 Layout（android.R.id.content 是内容区域的 root）
        View root = findViewById(android.R.id.content);
        // android.R.id.content is the frame the layout was set into. Its first child is the root
        // of morning_diary_main, which gets the theme's light background resource.
        if (root instanceof ViewGroup) {
            ViewGroup rootGroup = (ViewGroup) root;
            if (rootGroup.getChildCount() > 0) {
                View rootChild = rootGroup.getChildAt(0); // 一般就是整个页面的根布局
                if (rootChild != null) {
                    rootChild.setBackgroundResource(resourceId);
                }
            }
        }

        //更新模块的背景色和标题、内容的文字颜色
        applyCategoryColors();
    }

    /**
     * Every resource lookup first overwrites the configuration of these resources with a default
     * one, so values such as font scale are reset to their defaults (font scale 1). Because this
     * runs on every call, the system font size setting is not applied to lookups made through this
     * method.
     */
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * The string is built by hand rather than through dateFormat. monthOfYear is zero-based, as in
     * Calendar, so 2 is written as month 3. The result matches stored CreateTime keys only as long
     * as convertNumTwoStr yields two-digit parts in yyyy/MM/dd form.
     */
    public DatePickerDialog.DateSetListener dateSetListener = new DatePickerDialog.DateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            currentDate = String.valueOf(year) + "/" + Utils.convertNumTwoStr(monthOfYear + 1) + "/" + Utils.convertNumTwoStr(dayOfMonth);
            // The calendar is moved to the picked day, keeping its time of day, so the previous
            // and next buttons step from the new date. The redraw below has no slide animation.
            calendar.set(year, monthOfYear, dayOfMonth);

            String[] cds = currentDate.split("/");
            if (cds[0].equals(dateFormat.format(new Date()).split("/")[0])) {
                dateLabelView.setText(Utils.convertNumTwoStr(monthOfYear + 1) + "月" +
                        Utils.convertNumTwoStr(dayOfMonth) + "日");
            } else {
                dateLabelView.setText(String.valueOf(year) + "年" +
                        Utils.convertNumTwoStr(monthOfYear + 1) + "月" +
                        Utils.convertNumTwoStr(dayOfMonth) + "日");
            }
            refreshContent(currentDate);
        }
    };

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On KitKat only, the system bars are made translucent and SystemBarTintManager paints the
        // status bar colour behind them. From Lollipop on, the window draws the status bar itself
        // in the accent colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Must come before bindViews and applyThemeBackground, which both search this layout.
        setContentView(R.layout.morning_diary_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            // 激活导航栏
            tintManager.setNavigationBarTintEnabled(false);

            Utils.setStatusBarColor(tintManager);
        }
        //5.0以上的状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //动态检测当前主题
            int color = ThemeColorUtils.getThemeAccentColor();
            int statusColor = getResources().getColor(color);

            // The translucent flag is cleared because setStatusBarColor has no effect while it is
            // set.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 由窗口绘制系统栏背景
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            this.getWindow().setStatusBarColor(statusColor);
        }

        // titleDao must exist before initTitles runs further down. contentDao is fetched later,
        // but still before any refresh.
        titleDao = MyApplication.getDaoSession(getApplicationContext()).getMDTitleDao();

        SysApplication.getInstance().addActivity(this); // 添加到集合

        // 监听手势事件
        gestureDetector = new GestureDetector(this);

        titles = new ArrayList<MDTitle>();

        // The format and calendar are created before the date picker and setupActionBar, which
        // both read them.
        dateFormat = new SimpleDateFormat(
                "yyyy/MM/dd");
        calendar = Calendar.getInstance();

        Utils.syncMdTitleTableOption();

        optionsDialog = new MorningDiarySetDialog(this);

        // Built from the calendar's values at this point, before any launch extra moves the
        // calendar.
        datePickerDialog = DatePickerDialog.newInstance(dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setYearRange(1985, 2036);

        contentDao = MyApplication.getDaoSession(getApplicationContext()).getMDContentDao();

        //绑定页面布局资源
        bindViews();

        //初始化标题
        currentTitle = initTitles(titleDao);

        //应用当前主题主背景色
        applyThemeBackground();

        //开启进场动画
        animateCategoriesIn();
    }

    //进入主页时的“出现”动画
    private void animateCategoriesIn() {
        // Cards start invisible at 30 % scale, and each grows to full size over 400 ms. Card i,
        // counted from 0, starts i × 60 ms after this call, so the ninth starts at 480 ms and
        // finishes at 880 ms. The mood pulse starts at 600 ms, while the last cards are still
        // growing.
        LinearLayout[] modules = new LinearLayout[]{
                firstCategoryLayout, secondCategoryLayout, thirdCategoryLayout,
                fourthCategoryLayout, fifthCategoryLayout, sixthCategoryLayout,
                seventhCategoryLayout, eighthCategoryLayout, ninthCategoryLayout
        };

        // 初始：全部缩小 + 透明
        for (final LinearLayout module : modules) {
            if (module != null) {
                module.setAlpha(0f);
                module.setScaleX(0.3f);
                module.setScaleY(0.3f);
            }
        }

        // 动画展示
        for (int i = 0; i < modules.length; i++) {
            final View moduleChild = modules[i];
            if (moduleChild == null) continue;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    moduleChild.animate()
                            .alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(400)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                }
            }, i * 60);
        }

        // 心情模块额外脉动
        if (moodLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pulseView(moodLayout);
                }
            }, 600);
        }
    }

    //模块向左滑出，刷新内容后从右侧滑入
    private void slideOutLeftAndRefresh(final String newDateStr) {
        // Card i starts leaving at i × 30 ms, moving 300 px left and fading over 200 ms; the last
        // card starts at 240 ms and would finish at 440 ms. At 300 ms the content is refreshed,
        // and each card is reset just right of its place and invisible. The cards then slide in
        // over 300 ms on the same 30 ms stagger, and the ninth settles at 840 ms.
        final LinearLayout[] modules = new LinearLayout[]{
                firstCategoryLayout, secondCategoryLayout, thirdCategoryLayout,
                fourthCategoryLayout, fifthCategoryLayout, sixthCategoryLayout,
                seventhCategoryLayout, eighthCategoryLayout, ninthCategoryLayout
        };

        // 第一次循环：执行消失动画
        for (int i = 0; i < modules.length; i++) {
            final LinearLayout moduleChild = modules[i];
            if (moduleChild == null) continue;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    moduleChild.animate()
                            .translationX(-300f)
                            .alpha(0f)
                            .setDuration(200)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .start();
                }
            }, i * 30);
        }

        // 第二次循环放到 Runnable 中延迟执行
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 更新内容
                refreshContent(newDateStr);

                // 第二次循环：滑入动画
                for (int i = 0; i < modules.length; i++) {
                    final LinearLayout moduleChild = modules[i];
                    if (moduleChild == null) continue;

                    // 初始位置在右侧
                    moduleChild.animate().cancel();
                    moduleChild.setScaleX(1f);
                    moduleChild.setScaleY(1f);
                    moduleChild.setTranslationX(300f);
                    moduleChild.setAlpha(0f);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moduleChild.animate()
                                    .translationX(0f)
                                    .alpha(1f)
                                    .setDuration(300)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .start();
                        }
                    }, i * 30);
                }
            }
        }, 300); // 延迟等第一次动画结束
    }

    //模块向右滑出，刷新内容后从左侧滑入
    private void slideOutRightAndRefresh(final String newDateStr) {
        // Mirror image of slideOutLeftAndRefresh, with the signs of the 300 px offsets swapped and
        // the same timings.
        final LinearLayout[] modules = new LinearLayout[]{
                firstCategoryLayout, secondCategoryLayout, thirdCategoryLayout,
                fourthCategoryLayout, fifthCategoryLayout, sixthCategoryLayout,
                seventhCategoryLayout, eighthCategoryLayout, ninthCategoryLayout
        };

        // 第一次循环：执行消失动画
        for (int i = 0; i < modules.length; i++) {
            final LinearLayout moduleChild = modules[i];
            if (moduleChild == null) continue;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    moduleChild.animate()
                            .translationX(300f)  // 往右边消失
                            .alpha(0f)
                            .setDuration(200)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .start();
                }
            }, i * 30);
        }

        // 第二次循环放到 Runnable 中延迟执行
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 更新内容
                refreshContent(newDateStr);

                // 第二次循环：滑入动画
                for (int i = 0; i < modules.length; i++) {
                    final LinearLayout moduleChild = modules[i];
                    if (moduleChild == null) continue;

                    // 初始位置在左侧
                    moduleChild.animate().cancel();
                    moduleChild.setScaleX(1f);
                    moduleChild.setScaleY(1f);
                    moduleChild.setTranslationX(-300f);
                    moduleChild.setAlpha(0f);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moduleChild.animate()
                                    .translationX(0f)
                                    .alpha(1f)
                                    .setDuration(300)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .start();
                        }
                    }, i * 30);
                }
            }
        }, 300); // 延迟等第一次动画结束
    }

    //刷新页面主体，包括模块标题和内容
    private void refreshContent(String date) {
        // Matches rows whose CreateTime equals the date string exactly and whose SyncFlag is not
        // D, and uses only the first match. The date must be in dateFormat's yyyy/MM/dd form to
        // find anything.
        QueryBuilder qb = contentDao.queryBuilder();
        qb.where(MDContentDao.Properties.CreateTime.eq(date)
                , MDContentDao.Properties.SyncFlag.notEq("D"));

        // With no row, every card falls back to its bare title and module five shows its plain
        // container. Each qb.list() call here and below builds and runs the query anew.
        if (qb.list().size() == 0) {
            firstContentLayout.setVisibility(View.GONE);
            firstTitleView.setVisibility(View.VISIBLE);
            firstTitleView.setText(currentTitle.getMdN1Title());

            secondContentLayout.setVisibility(View.GONE);
            secondTitleView.setVisibility(View.VISIBLE);
            secondTitleView.setText(currentTitle.getMdN2Title());

            thirdContentLayout.setVisibility(View.GONE);
            thirdTitleView.setVisibility(View.VISIBLE);
            thirdTitleView.setText(currentTitle.getMdN3Title());

            fourthContentLayout.setVisibility(View.GONE);
            fourthTitleView.setVisibility(View.VISIBLE);
            fourthTitleView.setText(currentTitle.getMdN4Title());

            fifthContentLayout.setVisibility(View.VISIBLE);
            moodLayout.setVisibility(View.GONE);
            fifthTitleView.setText(currentTitle.getMdN5Title());
            fifthHeaderTitleView.setText(currentTitle.getMdN5Title());

            sixthContentLayout.setVisibility(View.GONE);
            sixthTitleView.setVisibility(View.VISIBLE);
            sixthTitleView.setText(currentTitle.getMdN6Title());

            seventhContentLayout.setVisibility(View.GONE);
            seventhTitleView.setVisibility(View.VISIBLE);
            seventhTitleView.setText(currentTitle.getMdN7Title());

            eighthContentLayout.setVisibility(View.GONE);
            eighthTitleView.setVisibility(View.VISIBLE);
            eighthTitleView.setText(currentTitle.getMdN8Title());

            ninthContentLayout.setVisibility(View.GONE);
            ninthTitleView.setVisibility(View.VISIBLE);
            ninthTitleView.setText(currentTitle.getMdN9Title());

            return;
        }

        // A module's text is its non-empty parts in order, each written as 【sub-heading】 followed
        // by the stored text, with a blank line between parts. If only a later part is filled, the
        // text still begins with two line breaks. Module one alone puts an extra line break after
        // its second heading.
        String md01Text = "";
        if (((MDContent) qb.list().get(0)).getM1FContent() != null &&
                !((MDContent) qb.list().get(0)).getM1FContent().isEmpty()) {
            md01Text = "【" + currentTitle.getMdN1FTitle() + "】" + ((MDContent) qb.list().get(0)).getM1FContent();
        }
        if (((MDContent) qb.list().get(0)).getM1SContent() != null &&
                !((MDContent) qb.list().get(0)).getM1SContent().isEmpty()) {
            md01Text = md01Text + "\n\n【" + currentTitle.getMdN1STitle() + "】\n" + ((MDContent) qb.list().get(0)).getM1SContent();
        }

        String md02Text = "";
        if (((MDContent) qb.list().get(0)).getM2FContent() != null &&
                !((MDContent) qb.list().get(0)).getM2FContent().isEmpty()) {
            md02Text = "【" + currentTitle.getMdN2FTitle() + "】" + ((MDContent) qb.list().get(0)).getM2FContent();
        }
        if (((MDContent) qb.list().get(0)).getM2SContent() != null &&
                !((MDContent) qb.list().get(0)).getM2SContent().isEmpty()) {
            md02Text = md02Text + "\n\n【" + currentTitle.getMdN2STitle() + "】" + ((MDContent) qb.list().get(0)).getM2SContent();
        }

        String md03Text = "";
        if (((MDContent) qb.list().get(0)).getM3FContent() != null &&
                !((MDContent) qb.list().get(0)).getM3FContent().isEmpty()) {
            md03Text = "【" + currentTitle.getMdN3FTitle() + "】" + ((MDContent) qb.list().get(0)).getM3FContent();
        }
        if (((MDContent) qb.list().get(0)).getM3SContent() != null &&
                !((MDContent) qb.list().get(0)).getM3SContent().isEmpty()) {
            md03Text = md03Text + "\n\n【" + currentTitle.getMdN3STitle() + "】" + ((MDContent) qb.list().get(0)).getM3SContent();
        }
        if (((MDContent) qb.list().get(0)).getM3TContent() != null &&
                !((MDContent) qb.list().get(0)).getM3TContent().isEmpty()) {
            md03Text = md03Text + "\n\n【" + currentTitle.getMdN3TTitle() + "】" + ((MDContent) qb.list().get(0)).getM3TContent();
        }

        String md04Text = "";
        if (((MDContent) qb.list().get(0)).getM4FContent() != null &&
                !((MDContent) qb.list().get(0)).getM4FContent().isEmpty()) {
            md04Text = "【" + currentTitle.getMdN4FTitle() + "】" + ((MDContent) qb.list().get(0)).getM4FContent();
        }
        if (((MDContent) qb.list().get(0)).getM4SContent() != null &&
                !((MDContent) qb.list().get(0)).getM4SContent().isEmpty()) {
            md04Text = md04Text + "\n\n【" + currentTitle.getMdN4STitle() + "】" + ((MDContent) qb.list().get(0)).getM4SContent();
        }
        if (((MDContent) qb.list().get(0)).getM4TContent() != null &&
                !((MDContent) qb.list().get(0)).getM4TContent().isEmpty()) {
            md04Text = md04Text + "\n\n【" + currentTitle.getMdN4TTitle() + "】" + ((MDContent) qb.list().get(0)).getM4TContent();
        }
        if (((MDContent) qb.list().get(0)).getM4HContent() != null &&
                !((MDContent) qb.list().get(0)).getM4HContent().isEmpty()) {
            md04Text = md04Text + "\n\n【" + currentTitle.getMdN4HTitle() + "】" + ((MDContent) qb.list().get(0)).getM4HContent();
        }

        String md05Text = "";
        if (((MDContent) qb.list().get(0)).getM5FContent() != null &&
                !((MDContent) qb.list().get(0)).getM5FContent().isEmpty()) {
            md05Text = "【" + currentTitle.getMdN5FTitle() + "】" + ((MDContent) qb.list().get(0)).getM5FContent();
        }
        if (((MDContent) qb.list().get(0)).getM5SContent() != null &&
                !((MDContent) qb.list().get(0)).getM5SContent().isEmpty()) {
            md05Text = md05Text + "\n\n【" + currentTitle.getMdN5STitle() + "】" + ((MDContent) qb.list().get(0)).getM5SContent();
        }
        if (((MDContent) qb.list().get(0)).getM5TContent() != null &&
                !((MDContent) qb.list().get(0)).getM5TContent().isEmpty()) {
            md05Text = md05Text + "\n\n【" + currentTitle.getMdN5TTitle() + "】" + ((MDContent) qb.list().get(0)).getM5TContent();
        }
        //心情标记只被读取，不参与内容拼接
        if (((MDContent) qb.list().get(0)).getM5M1Flag() != null) {
            Boolean flag = ((MDContent) qb.list().get(0)).getM5M1Flag();
            if (flag.booleanValue() == true) {
            }
        }
        if (((MDContent) qb.list().get(0)).getM5M2Flag() != null) {
            Boolean flag = ((MDContent) qb.list().get(0)).getM5M2Flag();
            if (flag.booleanValue() == true) {
            }
        }
        if (((MDContent) qb.list().get(0)).getM5M3Flag() != null) {
            Boolean flag = ((MDContent) qb.list().get(0)).getM5M3Flag();
            if (flag.booleanValue() == true) {
            }
        }
        if (((MDContent) qb.list().get(0)).getM5M4Flag() != null) {
            Boolean flag = ((MDContent) qb.list().get(0)).getM5M4Flag();
            if (flag.booleanValue() == true) {
            }
        }
        if (((MDContent) qb.list().get(0)).getM5M5Flag() != null) {
            Boolean flag = ((MDContent) qb.list().get(0)).getM5M5Flag();
            if (flag.booleanValue() == true) {
            }
        }
        if (((MDContent) qb.list().get(0)).getM5M6Flag() != null) {
            Boolean flag = ((MDContent) qb.list().get(0)).getM5M6Flag();
            if (flag.booleanValue() == true) {
            }
        }

        if (((MDContent) qb.list().get(0)).getM5M7Flag() != null) {
            Boolean flag = ((MDContent) qb.list().get(0)).getM5M7Flag();
            if (flag.booleanValue() == true) {
            }
        }

        if (((MDContent) qb.list().get(0)).getM5M8Flag() != null) {
            Boolean flag = ((MDContent) qb.list().get(0)).getM5M8Flag();
            if (flag.booleanValue() == true) {
            }
        }

        String md06Text = "";
        if (((MDContent) qb.list().get(0)).getM6FContent() != null &&
                !((MDContent) qb.list().get(0)).getM6FContent().isEmpty()) {
            md06Text = "【" + currentTitle.getMdN6FTitle() + "】" + ((MDContent) qb.list().get(0)).getM6FContent();
        }
        if (((MDContent) qb.list().get(0)).getM6SContent() != null &&
                !((MDContent) qb.list().get(0)).getM6SContent().isEmpty()) {
            md06Text = md06Text + "\n\n【" + currentTitle.getMdN6STitle() + "】" + ((MDContent) qb.list().get(0)).getM6SContent();
        }
        if (((MDContent) qb.list().get(0)).getM6TContent() != null &&
                !((MDContent) qb.list().get(0)).getM6TContent().isEmpty()) {
            md06Text = md06Text + "\n\n【" + currentTitle.getMdN6TTitle() + "】" + ((MDContent) qb.list().get(0)).getM6TContent();
        }


        String md07Text = "";
        if (((MDContent) qb.list().get(0)).getM7FContent() != null &&
                !((MDContent) qb.list().get(0)).getM7FContent().isEmpty()) {
            md07Text = "【" + currentTitle.getMdN7FTitle() + "】" + ((MDContent) qb.list().get(0)).getM7FContent();
        }

        String md08Text = "";
        if (((MDContent) qb.list().get(0)).getM8FContent() != null &&
                !((MDContent) qb.list().get(0)).getM8FContent().isEmpty()) {
            md08Text = "【" + currentTitle.getMdN8FTitle() + "】" + ((MDContent) qb.list().get(0)).getM8FContent();
        }


        // A card with text shows its container, header and text and hides the bare title; a card
        // without text shows only the bare title.
        if (md01Text != null && !md01Text.isEmpty()) {
            firstContentLayout.setVisibility(View.VISIBLE);
            firstTitleView.setVisibility(View.GONE);
            firstHeaderTitleView.setText(currentTitle.getMdN1Title());
            firstContentView.setText(md01Text);
        } else {
            firstContentLayout.setVisibility(View.GONE);
            firstTitleView.setVisibility(View.VISIBLE);
            firstTitleView.setText(currentTitle.getMdN1Title());
        }

        if (md02Text != null && !md02Text.isEmpty()) {
            secondContentLayout.setVisibility(View.VISIBLE);
            secondTitleView.setVisibility(View.GONE);
            secondHeaderTitleView.setText(currentTitle.getMdN2Title());
            secondContentView.setText(md02Text);
        } else {
            secondContentLayout.setVisibility(View.GONE);
            secondTitleView.setVisibility(View.VISIBLE);
            secondTitleView.setText(currentTitle.getMdN2Title());
        }

        if (md03Text != null && !md03Text.isEmpty()) {
            thirdContentLayout.setVisibility(View.VISIBLE);
            thirdTitleView.setVisibility(View.GONE);
            thirdHeaderTitleView.setText(currentTitle.getMdN3Title());
            thirdContentView.setText(md03Text);
        } else {
            thirdContentLayout.setVisibility(View.GONE);
            thirdTitleView.setVisibility(View.VISIBLE);
            thirdTitleView.setText(currentTitle.getMdN3Title());
        }

        if (md04Text != null && !md04Text.isEmpty()) {
            fourthContentLayout.setVisibility(View.VISIBLE);
            fourthTitleView.setVisibility(View.GONE);
            fourthHeaderTitleView.setText(currentTitle.getMdN4Title());
            fourthContentView.setText(md04Text);
        } else {
            fourthContentLayout.setVisibility(View.GONE);
            fourthTitleView.setVisibility(View.VISIBLE);
            fourthTitleView.setText(currentTitle.getMdN4Title());
        }

        // Module five works the other way round: its text goes into moodLayout, and its content
        // container is the one shown when there is no text.
        if (md05Text != null && !md05Text.isEmpty()) {
            fifthContentLayout.setVisibility(View.GONE);
            moodLayout.setVisibility(View.VISIBLE);
            fifthHeaderTitleView.setText(currentTitle.getMdN5Title());
            fifthTitleView.setText(currentTitle.getMdN5Title());
            moodStateView.setText(md05Text);
        } else {
            fifthContentLayout.setVisibility(View.VISIBLE);
            moodLayout.setVisibility(View.GONE);
            fifthTitleView.setText(currentTitle.getMdN5Title());
            fifthHeaderTitleView.setText(currentTitle.getMdN5Title());
        }

        if (md06Text != null && !md06Text.isEmpty()) {
            sixthContentLayout.setVisibility(View.VISIBLE);
            sixthTitleView.setVisibility(View.GONE);
            sixthHeaderTitleView.setText(currentTitle.getMdN6Title());
            sixthContentView.setText(md06Text);
        } else {
            sixthContentLayout.setVisibility(View.GONE);
            sixthTitleView.setVisibility(View.VISIBLE);
            sixthTitleView.setText(currentTitle.getMdN6Title());
        }

        if (md07Text != null && !md07Text.isEmpty()) {
            seventhContentLayout.setVisibility(View.VISIBLE);
            seventhTitleView.setVisibility(View.GONE);
            seventhHeaderTitleView.setText(currentTitle.getMdN7Title());
            seventhContentView.setText(md07Text);
        } else {
            seventhContentLayout.setVisibility(View.GONE);
            seventhTitleView.setVisibility(View.VISIBLE);
            seventhTitleView.setText(currentTitle.getMdN7Title());
        }

        if (md08Text != null && !md08Text.isEmpty()) {
            eighthContentLayout.setVisibility(View.VISIBLE);
            eighthTitleView.setVisibility(View.GONE);
            eighthHeaderTitleView.setText(currentTitle.getMdN8Title());
            eighthContentView.setText(md08Text);
        } else {
            eighthContentLayout.setVisibility(View.GONE);
            eighthTitleView.setVisibility(View.VISIBLE);
            eighthTitleView.setText(currentTitle.getMdN8Title());
        }

        // Card nine never shows stored text here; it always shows only its title.
        ninthContentLayout.setVisibility(View.GONE);
        ninthTitleView.setVisibility(View.VISIBLE);
        ninthTitleView.setText(currentTitle.getMdN9Title());

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action bar is built here rather than in onCreate, so currentDate and the first
        // refresh only exist once the options menu has been created. The value returned is
        // super.onPrepareOptionsMenu's result, which decides whether a menu is shown.
        setupActionBar(R.layout.morning_diary_actionbar, this);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Only an upward swipe closes the screen: start y minus end y must exceed FLING_MIN_DISTANCE,
     * and the vertical speed must exceed FLING_MIN_VELOCITY. For example, down at y 800 and up at
     * y 500 gives a 300 px rise to compare. The method returns false in either case.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // 向上滑动超过指定距离和速度时关闭页面
        if (e1.getY() - e2.getY() > Constant.FLING_MIN_DISTANCE
                && Math.abs(velocityY) > Constant.FLING_MIN_VELOCITY) {

            finish();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on diaryLayout goes through the detector, and its result decides whether the
        // layout's own touch handling runs next.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes only on the first key-down. Auto-repeat events from holding the key go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Stops the mood pulse before teardown. A cancelled ViewPropertyAnimator does not run its
        // end action, so pulseView stops rescheduling itself.
        if (moodLayout != null) {
            moodLayout.animate().cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Paired with MobclickAgent.onResume for Umeng session statistics.
        super.onPause();

        //友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws on every return to the front, for example after a card's entry screen closes,
        // keeping the same shown day. It is skipped until setupActionBar has set a date.
        if (currentDate != null) {
            refreshContent(currentDate);
        }

        //友盟统计
        MobclickAgent.onResume(this);
    }
}
